/*
 * Server-side entry point that loads the stats config, initializes skill tree source syncing,
 * registers items and commands, and wires game events and client packets into RpgStatsManager.
 * When a non-class_1657 entity dies and a player can be traced as its killer, that player gets the
 * XP the config assigns to the entity. Respawn copying and reapplying of modifiers keeps stats on
 * the new player object, and both join and respawn push stat and skill tree source data to the
 * client. Packet handlers read their payload in the handler and hand the manager call to
 * server.execute.
 */
package com.fenvitra.adventurersstats;

import com.fenvitra.adventurersstats.command.AdventurersStatsCommands;
import com.fenvitra.adventurersstats.item.AdventurersStatsItems;
import com.fenvitra.adventurersstats.server.RpgStatsManager;
import com.fenvitra.adventurersstats.server.SkillTreeSourceSync;
import com.fenvitra.adventurersstats.stats.RpgStat;
import com.fenvitra.adventurersstats.stats.RpgStatsConfig;
import com.fenvitra.adventurersstats.stats.RpgStatsPackets;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1676;
import net.minecraft.class_3222;

public final class AdventurersStatsMod implements ModInitializer {
    public static final String MOD_ID = "adventurers_stats";

    @Override
    public void onInitialize() {
        RpgStatsConfig.load();
        SkillTreeSourceSync.initialize();
        AdventurersStatsItems.register();

        CommandRegistrationCallback.EVENT.register(AdventurersStatsCommands::register);

        ServerLivingEntityEvents.AFTER_DEATH.register((entity, damageSource) -> {
            // Entities of type class_1657 are skipped entirely and never award XP.
            if (entity instanceof class_1657) {
                return;
            }

            // The awarded player is looked for in three places, stopping at the first hit:
            // damageSource.method_5529(), then damageSource.method_5526(), then the dying entity's
            // method_6065(). Each goes through findPlayerAttacker, so a projectile or a living
            // go-between also resolves to its player.
            class_3222 player = findPlayerAttacker(damageSource.method_5529());
            if (player == null) {
                player = findPlayerAttacker(damageSource.method_5526());
            }
            if (player == null) {
                player = findPlayerAttacker(entity.method_6065());
            }
            if (player == null) {
                return;
            }

            long xp = RpgStatsConfig.xpFor(entity);
            // Only a positive XP value from the config triggers an award; zero or negative amounts
            // are ignored.
            if (xp > 0L) {
                RpgStatsManager.addStatXp(player, xp, entity);
            }
        });
        ServerPlayerEvents.COPY_FROM.register((oldPlayer, newPlayer, alive) -> {
            // Stats are copied whatever the alive flag says, then modifiers are rebuilt on the new
            // instance; sending them to the client is left to the respawn and join handlers.
            RpgStatsManager.copyStats(oldPlayer, newPlayer);
            RpgStatsManager.applyModifiers(newPlayer);
        });
        ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, newPlayer, alive) -> {
            // After respawn, modifiers are applied again and both stat and skill tree source data
            // are re-sent, so the client view follows the new player object.
            RpgStatsManager.applyModifiers(newPlayer);
            RpgStatsManager.sync(newPlayer);
            SkillTreeSourceSync.sync(newPlayer);
        });
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            class_3222 player = handler.method_32311();
            RpgStatsManager.applyModifiers(player);
            RpgStatsManager.sync(player);
            SkillTreeSourceSync.sync(player);
        });
        ServerPlayNetworking.registerGlobalReceiver(RpgStatsPackets.REQUEST_SYNC,
                (server, player, handler, buf, responseSender) -> server.execute(() -> RpgStatsManager.sync(player)));
        ServerPlayNetworking.registerGlobalReceiver(RpgStatsPackets.ALLOCATE_POINT,
                (server, player, handler, buf, responseSender) -> {
                    // The ordinal is read here, before the deferred task, because the task runs
                    // later on the server thread.
                    int statOrdinal = buf.method_10816();
                    server.execute(() -> RpgStatsManager.allocatePoint(player, statOrdinal));
                });
        ServerPlayNetworking.registerGlobalReceiver(RpgStatsPackets.ALLOCATE_POINTS,
                (server, player, handler, buf, responseSender) -> {
                    int length = buf.method_10816();
                    // A length that differs from the number of RpgStat values drops the whole
                    // packet, so pending[i] lines up with RpgStat ordinal i; e.g. if RpgStat had
                    // six values, a packet announcing 5 is ignored with nothing allocated.
                    if (length != RpgStat.values().length) {
                        return;
                    }
                    int[] pending = new int[length];
                    for (int i = 0; i < length; i++) {
                        pending[i] = buf.method_10816();
                    }
                    server.execute(() -> RpgStatsManager.allocatePoints(player, pending));
                });
    }

    /**
     * Resolves an entity to a class_3222 in one of three ways: the entity itself, a class_1676's
     * method_24921 owner, or a class_1309's method_6065. Null input and every other case give
     * null.
     */
    private static class_3222 findPlayerAttacker(class_1297 entity) {
        if (entity instanceof class_3222 player) {
            return player;
        }
        if (entity instanceof class_1676 projectile && projectile.method_24921() instanceof class_3222 projectileOwner) {
            return projectileOwner;
        }
        if (entity instanceof class_1309 living && living.method_6065() instanceof class_3222 attackerPlayer) {
            return attackerPlayer;
        }
        return null;
    }
}
