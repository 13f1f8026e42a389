package com.fenvitra.adventurersstats.server;

import com.fenvitra.adventurersstats.stats.RpgStatsPackets;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

/**
 * Tells the client which of the player's attribute modifiers the skill-tree mod granted, so the
 * breakdown can label them; resent whenever that set changes.
 */
public final class SkillTreeSourceSync {
    private static final String SKILL_TREE_MOD = "puffish_skills";
    // The set last sent to each player, by player UUID, so the tick check only resends changes.
    private static final Map<UUID, Set<UUID>> LAST_SENT = new HashMap<>();

    private SkillTreeSourceSync() {
    }

    public static void initialize() {
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            for (class_3222 player : server.method_3760().method_14571()) {
                // LAST_SENT has no entry for a player before their first send, and null never
                // equals a set, so a joining player is always sent once. Set equality ignores
                // order, so only a change in members triggers a resend.
                if (!skillTreeModifiers(player).equals(LAST_SENT.get(player.method_5667()))) {
                    sync(player);
                }
            }
        });
    }

    /**
     * The field order here must match SkillTreeSourceResolver.read: a var-int count, then a UUID
     * and a label per entry. Without the skill-tree mod the list is empty, which clears the
     * client's labels.
     */
    public static void sync(class_3222 player) {
        // Returning before LAST_SENT is updated means a player who cannot receive yet is checked
        // again, and sent to, on a later tick.
        if (!ServerPlayNetworking.canSend(player, RpgStatsPackets.SYNC_SKILL_TREE_SOURCES)) {
            return;
        }

        Set<UUID> modifiers = skillTreeModifiers(player);
        class_2540 buf = PacketByteBufs.create();
        // The count and the entries come from the same set, so the reader gets exactly as many
        // entries as the count says.
        buf.method_10804(modifiers.size());
        for (UUID uuid : modifiers) {
            buf.method_10797(uuid);
            buf.method_10805(class_2561.method_43471("adventurers_stats.source.skill_tree"));
        }

        // skillTreeModifiers builds a new set on every call, so the stored set is not changed by
        // later ticks.
        LAST_SENT.put(player.method_5667(), modifiers);
        ServerPlayNetworking.send(player, RpgStatsPackets.SYNC_SKILL_TREE_SOURCES, buf);
    }

    /**
     * The skill-tree mod's attribute rewards add modifiers with an empty name; they are looked for
     * only while that mod is loaded.
     */
    private static Set<UUID> skillTreeModifiers(class_3222 player) {
        Set<UUID> result = new LinkedHashSet<>();
        if (!FabricLoader.getInstance().isModLoaded(SKILL_TREE_MOD)) {
            return result;
        }
        player.method_6127().method_26841().forEach(instance -> instance.method_6195().forEach(modifier -> {
            // Modifiers with a null name are not counted; only a non-null, empty name marks a
            // skill-tree reward.
            if (modifier.method_6185() != null && modifier.method_6185().isEmpty()) {
                result.add(modifier.method_6189());
            }
        }));
        return result;
    }
}
