/*
 * Checks the allocation rules directly on PlayerRpgStats, RpgStatsConfig and RpgStatsManager, with
 * no game session running. Primary caps widen once the primary stats together reach the
 * requirement. Batch requests are applied whole or refused whole. Grants are bounded by the total
 * cap of the active stats, and removal keeps total points earned from dropping below what is
 * allocated.
 */
package com.fenvitra.adventurersstats.server;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvitra.adventurersstats.stats.PlayerRpgStats;
import com.fenvitra.adventurersstats.stats.RpgStat;
import com.fenvitra.adventurersstats.stats.RpgStatsConfig;
import com.mojang.authlib.GameProfile;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.UUID;

import net.minecraft.Vanilla;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

/** Caps, batch allocation, grants and removal. Stand-in: STR, VIT, AGI, LUCK active; INT, DEX, CRT not. */
class AllocationRulesTest {
    /**
     * Each call makes a new server and a player with a random UUID, so RpgStatsManager.get returns
     * separate stats for each test.
     */
    private static class_3222 player() {
        return new class_3222(new MinecraftServer(Path.of("target", "t2-unused-world")),
                new GameProfile(UUID.randomUUID(), "Allocator"));
    }

    /**
     * Values come in RpgStat ordinal order, the same order as the request arrays: STR, INT, VIT,
     * AGI, DEX, CRT, LUCK.
     */
    private static int[] values(PlayerRpgStats stats) {
        return Arrays.stream(RpgStat.values()).mapToInt(stats::get).toArray();
    }

    @Test
    void primaryCapsOpenOnceSummedPrimaryPointsReachTheRequirement() {
        assertEquals(255, RpgStatsConfig.maxPerStat(RpgStat.STR, false));
        assertEquals(510, RpgStatsConfig.maxPerStat(RpgStat.STR, true));
        assertEquals(510, RpgStatsConfig.maxPerStat(RpgStat.DEX), "the plain overload gives the expanded cap");
        assertEquals(100, RpgStatsConfig.maxPerStat(RpgStat.LUCK, true), "non-primary caps ignore the unlock");

        PlayerRpgStats stats = new PlayerRpgStats();
        stats.setAvailablePoints(5);
        stats.set(RpgStat.STR, 255);
        stats.set(RpgStat.VIT, 244);
        stats.set(RpgStat.CRT, 100);
        stats.set(RpgStat.LUCK, 100);
        // STR 255 + VIT 244 = 499, one short of 500, so STR sits at the locked cap of 255 and
        // cannot take another point.
        assertFalse(RpgStatsConfig.primaryCapUnlocked(stats), "499 primary points; CRT and LUCK are not primary");
        assertEquals(255, RpgStatsConfig.maxPerStat(RpgStat.AGI, stats));
        assertFalse(stats.spendPoint(RpgStat.STR));
        // INT is primary even though it is inactive, so its one point makes 500 and lifts every
        // primary cap to 510.
        stats.set(RpgStat.INT, 1);
        assertTrue(RpgStatsConfig.primaryCapUnlocked(stats), "500 summed over the primaries");
        assertEquals(510, RpgStatsConfig.maxPerStat(RpgStat.AGI, stats));
        assertTrue(stats.spendPoint(RpgStat.STR));
        assertEquals(256, stats.get(RpgStat.STR));
    }

    @Test
    void batchAllocationRefusesInvalidRequestsWhole() {
        class_3222 player = player();
        PlayerRpgStats stats = RpgStatsManager.get(player);
        stats.setAvailablePoints(300);
        stats.set(RpgStat.STR, 250);
        stats.set(RpgStat.AGI, 240);
        stats.set(RpgStat.LUCK, 95);
        int[] before = values(stats);
        // Each row must leave the stats and the 300 points untouched. The rows are null, arrays of
        // 6 and 8 entries, a negative count, a point for inactive INT, more than the points
        // available, a cap passed even after a valid entry in the same request, and a request for
        // nothing.
        int[][] refused = {
                null,
                {1, 0, 1, 0, 0, 0},
                {1, 0, 1, 0, 0, 0, 0, 0},
                {0, 0, 5, 0, 0, 0, -1},     // negative
                {0, 1, 5, 0, 0, 0, 0},      // INT is inactive
                {0, 0, 255, 46, 0, 0, 0},   // 301 > 300 available, though unlocked caps allow it
                {6, 0, 0, 0, 0, 0, 0},      // STR 256 > 255: 496 projected, still locked
                {1, 0, 0, 0, 0, 0, 6},      // LUCK 101 > 100, after a valid STR point
                {0, 0, 0, 0, 0, 0, 0},
        };
        for (int[] request : refused) {
            RpgStatsManager.allocatePoints(player, request);
            assertArrayEquals(before, values(stats), Arrays.toString(request));
            assertEquals(300L, stats.getAvailablePoints(), Arrays.toString(request));
        }
    }

