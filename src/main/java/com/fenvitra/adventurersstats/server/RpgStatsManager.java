/*
 * Server-side entry points for the adventurer stats. Each public method reads or changes the
 * PlayerRpgStats that a player carries through AdventurersStatsHolder. When allocations change, it
 * reapplies attribute modifiers through RpgStatModifiers, and it then calls sync to push a full
 * snapshot to that player's client. Levelling turns accumulated XP into levels and points in a
 * loop. Grants and allocations are bounded by per-stat caps from RpgStatsConfig, counted only for
 * stats whose effects resolve on the player. resetAllPlayers clears online players in memory and
 * strips the stats entries from offline players' saved data files.
 */
package com.fenvitra.adventurersstats.server;

import com.fenvitra.adventurersstats.stats.AdventurersStatsHolder;
import com.fenvitra.adventurersstats.stats.PlayerRpgStats;
import com.fenvitra.adventurersstats.stats.RpgStat;
import com.fenvitra.adventurersstats.stats.RpgStatModifiers;
import com.fenvitra.adventurersstats.stats.RpgStatsConfig;
import com.fenvitra.adventurersstats.stats.RpgStatsPackets;

import java.io.IOException;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Stream;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1309;
import net.minecraft.class_2487;
import net.minecraft.class_2507;
import net.minecraft.class_2540;
import net.minecraft.class_3222;
import net.minecraft.class_5218;
import net.minecraft.server.MinecraftServer;

public final class RpgStatsManager {
    private RpgStatsManager() {
    }

    /**
     * Counts returned by resetAllPlayers: online players reset, offline files rewritten, and
     * allocated points taken back from online players only, since offline files are not read for
     * point totals.
     */
    public record ResetAllResult(int onlinePlayers, int offlinePlayers, long refundedPoints) {
    }

    /**
     * Reads the stats object carried by the player itself; the cast throws ClassCastException if
     * the player object does not implement AdventurersStatsHolder.
     */
    public static PlayerRpgStats get(class_3222 player) {
        return ((AdventurersStatsHolder) player).adventurersStats$getRpgStats();
    }

    /**
     * Overwrites the new player's stats with the old player's, so the same progress carries over
     * between the two player objects.
     */
    public static void copyStats(class_3222 oldPlayer, class_3222 newPlayer) {
        get(newPlayer).copyFrom(get(oldPlayer));
    }

    public static void applyModifiers(class_3222 player) {
        RpgStatModifiers.apply(player);
    }

    /**
     * Sums the per-stat caps, but only over stats with at least one effect resolving on this
     * player; stats with no usable effect add nothing, and this total bounds how many points
     * grantPoints can ever hand out.
     */
    private static int totalMaxPoints(class_3222 player) {
        int total = 0;
        PlayerRpgStats stats = get(player);
        for (RpgStat stat : RpgStat.values()) {
            if (RpgStatModifiers.hasActiveEffect(player, stat)) {
                total += RpgStatsConfig.maxPerStat(stat, stats);
            }
        }
        return total;
    }

    /**
     * Adds XP and converts it into levels: each loop pass pays xpRequiredFor(current level) and
     * calls awardLevelPoints, so surplus XP can cross several levels at once. Example: at level 1
     * with 0 XP, if level 1 needs 100, level 2 needs 150 and level 3 needs more than 10, adding
     * 260 ends at level 3 with 10 XP. The defeated argument is not used here.
     */
    public static void addStatXp(class_3222 player, long amount, class_1309 defeated) {
        if (amount <= 0L) {
            return;
        }
        PlayerRpgStats stats = get(player);
        // At the max level no XP is stored at all, but the client still gets a sync.
        if (stats.getLevel() >= RpgStatsConfig.maxLevel()) {
            sync(player);
            return;
        }
        stats.addStatXp(amount);
        int pointsGained = 0;
        // The loop stops when XP falls short or the max level is reached, and any leftover XP
        // stays in statXp.
        while (stats.getLevel() < RpgStatsConfig.maxLevel()) {
            long required = RpgStatsConfig.xpRequiredFor(stats.getLevel());
            if (stats.getStatXp() < required) {
                break;
            }
            stats.setStatXp(stats.getStatXp() - required);
            pointsGained += stats.awardLevelPoints();
        }
        sync(player);
        // The popup carries the points from every level gained in this call and is sent once.
        if (pointsGained > 0) {
            sendPointGain(player, pointsGained);
        }
    }

