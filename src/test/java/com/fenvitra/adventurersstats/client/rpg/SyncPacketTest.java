/*
 * Checks that the sync packet's fields reach the client cache in the order the server writes them.
 * A player on a server with the client loaded is given a distinct value in every field, one sync
 * runs, and each client value is compared, so a field read out of order would show up as a wrong
 * value. The test then sends a batch from the client and checks that the server applies it and
 * syncs back.
 */
package com.fenvitra.adventurersstats.client.rpg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvitra.adventurersstats.server.RpgStatsManager;
import com.fenvitra.adventurersstats.stats.PlayerRpgStats;
import com.fenvitra.adventurersstats.stats.RpgStat;

import java.nio.file.Path;

import net.fabricmc.loader.impl.ModLoading;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The sync packet written by the server and read by the client over the loopback connection. */
class SyncPacketTest {
    @TempDir
    Path world;

    @Test
    void clientReadsEverySyncedFieldInTheServersOrderAndBatchesComeBack() {
        ModLoading.loadClient();
        MinecraftServer server = new MinecraftServer(world);
        class_3222 player = server.method_3760().join("SyncCheck");
        try {
            PlayerRpgStats stats = RpgStatsManager.get(player);
            stats.setLevel(7);
            stats.setStatXp(123L);
            stats.setAvailablePoints(45L);
            // This is beyond the int range, so total points earned must travel as a long.
            stats.setTotalPointsEarned(9_000_000_000L);
            // By ordinal: STR 200, INT 60, VIT 100, AGI 150, DEX 1, CRT 2, LUCK 3. The first five
            // sum to 511, which reaches the 500 unlock even though INT and DEX are inactive.
            int[] values = {200, 60, 100, 150, 1, 2, 3};
            for (RpgStat stat : RpgStat.values()) {
                stats.set(stat, values[stat.ordinal()]);
            }
            RpgStatsManager.sync(player);

            assertEquals(123L, ClientRpgStats.statXp());
            // At level 7: 350 + 150 × 6 = 1250.
            assertEquals(350L + 150L * 6, ClientRpgStats.xpRequired());
            assertEquals(45L, ClientRpgStats.availablePoints());
            assertEquals(9_000_000_000L, ClientRpgStats.totalPointsEarned());
            assertEquals(7, ClientRpgStats.level());
            assertEquals(251, ClientRpgStats.maxLevel());
            assertEquals(511, ClientRpgStats.primaryPointsAllocated());
            assertEquals(500, ClientRpgStats.primaryUnlockRequirement());
            assertTrue(ClientRpgStats.primaryCapUnlocked());
            // Only active stats count: STR, VIT and AGI at 510 each, plus LUCK at 100, give 1630.
            assertEquals(3 * 510 + 100, ClientRpgStats.maximumTotalPoints(), "active stats only");
            assertEquals(0b1001101, ClientRpgStats.activeStatMask(), "STR, VIT, AGI and LUCK");
            int[] caps = {510, 510, 510, 510, 510, 100, 100};
            for (RpgStat stat : RpgStat.values()) {
                assertEquals(caps[stat.ordinal()], ClientRpgStats.cap(stat), "cap " + stat);
                assertEquals(values[stat.ordinal()], ClientRpgStats.value(stat), "value " + stat);
            }

            // A batch sent by the client is applied by the server and synced back.
            assertTrue(RpgStatsNetworking.allocatePending(new int[] {4, 0, 0, 0, 0, 0, 5}));
            assertEquals(204, stats.get(RpgStat.STR));
            assertEquals(204, ClientRpgStats.value(RpgStat.STR));
            assertEquals(8, ClientRpgStats.value(RpgStat.LUCK));
            assertEquals(36L, ClientRpgStats.availablePoints());
        } finally {
            server.method_3760().leave(player);
        }
    }
}