    @Test
    void validBatchAppliesAllPointsWithTheProjectedUnlock() {
        class_3222 player = player();
        PlayerRpgStats stats = RpgStatsManager.get(player);
        stats.setAvailablePoints(300);
        // 5 + 10 + 3 = 18 points, leaving 282; the 5 STR points add 5 × 0.012 attack damage.
        RpgStatsManager.allocatePoints(player, new int[] {5, 0, 10, 0, 0, 0, 3});
        assertArrayEquals(new int[] {5, 0, 10, 0, 0, 0, 3}, values(stats));
        assertEquals(282L, stats.getAvailablePoints());
        assertEquals(1.06, player.method_5996(Vanilla.ATTACK_DAMAGE).method_6194(), 1e-9, "modifiers applied");

        // STR sits at the initial cap; this batch lifts the primary sum from 495 to 505, so the
        // expanded cap holds for all of it.
        stats.setAvailablePoints(20);
        stats.set(RpgStat.STR, 255);
        stats.set(RpgStat.VIT, 0);
        stats.set(RpgStat.AGI, 240);
        RpgStatsManager.allocatePoints(player, new int[] {5, 0, 0, 5, 0, 0, 0});
        assertEquals(260, stats.get(RpgStat.STR));
        assertEquals(245, stats.get(RpgStat.AGI));
        assertEquals(10L, stats.getAvailablePoints());
    }

    @Test
    void grantsStopAtTheActiveStatsCeilingAndRemovalKeepsEarnedAboveAllocated() {
        class_3222 player = player();
        PlayerRpgStats stats = RpgStatsManager.get(player);
        // A negative grant gives nothing.
        assertEquals(0L, RpgStatsManager.grantPoints(player, -5L));
        // STR, VIT and AGI at the initial cap 255, LUCK 100.
        assertEquals(865L, RpgStatsManager.grantPoints(player, 10_000L));
        assertEquals(865L, stats.getTotalPointsEarned());
        // The ceiling is already reached, so one more point is refused.
        assertEquals(0L, RpgStatsManager.grantPoints(player, 1L));
        stats.set(RpgStat.STR, 255);
        stats.set(RpgStat.VIT, 245);
        // STR 255 + VIT 245 = 500 unlocks the caps, which raises the ceiling to 1630 and grants
        // the missing 765.
        assertEquals(1630L - 865L, RpgStatsManager.grantPoints(player, 10_000L), "unlocked: 3 * 510 + 100");
        stats.setTotalPointsEarned(5000L);
        assertEquals(0L, RpgStatsManager.grantPoints(player, 10L), "earned above the ceiling");

        stats.set(RpgStat.STR, 20);
        stats.set(RpgStat.VIT, 0);
        stats.setAvailablePoints(10L);
        stats.setTotalPointsEarned(100L);
        // Removing 4 of the 10 available points also lowers earned from 100 to 96.
        assertEquals(4L, RpgStatsManager.removeAvailablePoints(player, 4L));
        assertEquals(6L, stats.getAvailablePoints());
        assertEquals(96L, stats.getTotalPointsEarned());
        stats.setTotalPointsEarned(25L);
        // Only the 6 available points are removed. Earned would drop to 25 - 6 = 19, below the 20
        // allocated to STR, so it stays at 20.
        assertEquals(6L, RpgStatsManager.removeAvailablePoints(player, 50L), "only available points go");
        assertEquals(0L, stats.getAvailablePoints());
        assertEquals(20L, stats.getTotalPointsEarned(), "earned never below the 20 allocated");
    }
}