    /**
     * Adds free points only up to the headroom left between totalMaxPoints and points already
     * earned, and returns how many were actually granted. Example: caps totalling 50 with 45
     * earned turn a request for 10 into a grant of 5; with 50 earned nothing is granted and
     * nothing is sent.
     */
    public static long grantPoints(class_3222 player, long amount) {
        if (amount <= 0L) {
            return 0L;
        }
        PlayerRpgStats stats = get(player);
        long remaining = Math.max(0L, totalMaxPoints(player) - stats.getTotalPointsEarned());
        long granted = Math.min(amount, remaining);
        if (granted <= 0L) {
            return 0L;
        }
        stats.setAvailablePoints(stats.getAvailablePoints() + granted);
        stats.setTotalPointsEarned(stats.getTotalPointsEarned() + granted);
        sync(player);
        // Clamped to int because the popup packet carries an int count.
        sendPointGain(player, (int) Math.min(Integer.MAX_VALUE, granted));
        return granted;
    }

    /**
     * Leaves the clamping to PlayerRpgStats.removeAvailablePoints and syncs only when something
     * was actually removed.
     */
    public static long removeAvailablePoints(class_3222 player, long amount) {
        if (amount <= 0L) {
            return 0L;
        }
        PlayerRpgStats stats = get(player);
        long removed = stats.removeAvailablePoints(amount);
        if (removed <= 0L) {
            return 0L;
        }
        sync(player);
        return removed;
    }

    /**
     * Wipes XP, level, points and allocations, then reapplies modifiers so the zeroed allocations
     * lose their attribute bonuses; the returned count is the allocation total measured before the
     * wipe.
     */
    public static int resetAllData(class_3222 player) {
        PlayerRpgStats stats = get(player);
        int refunded = stats.totalAllocated();
        stats.resetAllData();
        RpgStatModifiers.apply(player);
        sync(player);
        return refunded;
    }

    /**
     * Refunds every allocated point into the free pool without touching level, XP or
     * totalPointsEarned, so the player can redistribute them. With nothing allocated it only syncs
     * and returns 0.
     */
    public static int resetAllocatedStats(class_3222 player) {
        PlayerRpgStats stats = get(player);
        int refunded = stats.totalAllocated();
        if (refunded <= 0) {
            sync(player);
            return 0;
        }
        for (RpgStat stat : RpgStat.values()) {
            stats.set(stat, 0);
        }
        stats.setAvailablePoints(stats.getAvailablePoints() + refunded);
        applyModifiers(player);
        sync(player);
        return refunded;
    }

