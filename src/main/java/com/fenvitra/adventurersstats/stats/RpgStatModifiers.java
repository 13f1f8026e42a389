/*
 * Turns each stat's allocated points into attribute modifiers on the player, driven by the
 * per-stat effect lists from RpgStatsConfig. Each effect gets a UUID derived from the stat id, the
 * list index and the attribute id, so reapplying replaces the same modifier instead of stacking. A
 * final sweep removes modifiers with this mod's name prefix whose UUID the current config did not
 * produce. hasActiveEffect uses the same attribute lookup to decide whether a stat can affect this
 * player at all.
 */
package com.fenvitra.adventurersstats.stats;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1320;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

public final class RpgStatModifiers {
    /**
     * Every modifier name starts with this prefix, which is how the cleanup sweep recognises the
     * modifiers it owns.
     */
    private static final String MODIFIER_PREFIX = "adventurers_stats.stat.";

    private RpgStatModifiers() {
    }

    /**
     * True when at least one configured attribute id resolves and the player has an instance for
     * it; stats without one are left out of caps, allocation and the active mask.
     */
    public static boolean hasActiveEffect(class_3222 player, RpgStat stat) {
        for (RpgStatsConfig.StatEffectConfig config : RpgStatsConfig.effects(stat)) {
            class_1320 attribute = resolve(config.attribute);
            if (attribute != null && player.method_5996(attribute) != null) {
                return true;
            }
        }
        return false;
    }

    public static void apply(class_3222 player) {
        PlayerRpgStats stats = ((AdventurersStatsHolder) player).adventurersStats$getRpgStats();
        // Collects the UUID of every configured effect, including effects skipped below, so the
        // sweep removes only modifiers that no current effect maps to.
        Set<UUID> applied = new HashSet<>();

        for (RpgStat stat : RpgStat.values()) {
            int value = stats.get(stat);
            for (int index = 0; index < RpgStatsConfig.effects(stat).size(); index++) {
                RpgStatsConfig.StatEffectConfig config = RpgStatsConfig.effects(stat).get(index);
                class_1320 attribute = resolve(config.attribute);
                UUID uuid = modifierUuid(stat, index, config.attribute);
                applied.add(uuid);

                if (attribute == null) {
                    continue;
                }
                class_1324 instance = player.method_5996(attribute);
                if (instance == null) {
                    continue;
                }

                // The old modifier goes first, so a stat dropped to zero or an unknown operation
                // leaves no bonus behind.
                instance.method_6200(uuid);

                // Example: 5 points at 0.5 per point gives 2.5; amounts within 1e-12 of zero add
                // no modifier.
                double amount = value * config.valuePerPoint;
                if (Math.abs(amount) < 1.0E-12D) {
                    continue;
                }

                class_1322.class_1323 operation = operation(config.operation);
                if (operation == null) {
                    continue;
                }

                instance.method_26837(new class_1322(
                        uuid,
                        MODIFIER_PREFIX + stat.id() + "." + sanitize(config.attribute),
                        amount,
                        operation
                ));
            }
        }

        // Remove leftover modifiers of this mod that no current effect produced.
        player.method_6127().method_26841().forEach(attributeInstance -> {
            // Prefixed modifiers whose UUID is not in applied, such as those from an effect no
            // longer listed in the config, are removed here.
            attributeInstance.method_6195().forEach(modifier -> {
                String name = modifier.method_6185();
                if (name != null && name.startsWith(MODIFIER_PREFIX) && !applied.contains(modifier.method_6189())) {
                    attributeInstance.method_6200(modifier.method_6189());
                }
            });
        });
    }

    /**
     * Returns null for null or blank ids, ids the identifier constructor rejects, and ids the
     * lookup does not find.
     */
    private static class_1320 resolve(String id) {
        if (id == null || id.isBlank()) {
            return null;
        }
        try {
            class_2960 identifier = new class_2960(id);
            return class_7923.field_41190.method_17966(identifier).orElse(null);
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }

    /**
     * Matches the config string to an operation constant case-insensitively; unknown names give
     * null, and the effect is then skipped.
     */
    private static class_1322.class_1323 operation(String value) {
        if (value == null) {
            return null;
        }
        try {
            return class_1322.class_1323.valueOf(value.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }

    /**
     * Replaces ':' and '/' with '_' so the attribute id fits inside the dotted modifier name; for
     * example, a:b/c becomes a_b_c.
     */
    private static String sanitize(String value) {
        return value.replace(':', '_').replace('/', '_');
    }

    /**
     * Name-based UUID of the string adventurers_stats:<id>:<index>:<attribute>, so the same effect
     * keeps the same UUID across calls; reordering a stat's effect list changes the UUIDs.
     */
    private static UUID modifierUuid(RpgStat stat, int index, String attribute) {
        return UUID.nameUUIDFromBytes(("adventurers_stats:" + stat.id() + ":" + index + ":" + attribute)
                .getBytes(StandardCharsets.UTF_8));
    }
}
