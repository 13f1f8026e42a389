/*
 * Checks RpgStatsConfig's progression formulas under default and in-memory settings, and how
 * PlayerRpgStats migrates stored data that has no level. summedGrants adds the per-level grants
 * one by one, and pointsAwardedThroughLevel must equal that sum across a grid of settings. The
 * read helper builds NBT under the current key with an optional Level. Tests change
 * RpgStatsConfig.data() directly, and the reload after each test restores the file's values.
 */
package com.fenvitra.adventurersstats.stats;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fenvitra.adventurersstats.server.RpgStatsManager;
import com.mojang.authlib.GameProfile;

import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.class_2487;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Level curve, level-up carry-over, points per level with milestones, and migration of old data. */
class ProgressionRulesTest {
    /** Settings are changed in memory only, so reading the file again restores them. */
    @AfterEach
    void restoreConfig() {
        RpgStatsConfig.reload();
    }

    private static long summedGrants(int level) {
        long sum = 0L;
        // The sum starts at level 2 because the starting level grants nothing, so level 1 or
        // below, including the negative levels tried later, sums to 0.
        for (int l = 2; l <= level; l++) {
            sum += RpgStatsConfig.pointsGrantedForLevel(l);
        }
        return sum;
    }

    @Test
    void xpRequirementGrowsLinearlyUpToMaxRequirementAndMaxLevel() {
        // The defaults give 350 plus 150 for each level above 1, so level 10 needs 350 + 150*9 =
        // 1700. Each value is the XP to go from that level to the next.
        assertEquals(350L, RpgStatsConfig.xpRequiredFor(1));
        assertEquals(1700L, RpgStatsConfig.xpRequiredFor(10));
        assertEquals(350L + 150L * 250L, RpgStatsConfig.xpRequiredFor(251));
        assertEquals(350L + 150L * 250L, RpgStatsConfig.xpRequiredFor(10_000), "past the max level");

        RpgStatsConfig.data().xp.maxRequirement = 1000L;
        // With the cap at 1000, level 5 needs 350 + 150*4 = 950, which stays under it.
        assertEquals(950L, RpgStatsConfig.xpRequiredFor(5));
        assertEquals(1000L, RpgStatsConfig.xpRequiredFor(6), "1100 clamped to maxRequirement");
    }

    @Test
    void oneXpAmountCarriesOverSeveralLevelsAndIsDroppedAtMaxLevel() {
        class_3222 player = new class_3222(new MinecraftServer(Path.of("target", "t2-unused-world")),
                new GameProfile(UUID.randomUUID(), "Progress"));
        PlayerRpgStats stats = RpgStatsManager.get(player);
        // 350 + 500 + 650 + 800 = 2300 reaches level 5, a milestone, with 50 left over.
        RpgStatsManager.addStatXp(player, 2350L, null);
        assertEquals(5, stats.getLevel());
        assertEquals(50L, stats.getStatXp());
        // Levels 2, 3 and 4 give 2 points each, and level 5, a milestone, gives 2 plus a bonus of
        // 10, which makes 18 unspent.
        assertEquals(2 + 2 + 2 + 12, stats.getAvailablePoints());
        assertEquals(18L, stats.getTotalPointsEarned());
        RpgStatsManager.addStatXp(player, 899L, null);
        // The player has 50 + 899 = 949 XP, against the 950 that level 5 needs.
        assertEquals(5, stats.getLevel(), "949 XP is one short of level 6");

        RpgStatsConfig.data().progression.maxLevel = 6;
        RpgStatsManager.addStatXp(player, 1_000_000L, null);
        assertEquals(6, stats.getLevel());
        // With the max lowered to 6, the million XP stops at level 6, whose 2 points raise the
        // total from 18 to 20.
        assertEquals(20L, stats.getTotalPointsEarned());
        long xpAtMax = stats.getStatXp();
        RpgStatsManager.addStatXp(player, 5000L, null);
        assertEquals(xpAtMax, stats.getStatXp(), "XP gained at the max level is dropped");
        assertEquals(0, stats.awardLevelPoints());
    }

