/*
 * Holds one player's levelling progress: XP toward the next level, the current level, unspent and
 * lifetime-earned points, and one allocation per RpgStat indexed by ordinal. Setters clamp values
 * to non-negative and the level to the range from 1 to the configured maximum. awardLevelPoints
 * and spendPoint move points from level rewards into the free pool and from the pool into stats.
 * writeNbt stores everything under one compound key; readNbt accepts that key or either of two
 * older keys, deriving a level when none was stored.
 */
package com.fenvitra.adventurersstats.stats;

import java.util.Arrays;

import net.minecraft.class_2487;

public final class PlayerRpgStats {
    /**
     * Current key written by writeNbt; the other two are only read, in this priority order.
     */
    private static final String DATA_KEY = "AdventurersStatsData";
    private static final String LEGACY_KEY = "AdventurersStatsRpgStats";
    private static final String VERY_OLD_KEY = "AttributeBreakdownRpgStats";

    private long statXp;
    /**
     * Starts at 1, matching setLevel's lower bound and the value resetAllData restores.
     */
    private int level = 1;
    private long availablePoints;
    private long totalPointsEarned;
    /**
     * Sized from RpgStat.values(), so ordinal indexing stays valid for every declared stat.
     */
    private final int[] values = new int[RpgStat.values().length];

    public long getStatXp() {
        return statXp;
    }

    public long getAvailablePoints() {
        return availablePoints;
    }

    public int getLevel() {
        return level;
    }

    public long getTotalPointsEarned() {
        return totalPointsEarned;
    }

    public int get(RpgStat stat) {
        return values[stat.ordinal()];
    }

    public void setStatXp(long statXp) {
        this.statXp = Math.max(0L, statXp);
    }

    public void setAvailablePoints(long availablePoints) {
        this.availablePoints = Math.max(0L, availablePoints);
    }

    public void setLevel(int level) {
        this.level = Math.max(1, Math.min(RpgStatsConfig.maxLevel(), level));
    }

    public void setTotalPointsEarned(long totalPointsEarned) {
        this.totalPointsEarned = Math.max(0L, totalPointsEarned);
    }

    public void set(RpgStat stat, int value) {
        values[stat.ordinal()] = Math.max(0, value);
    }

    /** Advances one level and grants its points; does nothing at the max level. */
    public int awardLevelPoints() {
        if (level >= RpgStatsConfig.maxLevel()) {
            return 0;
        }
        // The level is raised before the reward lookup, so the reward is the one configured for
        // the level just reached.
        level++;
        int reward = RpgStatsConfig.pointsGrantedForLevel(level);
        availablePoints += reward;
        totalPointsEarned += reward;
        return reward;
    }

    /**
     * Spends one free point on the stat only if points remain and the stat is below its cap,
     * computed from this object's current state; returns whether the point was spent.
     */
    public boolean spendPoint(RpgStat stat) {
        int cap = RpgStatsConfig.maxPerStat(stat, this);
        if (availablePoints <= 0 || get(stat) >= cap) {
            return false;
        }

        set(stat, get(stat) + 1);
        availablePoints--;
        return true;
    }

    /**
     * Removes up to amount from the free pool and lowers totalPointsEarned by the same amount, but
     * never below what is already allocated. Example: 10 available, 20 earned and 15 allocated;
     * removing 8 leaves 2 available and max(15, 12) = 15 earned.
     */
    public long removeAvailablePoints(long amount) {
        if (amount <= 0L || availablePoints <= 0L) {
            return 0L;
        }
        long removed = Math.min(amount, availablePoints);
        availablePoints -= removed;
        totalPointsEarned = Math.max(totalAllocated(), totalPointsEarned - removed);
        return removed;
    }

    public void addStatXp(long amount) {
        if (amount > 0) {
            statXp += amount;
        }
    }

    /**
     * Copies every field; the values array is copied element by element, so the two objects never
     * share it.
     */
    public void copyFrom(PlayerRpgStats other) {
        statXp = other.statXp;
        level = other.level;
        availablePoints = other.availablePoints;
        totalPointsEarned = other.totalPointsEarned;
        System.arraycopy(other.values, 0, values, 0, values.length);
    }

    public int primaryPointsAllocated() {
        return RpgStatsConfig.primaryPointsAllocated(this);
    }

    public boolean primaryCapUnlocked() {
        return RpgStatsConfig.primaryCapUnlocked(this);
    }

    public void writeNbt(class_2487 nbt) {
        class_2487 stats = new class_2487();
        stats.method_10544("StatXp", statXp);
        stats.method_10569("Level", level);
        stats.method_10544("AvailablePoints", availablePoints);
        stats.method_10544("TotalPointsEarned", totalPointsEarned);

        for (RpgStat stat : RpgStat.values()) {
            // Each stat is stored under its upper-cased id, such as STR for "str", and readNbt
            // reads the same names.
            stats.method_10569(stat.id().toUpperCase(), get(stat));
        }

        nbt.method_10566(DATA_KEY, stats);
    }

    /**
     * Returns with every field untouched when none of the three keys is present.
     */
    public void readNbt(class_2487 nbt) {
        class_2487 stats = null;
        if (nbt.method_10545(DATA_KEY)) {
            stats = nbt.method_10562(DATA_KEY);
        } else if (nbt.method_10545(LEGACY_KEY)) {
            stats = nbt.method_10562(LEGACY_KEY);
        } else if (nbt.method_10545(VERY_OLD_KEY)) {
            stats = nbt.method_10562(VERY_OLD_KEY);
        } else {
            return;
        }

        // Negative stored values are clamped to 0 here.
        statXp = Math.max(0L, stats.method_10537("StatXp"));
        availablePoints = Math.max(0L, stats.method_10537("AvailablePoints"));
        totalPointsEarned = Math.max(0L, stats.method_10537("TotalPointsEarned"));

        if (stats.method_10545("Level")) {
            setLevel(stats.method_10550("Level"));
        } else {
            // Data without a stored level: derive it from the points earned so far.
            int migratedLevel = (int) Math.min(Integer.MAX_VALUE, Math.max(1L, totalPointsEarned + 1L));
            setLevel(migratedLevel);
            long expectedPoints = RpgStatsConfig.pointsAwardedThroughLevel(level);
            if (expectedPoints > totalPointsEarned) {
                availablePoints += expectedPoints - totalPointsEarned;
                totalPointsEarned = expectedPoints;
            }
        }

        // Each stat is read under the same upper-cased id that writeNbt uses, and set clamps
        // negatives to 0.
        for (RpgStat stat : RpgStat.values()) {
            set(stat, stats.method_10550(stat.id().toUpperCase()));
        }
    }

    public void resetAllData() {
        statXp = 0L;
        level = 1;
        availablePoints = 0L;
        totalPointsEarned = 0L;
        Arrays.fill(values, 0);
    }

    /**
     * Sums allocations as an int; the result serves both as the refund count and as the floor in
     * removeAvailablePoints.
     */
    public int totalAllocated() {
        int total = 0;
        for (int value : values) {
            total += value;
        }
        return total;
    }
}
