/*
 * Caches the player's stat state as the server last sent it. `RpgStatsNetworking` decodes each
 * sync packet into `update`, which clamps the numbers to their minimums. It calls `clear` to
 * restore the defaults and mark the cache unsynced when the server has no sync channel. Both
 * `update` and `clear` bump `syncRevision`, so a reader can compare a saved revision to spot any
 * new data. Per-stat values and caps are indexed by `RpgStat` ordinal.
 */
package com.fenvitra.adventurersstats.client.rpg;

import com.fenvitra.adventurersstats.stats.RpgStat;

public final class ClientRpgStats {
    private static long statXp;
    private static long xpRequired;
    private static long availablePoints;
    private static long totalPointsEarned;
    /**
     * Matches the defaults in `clear`, so reads before any sync see level 1 of 251.
     */
    private static int level = 1;
    private static int maxLevel = 251;
    private static int primaryPointsAllocated;
    private static int primaryUnlockRequirement;
    private static int maximumTotalPoints;
    private static boolean primaryCapUnlocked;
    /**
     * Bit i set means the stat with ordinal i is active; see `isActive`.
     */
    private static int activeStatMask;
    /**
     * One slot per `RpgStat`, indexed by ordinal and sized once; `update` copies into it rather
     * than replacing it.
     */
    private static final int[] caps = new int[RpgStat.values().length];
    private static final int[] values = new int[RpgStat.values().length];
    /**
     * True only after `update`, false again after `clear`.
     */
    private static boolean synced;
    /**
     * Set only by a received sync; cleared when the sync channel is missing.
     */
    private static boolean serverSupportsRpg;
    /**
     * Increases on every `update` and `clear` and is never reset, so a change means new data even
     * if all the numbers are equal.
     */
    private static long syncRevision;

    private ClientRpgStats() {
    }

    public static void update(
            long newStatXp,
            long newXpRequired,
            long newAvailablePoints,
            long newTotalPointsEarned,
            int newLevel,
            int newMaxLevel,
            int newPrimaryPointsAllocated,
            int newPrimaryUnlockRequirement,
            boolean newPrimaryCapUnlocked,
            int newMaximumTotalPoints,
            int newActiveStatMask,
            int[] newCaps,
            int[] newValues
    ) {
        // Counts are kept non-negative, and `xpRequired`, `level` and `primaryUnlockRequirement`
        // at least 1. `maxLevel` is never below `level`; for example, level 5 with a sent maxLevel
        // of 3 stores maxLevel 5.
        statXp = Math.max(0L, newStatXp);
        xpRequired = Math.max(1L, newXpRequired);
        availablePoints = Math.max(0L, newAvailablePoints);
        totalPointsEarned = Math.max(0L, newTotalPointsEarned);
        level = Math.max(1, newLevel);
        maxLevel = Math.max(level, newMaxLevel);
        primaryPointsAllocated = Math.max(0, newPrimaryPointsAllocated);
        primaryUnlockRequirement = Math.max(1, newPrimaryUnlockRequirement);
        primaryCapUnlocked = newPrimaryCapUnlocked;
        maximumTotalPoints = Math.max(0, newMaximumTotalPoints);
        activeStatMask = newActiveStatMask;
        // Copies only the overlapping prefix. A shorter array leaves later stats at their old
        // values, and extra entries in a longer one are dropped. The caller's arrays are not kept.
        System.arraycopy(newCaps, 0, caps, 0, Math.min(caps.length, newCaps.length));
        System.arraycopy(newValues, 0, values, 0, Math.min(values.length, newValues.length));
        synced = true;
        serverSupportsRpg = true;
        syncRevision++;
    }

    public static void clear() {
        statXp = 0L;
        xpRequired = 1L;
        availablePoints = 0L;
        totalPointsEarned = 0L;
        level = 1;
        maxLevel = 251;
        primaryPointsAllocated = 0;
        primaryUnlockRequirement = 1;
        maximumTotalPoints = 0;
        primaryCapUnlocked = false;
        activeStatMask = 0;
        for (int i = 0; i < values.length; i++) {
            values[i] = 0;
            caps[i] = 0;
        }
        synced = false;
        serverSupportsRpg = false;
        syncRevision++;
    }

    public static long statXp() {
        return statXp;
    }

    public static long xpRequired() {
        return xpRequired;
    }

    public static long availablePoints() {
        return availablePoints;
    }

    public static long totalPointsEarned() {
        return totalPointsEarned;
    }

    /**
     * Clamped again on read, on top of the clamp in `update`.
     */
    public static int level() {
        return Math.max(1, level);
    }

    public static int maxLevel() {
        return maxLevel;
    }

    /**
     * After a sync `update` makes `maxLevel` at least `level`, so this is true only when they are
     * equal. With the defaults (1 and 251) it is false.
     */
    public static boolean maxLevelReached() {
        return level >= maxLevel;
    }

    public static int primaryPointsAllocated() {
        return primaryPointsAllocated;
    }

    public static int primaryUnlockRequirement() {
        return primaryUnlockRequirement;
    }

    public static boolean primaryCapUnlocked() {
        return primaryCapUnlocked;
    }

    public static int maximumTotalPoints() {
        return maximumTotalPoints;
    }

    public static int value(RpgStat stat) {
        return values[stat.ordinal()];
    }

    public static int cap(RpgStat stat) {
        return caps[stat.ordinal()];
    }

    public static boolean synced() {
        return synced;
    }

    public static boolean serverSupportsRpg() {
        return serverSupportsRpg;
    }

    public static int activeStatMask() {
        return activeStatMask;
    }

    public static long syncRevision() {
        return syncRevision;
    }

    /**
     * Example: ordinal 2 tests the mask bit with value 4.
     */
    public static boolean isActive(RpgStat stat) {
        return (activeStatMask & (1 << stat.ordinal())) != 0;
    }

    /**
     * Clamped at 0, so XP beyond the requirement reads as 0; for example, 120 of 100 gives 0.
     */
    public static long remainingXp() {
        return Math.max(0L, xpRequired - statXp);
    }
}
