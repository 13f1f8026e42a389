/*
 * Checks how RpgStatsConfig loads its JSON from the Fabric config folder. Edits are merged with
 * defaults, and older configVersion files get settings with changed defaults reset. The legacy
 * file name is used when the current file is missing, and a malformed file is replaced by
 * defaults. Each test writes a file, calls reload, then checks the getters and the file saved back
 * under the current name. Deleting both files and reloading after each test restores the defaults.
 */
package com.fenvitra.adventurersstats.stats;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.ArmorStandEntity;
import net.minecraft.CowEntity;
import net.minecraft.ZombieEntity;
import net.minecraft.class_1309;
import net.minecraft.class_1937;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Config files merged with defaults and migrated by version, and the kill-reward modes. */
class RpgStatsConfigFileTest {
    private static final Path DIR = FabricLoader.getInstance().getConfigDir();
    private static final Path CURRENT = DIR.resolve("adventurers_stats.json");
    private static final Path LEGACY = DIR.resolve("adventurers_stats_rpg.json");

    @AfterEach
    void restoreDefaultConfig() throws Exception {
        Files.deleteIfExists(CURRENT);
        Files.deleteIfExists(LEGACY);
        RpgStatsConfig.reload();
    }

    private static void write(Path file, String json) throws Exception {
        Files.createDirectories(DIR);
        Files.writeString(file, json);
    }

    private static JsonObject saved() throws Exception {
        return JsonParser.parseString(Files.readString(CURRENT)).getAsJsonObject();
    }

    /** Every section edited except "ui"; only the STR stat is listed. */
    private static String edited(int version, int maxLevel) {
        // Every value here differs from its default, so each assertion shows whether an edit was
        // kept or reset.
        return "{\"configVersion\": " + version + ", \"progression\": {\"primaryInitialMax\": 200,"
                + " \"primaryUnlockAt\": 300, \"maxLevel\": " + maxLevel + ", \"pointsPerLevel\": 5,"
                + " \"milestoneEveryLevels\": 3, \"milestoneBonusPoints\": 1},"
                + " \"xp\": {\"baseRequirement\": 10.0, \"growthPerLevel\": 1.0, \"maxRequirement\": 99},"
                + " \"rewards\": {\"rewardMode\": \"hostile_only\", \"xpPerDefeat\": 2},"
                + " \"stats\": {\"str\": {\"max\": 50, \"effects\": [{\"attribute\": \"minecraft:generic.luck\"}]}}}";
    }

    @Test
    void olderVersionsGetChangedDefaultsResetWhileEditsAreKeptAndMissingPartsAdded() throws Exception {
        ZombieEntity zombie = new ZombieEntity(new class_1937(false));
        for (int version = 8; version <= 11; version++) {
            write(CURRENT, edited(version, 100));
            RpgStatsConfig.reload();
            String v = "configVersion " + version;
            // Files older than version 9 have primaryUnlockAt reset to the default 500, while from
            // version 9 on the edited 300 stays.
            assertEquals(version < 9 ? 500 : 300, RpgStatsConfig.primaryUnlockRequirement(), v);
            assertEquals(version < 10 ? 251 : 100, RpgStatsConfig.maxLevel(), v);
            // When reset, level 30 gives 2 + 10 as a milestone. The kept edits give 5 + 1, because
            // 30 is a multiple of 3.
            assertEquals(version < 10 ? 12 : 6, RpgStatsConfig.pointsGrantedForLevel(30), v);
            // Below version 11 the XP and reward settings reset. When kept, level 10 needs 10 +
            // 1*9 = 19 XP and a zombie gives 2.
            assertEquals(version < 11 ? 1700L : 19L, RpgStatsConfig.xpRequiredFor(10), v);
            assertEquals(version < 11 ? 10L : 2L, RpgStatsConfig.xpFor(zombie), v);
            assertEquals(version < 11 ? "combat_only" : "hostile_only", RpgStatsConfig.data().rewards.rewardMode, v);
            assertEquals(200, RpgStatsConfig.maxPerStat(RpgStat.STR, false), v);
            assertEquals(50, RpgStatsConfig.stat(RpgStat.STR).max, v);
            // Only str is in the file, yet every stat must be filled in from the defaults.
            for (RpgStat stat : RpgStat.values()) {
                assertTrue(RpgStatsConfig.data().stats.containsKey(stat.id()), v + " " + stat);
            }
            // The file has no ui section, so this default applies at every version.
            assertEquals(65, RpgStatsConfig.notificationDurationTicks(), v);

            JsonObject saved = saved();
            // The saved file is rewritten at version 11 with the values in effect, including stats
            // the file lacked.
            assertEquals(11, saved.get("configVersion").getAsInt(), v);
            assertEquals(RpgStatsConfig.maxLevel(), saved.getAsJsonObject("progression").get("maxLevel").getAsInt(), v);
            assertTrue(saved.getAsJsonObject("stats").has("luck"), v);
        }
    }

    @Test
    void legacyFileIsReadWhenCurrentIsMissingAndMalformedFileIsReplacedByDefaults() throws Exception {
        Files.deleteIfExists(CURRENT);
        write(LEGACY, edited(11, 77));
        RpgStatsConfig.reload();
        assertEquals(77, RpgStatsConfig.maxLevel());
        // Reading the legacy file saves it under the current name and leaves the legacy file in
        // place.
        assertEquals(77, saved().getAsJsonObject("progression").get("maxLevel").getAsInt(), "saved under the new name");
        assertTrue(Files.exists(LEGACY));
        write(CURRENT, edited(11, 60));
        RpgStatsConfig.reload();
        assertEquals(60, RpgStatsConfig.maxLevel(), "the current file wins");

        Files.delete(LEGACY);
        // The JSON is cut off mid-object, so parsing fails and the defaults are loaded and written
        // over it.
        write(CURRENT, "{ \"configVersion\": 11, \"progression\": { \"maxLevel\": ");
        RpgStatsConfig.reload();
        assertEquals(251, RpgStatsConfig.maxLevel());
        assertEquals(251, saved().getAsJsonObject("progression").get("maxLevel").getAsInt(), "file overwritten");
    }

    @Test
    void rewardModesDecideWhichDefeatsEarnXp() {
        class_1937 world = new class_1937(false);
        class_1309[] entities = {new ZombieEntity(world), new CowEntity(world), new ArmorStandEntity(world)};
        RpgStatsConfig.RewardsConfig rewards = RpgStatsConfig.data().rewards;
        rewards.xpPerDefeat = 7L;
        // Each row is a mode, then the XP for the zombie, cow and armor stand. combat_only and
        // hostile_only pay only for the zombie, and ALL_MOBS, despite its capitals, adds the cow.
        // all_living pays for all three, an unknown mode pays nothing, and null acts like
        // combat_only.
        Object[][] modes = {{"combat_only", 7L, 0L, 0L}, {"hostile_only", 7L, 0L, 0L}, {"ALL_MOBS", 7L, 7L, 0L},
                {"all_living", 7L, 7L, 7L}, {"everything", 0L, 0L, 0L}, {null, 7L, 0L, 0L}};
        for (Object[] mode : modes) {
            rewards.rewardMode = (String) mode[0];
            for (int i = 0; i < entities.length; i++) {
                assertEquals(mode[i + 1], RpgStatsConfig.xpFor(entities[i]), mode[0] + " " + entities[i].method_5864());
            }
        }
        assertEquals(0L, RpgStatsConfig.xpFor(null));
        rewards.xpPerDefeat = 0L;
        assertEquals(0L, RpgStatsConfig.xpFor(entities[0]), "zero XP per defeat awards nothing");
    }
}