    /**
     * Online players are reset in memory first and their UUIDs recorded, so the file pass below
     * skips players whose state was already reset.
     */
    public static ResetAllResult resetAllPlayers(MinecraftServer server) {
        Set<UUID> online = new HashSet<>();
        int onlinePlayers = 0;
        int offlinePlayers = 0;
        long refundedPoints = 0L;

        for (class_3222 player : server.method_3760().method_14571()) {
            online.add(player.method_5667());
            refundedPoints += resetAllData(player);
            onlinePlayers++;
        }

        // Offline players: strip stored stats directly from their player data files.
        Path playerDataDir = server.method_27050(class_5218.field_24182);
        // A failure while listing the directory ends the offline pass silently; the online resets
        // stay done and are still counted.
        try {
            if (Files.isDirectory(playerDataDir)) {
                try (Stream<Path> stream = Files.list(playerDataDir)) {
                    // The cast lets the stream be walked with a for-each loop, and
                    // try-with-resources closes the directory listing.
                    for (Path file : (Iterable<Path>) stream::iterator) {
                        String fileName = file.getFileName().toString();
                        if (!fileName.endsWith(".dat") || fileName.endsWith(".dat_old")) {
                            continue;
                        }
                        // Strips the four-character ".dat" suffix; files whose remaining name does
                        // not parse as a UUID are skipped.
                        String uuidText = fileName.substring(0, fileName.length() - 4);
                        UUID uuid;
                        try {
                            uuid = UUID.fromString(uuidText);
                        } catch (IllegalArgumentException ignored) {
                            continue;
                        }
                        // Online players were already reset in memory, and anything that is not a
                        // regular file is skipped.
                        if (online.contains(uuid) || !Files.isRegularFile(file)) {
                            continue;
                        }

                        // A read or write failure skips only this file, and that file is not
                        // counted.
                        try {
                            class_2487 nbt = class_2507.method_30613(file.toFile());
                            // Any of the three keys that PlayerRpgStats.readNbt accepts counts as
                            // stored stats; files with none of them are left untouched and not
                            // counted.
                            boolean changed = nbt.method_10545("AdventurersStatsData")
                                    || nbt.method_10545("AdventurersStatsRpgStats")
                                    || nbt.method_10545("AttributeBreakdownRpgStats");
                            if (!changed) {
                                continue;
                            }
                            // All three keys are removed, so readNbt finds no older-format data to
                            // fall back on once the current key is gone.
                            nbt.method_10551("AdventurersStatsData");
                            nbt.method_10551("AdventurersStatsRpgStats");
                            nbt.method_10551("AttributeBreakdownRpgStats");
                            writeCompressedSafely(file, nbt);
                            offlinePlayers++;
                        } catch (IOException ignored) {
                        }
                    }
                }
            }
        } catch (IOException ignored) {
        }

        server.method_39218(false, true, false);
        return new ResetAllResult(onlinePlayers, offlinePlayers, refundedPoints);
    }