    @Test
    void levelsGrantPointsPlusMilestonesAndTheirSumMatchesPointsAwardedThroughLevel() {
        assertEquals(0, RpgStatsConfig.pointsGrantedForLevel(1), "the starting level grants nothing");
        assertEquals(2, RpgStatsConfig.pointsGrantedForLevel(4));
        assertEquals(12, RpgStatsConfig.pointsGrantedForLevel(250));
        assertEquals(0, RpgStatsConfig.pointsGrantedForLevel(255), "past the max level");
        // Levels 2 to 251 give 2 points each, which is 250 levels, and the 50 milestones from 5 to
        // 250 add 10 each.
        assertEquals(1000L, RpgStatsConfig.naturalMaxPoints(), "250*2 + 50*10");
        RpgStatsConfig.ProgressionConfig progression = RpgStatsConfig.data().progression;
        progression.maxLevel = 40;
        // Each row holds pointsPerLevel, milestoneEveryLevels and milestoneBonusPoints. The rows
        // include zeros, negative values and a milestone interval past the max level of 40.
        int[][] settings = {{2, 5, 10}, {2, 1, 10}, {3, 1, 0}, {1, 2, 7}, {0, 3, 4}, {2, 0, 10}, {-1, -3, 5}, {4, 41, 9}};
        for (int[] s : settings) {
            progression.pointsPerLevel = s[0];
            progression.milestoneEveryLevels = s[1];
            progression.milestoneBonusPoints = s[2];
            // The range runs from below the starting level to past the max, so the closed form
            // must match the sum at both ends.
            for (int level = -1; level <= 45; level++) {
                assertEquals(summedGrants(level), RpgStatsConfig.pointsAwardedThroughLevel(level),
                        "perLevel=" + s[0] + " every=" + s[1] + " bonus=" + s[2] + " level=" + level);
            }
        }
    }

    @Test
    void dataWithoutStoredLevelMigratesToTheLevelItsPointsGive() {
        // Ten points earned under the old one point per level means level 11: 10*2 + 2*10 = 40.
        PlayerRpgStats migrated = read(10L, 4L, null);
        assertEquals(11, migrated.getLevel());
        assertEquals(40L, migrated.getTotalPointsEarned());
        // Available points are the 4 stored plus the 30 that the new rule adds above the 10
        // already earned.
        assertEquals(34L, migrated.getAvailablePoints());

        RpgStatsConfig.data().progression.milestoneEveryLevels = 1;
        migrated = read(10L, 4L, null);
        assertEquals(summedGrants(11), migrated.getTotalPointsEarned(), "120: every level 2..11 is a milestone");
        // Available points are 4 + (120 - 10) = 114.
        assertEquals(114L, migrated.getAvailablePoints());

        RpgStatsConfig.reload();
        // 5000 points exceed the 1000 that the whole curve gives, so the level stops at the max of
        // 251 and available points stay at 7.
        migrated = read(5000L, 7L, null);
        assertEquals(251, migrated.getLevel());
        assertEquals(5000L, migrated.getTotalPointsEarned(), "more than the level gives is kept");
        assertEquals(7L, migrated.getAvailablePoints());
        migrated = read(10L, 4L, 3);
        assertEquals(3, migrated.getLevel());
        assertEquals(10L, migrated.getTotalPointsEarned(), "a stored level is not migrated");
    }

    private static PlayerRpgStats read(long earned, long available, Integer level) {
        class_2487 stats = new class_2487();
        stats.method_10544("TotalPointsEarned", earned);
        stats.method_10544("AvailablePoints", available);
        if (level != null) {
            stats.method_10569("Level", level);
        }
        class_2487 nbt = new class_2487();
        nbt.method_10566("AdventurersStatsData", stats);
        PlayerRpgStats result = new PlayerRpgStats();
        result.readNbt(nbt);
        return result;
    }
}
