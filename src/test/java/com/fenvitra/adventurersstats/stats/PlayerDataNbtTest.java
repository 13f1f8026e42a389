/*
 * Checks which of three stat keys PlayerRpgStats reads from player NBT, and what
 * RpgStatsManager.resetAllPlayers does to online players and to the files in the world's
 * playerdata folder. The data helper builds a compound with an unrelated abilities entry plus one
 * stats compound per key. The first test stacks keys from oldest to newest and reads after each
 * step. The second writes offline files, raises an online player's stats, runs the reset and
 * compares every file with what it should now hold.
 */
package com.fenvitra.adventurersstats.stats;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.fenvitra.adventurersstats.server.RpgStatsManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.class_2487;
import net.minecraft.class_2507;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The three stat keys in player data: which one is read, and stripping them all on a reset. */
class PlayerDataNbtTest {
    /**
     * Ordered as the assertion messages name them: index 0 is the current key, 1 the legacy one
     * and 2 the oldest.
     */
    private static final String[] KEYS = {"AdventurersStatsData", "AdventurersStatsRpgStats", "AttributeBreakdownRpgStats"};

    /**
     * JUnit gives each test its own empty directory as the server's world folder, so the reset
     * finds only the files this test writes.
     */
    @TempDir
    Path world;

    /** Player data with an abilities entry and, under each key, stats of the given level. */
    private static class_2487 data(int level, String... keys) {
        class_2487 nbt = new class_2487();
        // This entry stands for non-stat data, so a stripped file must still equal data(0), which
        // holds only this entry.
        nbt.method_10566("abilities", new class_2487());
        for (String key : keys) {
            class_2487 stats = new class_2487();
            // STR is ten times the level, so either value tells which compound was read: level 3
            // reads as STR 30.
            stats.method_10569("Level", level);
            stats.method_10569("STR", level * 10);
            nbt.method_10566(key, stats);
        }
        return nbt;
    }

    private static PlayerRpgStats read(class_2487 nbt) {
        PlayerRpgStats stats = new PlayerRpgStats();
        stats.readNbt(nbt);
        return stats;
    }

    @Test
    void newestKeyWinsAndNoKeyKeepsState() {
        assertEquals(2, read(data(2, KEYS[2])).getLevel(), "the oldest key alone is read");
        class_2487 nbt = data(2, KEYS[2]);
        nbt.method_10566(KEYS[1], data(3, KEYS[1]).method_10562(KEYS[1]));
        assertEquals(30, read(nbt).get(RpgStat.STR), "the legacy key wins over the oldest");
        nbt.method_10566(KEYS[0], data(4, KEYS[0]).method_10562(KEYS[0]));
        PlayerRpgStats current = read(nbt);
        assertEquals(4, current.getLevel(), "the current key wins over both");

        // This reads into the existing object with no stat key present, so the earlier level 4
        // must survive.
        current.readNbt(data(9));
        assertEquals(4, current.getLevel(), "no key keeps the state");
        current.set(RpgStat.LUCK, 9);
        class_2487 saved = new class_2487();
        current.writeNbt(saved);
        assertEquals(9, read(saved).get(RpgStat.LUCK), "what is written reads back");
    }

    @Test
    void resetAllPlayersResetsOnlineOnesAndStripsEveryStatKeyFromOfflineFiles() throws Exception {
        MinecraftServer server = new MinecraftServer(world);
        Path dir = Files.createDirectories(world.resolve("playerdata"));
        // Both have a UUID name with a .dat ending. One holds all three keys and the other only
        // the oldest, so the reset must strip whichever keys a file has.
        Path[] stripped = {dir.resolve(UUID.randomUUID() + ".dat"), dir.resolve(UUID.randomUUID() + ".dat")};
        class_2507.method_30614(data(40, KEYS), stripped[0].toFile());
        class_2507.method_30614(data(40, KEYS[2]), stripped[1].toFile());
        // Each is skipped for its own reason: a UUID file with no stat key, a name that is not a
        // UUID, and a .dat_old backup.
        Path[] untouched = {dir.resolve(UUID.randomUUID() + ".dat"), dir.resolve("notes.dat"),
                dir.resolve(UUID.randomUUID() + ".dat_old")};
        class_2507.method_30614(data(40), untouched[0].toFile());
        class_2507.method_30614(data(40, KEYS), untouched[1].toFile());
        class_2507.method_30614(data(40, KEYS), untouched[2].toFile());

        class_3222 online = server.method_3760().joinRemote("OnlineReset");
        PlayerRpgStats stats = RpgStatsManager.get(online);
        stats.setLevel(9);
        stats.set(RpgStat.STR, 5);
        stats.set(RpgStat.LUCK, 7);

        RpgStatsManager.ResetAllResult result = RpgStatsManager.resetAllPlayers(server);
        // The expected result is one online player and two rewritten files, and 12 equals the 5
        // STR plus 7 LUCK points set above.
        assertEquals(new RpgStatsManager.ResetAllResult(1, 2, 12L), result);
        assertEquals(1, stats.getLevel());
        assertEquals(0, stats.totalAllocated());
        for (Path file : stripped) {
            assertEquals(data(0), class_2507.method_30613(file.toFile()), "only the stat keys go");
        }
        assertEquals(data(40), class_2507.method_30613(untouched[0].toFile()));
        assertEquals(data(40, KEYS), class_2507.method_30613(untouched[1].toFile()), "not a UUID name");
        assertEquals(data(40, KEYS), class_2507.method_30613(untouched[2].toFile()), "a backup");
        // The online player's file lies in the same folder under its UUID, so the reset must also
        // have saved the new state there.
        PlayerRpgStats saved = read(class_2507.method_30613(dir.resolve(online.method_5667() + ".dat").toFile()));
        assertEquals(1, saved.getLevel(), "the online player's reset state is saved");
    }
}