    /**
     * Writes to a sibling temp file first and then moves it over the target, atomically where the
     * file system supports it, so an interrupted write leaves the old file rather than a partial
     * one. The finally block deletes the temp file if the write or move failed; after a successful
     * move it no longer exists.
     */
    private static void writeCompressedSafely(Path target, class_2487 nbt) throws IOException {
        Path temp = target.resolveSibling(target.getFileName() + ".adventurers_stats.tmp");
        try {
            class_2507.method_30614(nbt, temp.toFile());
            try {
                Files.move(temp, target, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            } catch (AtomicMoveNotSupportedException ignored) {
                Files.move(temp, target, StandardCopyOption.REPLACE_EXISTING);
            }
        } finally {
            Files.deleteIfExists(temp);
        }
    }

    /**
     * Spends one point on the stat with the given ordinal. Out-of-range ordinals, stats with no
     * effect on this player, and spendPoint refusals (no points left or stat at its cap) all
     * return without syncing.
     */
    public static void allocatePoint(class_3222 player, int statOrdinal) {
        if (statOrdinal < 0 || statOrdinal >= RpgStat.values().length) {
            return;
        }
        PlayerRpgStats stats = get(player);
        RpgStat stat = RpgStat.values()[statOrdinal];
        if (!RpgStatModifiers.hasActiveEffect(player, stat)) {
            return;
        }
        if (!stats.spendPoint(stat)) {
            return;
        }
        applyModifiers(player);
        sync(player);
    }

    /**
     * All-or-nothing: the request is fully validated before any point is spent.
     */
    public static void allocatePoints(class_3222 player, int[] requested) {
        // The array must hold exactly one slot per stat in ordinal order; null or any other length
        // is rejected.
        if (requested == null || requested.length != RpgStat.values().length) {
            return;
        }
        PlayerRpgStats stats = get(player);
        long totalRequested = 0L;
        // Adds every requested amount to the current unlock counter, so the caps below are checked
        // as they will stand after the whole batch.
        int projectedUnlockPoints = stats.primaryPointsAllocated();
        for (RpgStat stat : RpgStat.values()) {
            int amount = requested[stat.ordinal()];
            if (amount < 0) {
                return;
            }
            if (amount == 0) {
                continue;
            }
            if (!RpgStatModifiers.hasActiveEffect(player, stat)) {
                return;
            }
            totalRequested += amount;
            projectedUnlockPoints += amount;
            // Compared after each stat, so the running total never exceeds the free pool. A
            // negative amount, an inactive stat or overspending aborts the whole request; with 5
            // available, requests of 3 and 3 fail at the second stat.
            if (totalRequested > stats.getAvailablePoints()) {
                return;
            }
        }
        // An all-zero request changes nothing and sends nothing.
        if (totalRequested <= 0L) {
            return;
        }
        // Caps use the projected unlock state. Example: with a requirement of 10 and 8 already
        // counted, a batch of 2 is checked against the unlocked caps.
        boolean projectedUnlocked = projectedUnlockPoints >= RpgStatsConfig.primaryUnlockRequirement();
        for (RpgStat stat : RpgStat.values()) {
            int amount = requested[stat.ordinal()];
            if (amount == 0) {
                continue;
            }
            int cap = RpgStatsConfig.maxPerStat(stat, projectedUnlocked);
            // Long arithmetic keeps a huge requested amount from overflowing past the cap check.
            if ((long) stats.get(stat) + amount > cap) {
                return;
            }
        }
        // Every amount was checked above against the available points and the projected caps, so
        // the batch is applied whole; spendPoint would check each point against the caps before it.
        for (RpgStat stat : RpgStat.values()) {
            stats.set(stat, stats.get(stat) + requested[stat.ordinal()]);
        }
        stats.setAvailablePoints(stats.getAvailablePoints() - totalRequested);
        applyModifiers(player);
        sync(player);
    }

    /**
     * Sends the full snapshot, and the write order is the wire format the client must read back.
     * The order is four long values (XP, XP needed for the current level, available points, points
     * earned), then level, max level, primary points and unlock requirement as ints, the unlock
     * boolean, the total cap, the active-stat mask, and finally one cap and one value per stat in
     * ordinal order.
     */
    public static void sync(class_3222 player) {
        // Players whose client cannot receive this channel are skipped before any packet is built.
        if (!ServerPlayNetworking.canSend(player, RpgStatsPackets.SYNC_STATS)) {
            return;
        }

        PlayerRpgStats stats = get(player);
        class_2540 buf = PacketByteBufs.create();

        buf.method_10791(stats.getStatXp());
        buf.method_10791(RpgStatsConfig.xpRequiredFor(stats.getLevel()));
        buf.method_10791(stats.getAvailablePoints());
        buf.method_10791(stats.getTotalPointsEarned());
        buf.method_10804(stats.getLevel());
        buf.method_10804(RpgStatsConfig.maxLevel());
        buf.method_10804(stats.primaryPointsAllocated());
        buf.method_10804(RpgStatsConfig.primaryUnlockRequirement());
        buf.writeBoolean(stats.primaryCapUnlocked());
        buf.method_10804(totalMaxPoints(player));

        int activeMask = 0;
        for (RpgStat stat : RpgStat.values()) {
            if (RpgStatModifiers.hasActiveEffect(player, stat)) {
                // Bit n is set when the stat with ordinal n has an active effect. Example: only
                // STR and VIT active gives 1 + 4 = 5.
                activeMask |= 1 << stat.ordinal();
            }
        }
        buf.method_10804(activeMask);
        for (RpgStat stat : RpgStat.values()) {
            buf.method_10804(RpgStatsConfig.maxPerStat(stat, stats));
        }
        for (RpgStat stat : RpgStat.values()) {
            buf.method_10804(stats.get(stat));
        }

        ServerPlayNetworking.send(player, RpgStatsPackets.SYNC_STATS, buf);
    }

    /**
     * Sends a single int with the number of points just gained, again only if the client can
     * receive the channel.
     */
    private static void sendPointGain(class_3222 player, int count) {
        if (!ServerPlayNetworking.canSend(player, RpgStatsPackets.POINT_GAINED)) {
            return;
        }
        class_2540 buf = PacketByteBufs.create();
        buf.method_10804(count);
        ServerPlayNetworking.send(player, RpgStatsPackets.POINT_GAINED, buf);
    }
}
