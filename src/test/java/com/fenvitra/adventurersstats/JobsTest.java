/*
 * Plays each player-facing feature through a scripted game session driven by text. run feeds lines
 * such as chat commands, key presses, clicks and ticks to the game and returns what they print.
 * The tests check that text together with the server's PlayerRpgStats and the client's
 * ClientRpgStats cache. freshGame starts each test from a new game with creative off and the
 * player's stat data erased. restore then unloads the optional mods, deletes the config file and
 * reloads, so no test's mod or config changes reach the next. at turns a widget label from the
 * "screen" dump into click coordinates, and openStats and openDetails build on it to reach the two
 * stat screens.
 */
package com.fenvitra.adventurersstats;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvitra.adventurersstats.client.config.AdventurersStatsConfig;
import com.fenvitra.adventurersstats.client.rpg.ClientRpgStats;
import com.fenvitra.adventurersstats.client.rpg.RpgStatsNetworking;
import com.fenvitra.adventurersstats.server.RpgStatsManager;
import com.fenvitra.adventurersstats.stats.PlayerRpgStats;
import com.fenvitra.adventurersstats.stats.RpgStat;
import com.fenvitra.adventurersstats.stats.RpgStatsConfig;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.ArrowEntity;
import net.minecraft.Vanilla;
import net.minecraft.ZombieEntity;
import net.minecraft.class_1282;
import net.minecraft.class_1322;
import net.minecraft.class_1937;
import net.minecraft.class_3222;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.host.StandInGame;

/** One test per player-facing job, played through the stand-in game as a person would. */
class JobsTest {
    /**
     * Matches one widget line of the "screen" dump: groups 1 and 2 are its left and top, 3 and 4
     * its width and height, and 5 the quoted label; the token after the size is skipped and any
     * text after the label is allowed.
     */
    private static final Pattern WIDGET = Pattern.compile("(?:button|field) (\\d+),(\\d+) (\\d+)x(\\d+) \\S+ \"(.*?)\".*");
    private StandInGame game;

    @BeforeEach
    void freshGame() {
        game = StandInGame.start();
        // "reset erase" leaves the player at level 1 with no points, as
        // adminCommandsUnderBothNamesAndRefusedBelowLevelTwo checks, so every test's level and
        // point counts start from there.
        run("creative off", "/astats reset erase", "tick 70");
    }

    @AfterEach
    void restore() throws Exception {
        // Tests load these mods with the "mod" command, and the loaded flag lives on the shared
        // FabricLoader instance, so it is cleared here or later tests would still see the mods'
        // labels.
        for (String mod : new String[] {"puffish_skills", "trinkets", "adventurers_titles", "spell_power"}) {
            FabricLoader.getInstance().markUnloaded(mod);
        }
        // Without the file the next reload writes the defaults again, which undoes the edit made
        // in configFileIsWrittenWhenMissingAndReloadPicksUpAnEditedFile; the reload is skipped
        // once the game has stopped.
        Files.deleteIfExists(FabricLoader.getInstance().getConfigDir().resolve("adventurers_stats.json"));
        if (game.isRunning()) {
            run("/astats reload");
        }
    }

    /**
     * Runs the lines in order and joins all their output with newlines, so callers can search it
     * with contains whichever line printed the text.
     */
    private String run(String... lines) {
        List<String> out = new ArrayList<>();
        for (String line : lines) {
            out.addAll(game.run(line));
        }
        return String.join("\n", out);
    }

    private PlayerRpgStats stats() {
        return RpgStatsManager.get(game.player());
    }

    /** The centre "x y" of the n-th (0-based) button or field showing this text, e.g. the n-th stat row's "+". */
    private String at(String label, int index) {
        for (String line : run("screen").split("\n")) {
            Matcher m = WIDGET.matcher(line.trim());
            // index-- runs only on lines whose label matches, so index counts matches of this
            // label alone; for index 1 the first "+" takes it to 0 and the second "+" is returned.
            if (m.matches() && m.group(5).equals(label) && index-- == 0) {
                // Centre by integer division: a widget at 100,40 sized 21x10 gives "110 45".
                return (Integer.parseInt(m.group(1)) + Integer.parseInt(m.group(3)) / 2) + " "
                        + (Integer.parseInt(m.group(2)) + Integer.parseInt(m.group(4)) / 2);
            }
        }
        // Also reached when fewer than index + 1 widgets show the label.
        throw new AssertionError("nothing shows " + label);
    }

    /** Opens the stats screen by its key; the second tick is the screen's first, which takes the sync reply. */
    private void openStats() {
        run("key K", "tick", "tick");
        assertTrue(run("screen").contains("RpgStatsScreen \"Character Stats\""));
    }

    private void openDetails() {
        openStats();
        run("click Attribute Details");
        assertTrue(run("screen").contains("AttributeDetailsScreen"));
    }

    /** One point, sent as the client sends it: the server's receiver spends it. */
    private void allocate(RpgStat stat) {
        // Tests read the server's stats right after this call without a tick, so the server's
        // receiver has already run when it returns.
        RpgStatsNetworking.allocate(stat);
    }

    @Test
    void configFileIsWrittenWhenMissingAndReloadPicksUpAnEditedFile() throws Exception {
        // Deleting first shows that reload writes a missing file, with configVersion 11 and an
        // initial primary cap of 255.
        Path file = FabricLoader.getInstance().getConfigDir().resolve("adventurers_stats.json");
        Files.deleteIfExists(file);
        assertTrue(run("/astats reload").contains("Adventurer's Stats config reloaded"));
        JsonObject json = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        assertEquals(11, json.get("configVersion").getAsInt());
        assertEquals(255, json.getAsJsonObject("progression").get("primaryInitialMax").getAsInt());

        // Raising the cap to 300 and reloading makes the STR row, which is at 0 after the erase,
        // read "0 / 300".
        json.getAsJsonObject("progression").addProperty("primaryInitialMax", 300);
        Files.writeString(file, json.toString());
        run("/astats reload");
        openStats();
        assertTrue(run("screen").contains("\"0 / 300\""), "STR's cap comes from the edited file");
    }

    @Test
    void killXpReachesALevelAndTheGainBannerShowsOnTheHud() {
        // 340 XP stays below the 350 needed at level 1, so the 10 XP from one zombie kill makes
        // exactly 350: level 2, XP back to 0 and 2 points.
        run("/astats xp add 340");
        assertEquals(1, stats().getLevel());
        String out = run("kill zombie");
        assertEquals(2, stats().getLevel());
        assertEquals(0L, stats().getStatXp());
        assertEquals(2L, stats().getAvailablePoints());
        assertEquals(2L, ClientRpgStats.availablePoints(), "the client is synced before the banner");
        assertTrue(run("hud").contains("\"2 stat points gained!\""));
        assertTrue(out.contains("[sound] field_15195 pitch 1.0 volume " + RpgStatsConfig.notificationVolume()), out);
    }

    @Test
    void killXpGoesToTheLastAttackerAndTheArrowsOwnerButNeverForAPlayer() {
        RpgStatsConfig.data().rewards.rewardMode = "all_living"; // so only the player rule keeps Alex's death from paying
        run("kill zombie last");
        // Each zombie kill is worth 10 XP: the first kill gives 10, the arrow kill brings the
        // total to 20, and the player's death adds nothing.
        assertEquals(10L, stats().getStatXp(), "Steve hit the zombie, a fall killed it");
        // The arrow kill action also names Steve as attacker; here the hit records the arrow alone.
        class_1937 world = game.player().getWorld();
        // Fires the death event directly with a damage source whose attacker is an arrow shot by
        // the player, so the reward has to be traced back to the arrow's owner.
        ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(new ZombieEntity(world),
                new class_1282(new ArrowEntity(world, game.player()), null));
        assertEquals(20L, stats().getStatXp(), "the arrow's owner");
        run("kill player");
        assertEquals(20L, stats().getStatXp());
    }

    @Test
    void plusThenSaveAllocatesOnTheServerAndChangesTheAttribute() {
        run("/astats points add 5");
        openStats();
        // The first "+" belongs to the STR row; both clicks only raise the screen's pending count
        // until Save is pressed.
        run("click " + at("+", 0));
        run("click " + at("+", 0));
        assertTrue(run("screen").contains("\"Pending: 2\""));
        assertEquals(0, stats().get(RpgStat.STR), "nothing is sent before Save");
        // Save sends the pending points as one batch. Afterwards 5 - 2 = 3 points remain, and each
        // STR point adds 0.012 attack damage, so base 1 reads 1.024.
        run("click Save", "tick");
        assertEquals(2, stats().get(RpgStat.STR));
        assertEquals(3L, stats().getAvailablePoints());
        assertTrue(run("attributes").contains("generic.attack_damage (Attack Damage): base 1, value 1.024"));
        String screen = run("screen");
        assertTrue(screen.contains("\"2 / 255\"") && !screen.contains("Pending"), screen);
    }

    @Test
    void adminCommandsUnderBothNamesAndRefusedBelowLevelTwo() {
        // Points go to 5, then to 3 after removing 2, then back to 5 once 350 XP reaches level 2
        // and grants 2; one point is spent on STR and reset refunds it, giving 5 again.
        assertTrue(run("/astats points add 5").contains("Added 5 stat points to Steve"));
        assertTrue(run("/adventurersstats points remove Steve 2").contains("Removed 2 stat points from Steve"));
        String xp = run("/astats xp add 350");
        assertTrue(xp.contains("Added 350 stat XP to Steve") && xp.contains("2 stat points gained from XP by Steve"), xp);
        assertEquals(5L, stats().getAvailablePoints());
        allocate(RpgStat.STR);
        assertTrue(run("/astats reset").contains("Reset the stats of Steve: 1 points refunded"));
        assertEquals(5L, stats().getAvailablePoints());
        // Unlike reset, erasing also drops the points and the level, to 0 and 1.
        assertTrue(run("/adventurersstats reset erase").contains("Erased all stat data of Steve"));
        assertEquals(0L, stats().getAvailablePoints());
        assertEquals(1, stats().getLevel());
        assertTrue(run("/astats resetall confirm").contains("Reset stats of 1 online and"));

        // At permission level 0 both command names are unknown, and the points are not added.
        run("op 0");
        assertTrue(run("/astats points add 3").contains("Unknown or incomplete command"));
        assertTrue(run("/adventurersstats points add 3").contains("Unknown or incomplete command"));
        assertEquals(0L, stats().getAvailablePoints());
    }

    @Test
    void resetOrbRefundsAndIsSpentOnlyWhenSomethingWasResetOutsideCreative() {
        assertTrue(run("tab").contains("adventurers_stats:stat_reset_orb (Stat Reset Orb)"));
        run("give stat_reset_orb 3");
        assertTrue(run("tooltip").contains("Use to refund every allocated stat point"));
        // With nothing allocated the use is refused and all 3 orbs stay.
        String nothing = run("use");
        assertTrue(nothing.contains("main hand: 3 Stat Reset Orb") && nothing.contains("No allocated stat points to reset"), nothing);

        run("/astats points add 4");
        allocate(RpgStat.STR);
        allocate(RpgStat.VIT);
        // The two allocated points are refunded, available returns to 4, and one orb is used,
        // leaving 2.
        String used = run("use");
        assertTrue(used.contains("main hand: 2 Stat Reset Orb") && used.contains("Stats reset: 2 points refunded"), used);
        assertEquals(0, stats().totalAllocated());
        assertEquals(4L, stats().getAvailablePoints());

        allocate(RpgStat.LUCK);
        // In creative the refund still happens, but the orb count stays at 2.
        run("creative on");
        String creative = run("use");
        assertTrue(creative.contains("main hand: 2 Stat Reset Orb") && creative.contains("Stats reset: 1 points refunded"), creative);
    }

    @Test
    void statsSurviveAServerRestart() {
        run("/astats points add 3", "/astats xp add 100");
        allocate(RpgStat.STR);
        class_3222 before = game.player();
        // A restart gives a new player object, so the values checked next must come back from
        // saved data and not from the old object.
        run("restart");
        assertNotSame(before, game.player());
        assertEquals(1, stats().get(RpgStat.STR));
        assertEquals(2L, stats().getAvailablePoints());
        assertEquals(100L, stats().getStatXp());
        // One STR point gives attack damage 1 + 0.012.
        assertTrue(run("attributes").contains("value 1.012"), "the modifier is applied again on join");
        assertEquals(2L, ClientRpgStats.availablePoints());
    }

    @Test
    void respawnAndDimensionChangeKeepStatsAndModifiers() {
        run("/astats points add 3");
        allocate(RpgStat.VIT);
        // Dying and changing dimension both replace the player object. After each, VIT 1 must
        // still give max health 20 + 0.1, and the client must still hold the value.
        for (String move : new String[] {"die", "dimension"}) {
            class_3222 before = game.player();
            run(move);
            assertNotSame(before, game.player(), move);
            assertEquals(1, stats().get(RpgStat.VIT), move);
            assertEquals(2L, stats().getAvailablePoints(), move);
            assertTrue(run("attributes").contains("generic.max_health (Max Health): base 20, value 20.1"), move);
            assertEquals(1, ClientRpgStats.value(RpgStat.VIT), move);
        }
    }

    @Test
    void leavingClearsTheClientCacheAndJoiningSyncsItAgain() {
        run("/astats points add 4");
        assertTrue(ClientRpgStats.synced());
        assertEquals(4L, ClientRpgStats.availablePoints());
        // Leaving empties the client cache, and joining fills it again from a new sync; the
        // server's 4 points are unchanged.
        run("leave");
        assertFalse(ClientRpgStats.synced());
        assertEquals(0L, ClientRpgStats.availablePoints());
        run("join");
        assertTrue(ClientRpgStats.synced());
        assertEquals(4L, ClientRpgStats.availablePoints());
    }

    @Test
    void emptyNamedModifiersAreLabelledSkillTreeOnlyWithThatMod() {
        // The modifier gets an empty name, which SkillTreeSourceSync counts as a skill-tree
        // modifier only while the skill-tree mod is loaded; without that mod the row reads
        // "Unknown source".
        run("modifier generic.luck 2");
        openDetails();
        run("click Luck");
        assertTrue(run("screen").contains("\"  +2  Unknown source\""));

        // The two Esc presses close the details and stats screens. After the mod is loaded, one
        // tick lets the server's end-of-tick check see the changed set and resend it before the
        // details screen opens again.
        run("key ESC", "key ESC", "mod puffish_skills", "tick");
        openDetails();
        run("click Luck");
        assertTrue(run("screen").contains("\"  +2  Skill tree\""));
    }

    @Test
    void statsScreenOpensByKeyAndByTheInventoryButtons() {
        openStats();
        run("key ESC");
        assertEquals("no screen open", run("screen"));

        // Each pair holds the command that opens an inventory screen and that screen's title. The
        // "S" button there opens the stats screen, Esc returns to that same inventory, and a
        // second Esc closes it.
        for (String[] inventory : new String[][] {{"inventory", "\"Inventory\""}, {"creative_inventory", "\"Creative Inventory\""}}) {
            run(inventory[0]);
            run("click " + at("S", 0));
            assertTrue(run("screen").contains("RpgStatsScreen"), inventory[0]);
            run("key ESC");
            assertTrue(run("screen").contains(inventory[1]), "Esc goes back to " + inventory[1]);
            run("key ESC");
        }
    }

    @Test
    void holdingPlusRepeatsAndCancelDropsPendingPoints() {
        run("/astats points add 10");
        openStats();
        // Held: one point on the press, then after a 5-tick pause one every 2 ticks until released.
        run("hold " + at("+", 0), "tick 10", "release", "tick 5");
        String held = run("screen");
        assertTrue(held.contains("\"Pending: 3\""), held);
        // Cancel drops the 3 pending points on the client, so the screen shows all 10 again, and
        // after a tick the server still has nothing allocated.
        run("click Cancel");
        String screen = run("screen");
        assertTrue(screen.contains("\"Points: 10\"") && !screen.contains("Pending"), screen);
        run("tick");
        assertEquals(0, stats().get(RpgStat.STR));
        assertEquals(10L, stats().getAvailablePoints());
    }

    @Test
    void trinketTitleAndSpellPowerSourcesAreLabelledOnlyWhileTheirModIsLoaded() {
        // The trinket adds 6 armor and the title adds 2; the modifier added next has a fixed UUID
        // and the name "innate".
        run("trinket iron_chestplate", "title hero \"\" generic.armor 2"); // no name: labelled by its id
        game.player().method_5996(Vanilla.ARMOR).method_26837(new class_1322(
                UUID.fromString("5189be96-c957-38cd-ba5a-6f5b7cba7964"), "innate", 0.5, class_1322.class_1323.ADDITION));
        // The first pass runs with the three mods unloaded and expects none of the labels. The
        // step at the end of the loop loads the mods and ticks, so the second pass expects all
        // three labels.
        for (boolean loaded : new boolean[] {false, true}) {
            openDetails();
            run("click Armor");
            String screen = run("screen");
            assertEquals(loaded, screen.contains("\"  +6  Trinket: Iron Chestplate (chest/necklace)\""), screen);
            assertEquals(loaded, screen.contains("\"  +2  Title: hero\""), screen);
            assertEquals(loaded, screen.contains("\"  +0.5  Spell Power innate bonus\""), screen);
            run("key ESC", "key ESC", "mod trinkets", "mod adventurers_titles", "mod spell_power", "tick");
        }
    }

    @Test
    void detailsScreenSearchesFiltersAndNamesModifierSources() {
        // Makes the filter start at Off, whatever the client config file holds.
        AdventurersStatsConfig.setAlteredOnly(false); // the filter is remembered in the client config file
        run("/astats points add 2", "equip diamond_sword", "effect strength");
        allocate(RpgStat.STR);
        allocate(RpgStat.AGI);
        openDetails();
        // One STR point, one AGI point, the sword and Strength together change 3 of the 8 listed
        // attributes.
        assertTrue(run("screen").contains("\"8 of 8 attributes\""));
        run("click Altered only: Off");
        assertTrue(run("screen").contains("\"3 of 8 attributes\""));
        run("click Attack Speed"); // base 4, -2.4 from the sword, then +0.08% of the 1.6
        // 1.6 × 1.0008 = 1.60128, shown rounded as 1.6013.
        assertTrue(run("screen").contains("\"Base multipliers +0.08% = 1.6013\""));
        run("click Attack Damage");
        String sources = run("screen");
        assertTrue(sources.contains("\"  +6  Diamond Sword (Main hand)\""), sources);
        assertTrue(sources.contains("\"  +3  Effect: Strength 1\""), sources);
        assertTrue(sources.contains("\"  +0.012  Stat: Strength\""), sources);

        // Turns the filter back on, clicks into the search field and types. "speed" matches both
        // "Speed" and "Attack Speed", so the match ignores case, and Luck drops out.
        run("click Altered only: On", "click " + at("Search attributes...", 0), "type speed");
        String searched = run("screen");
        assertTrue(searched.contains("\"2 of 8 attributes\"") && searched.contains("\"Speed\"")
                && searched.contains("\"Attack Speed\"") && !searched.contains("\"Luck\""), searched);
        // Esc from the details screen goes back to the stats screen rather than closing every
        // screen.
        run("key ESC");
        assertTrue(run("screen").contains("RpgStatsScreen"));
    }

    @Test
    void pointGainBannerNamesOneOrSeveralPointsAndGoesAway() {
        // One point gets the singular text and three points get the counted one; the second grant
        // replaces the first banner.
        assertTrue(run("/astats points add 1", "hud").contains("\"Stat point gained!\""));
        assertTrue(run("/astats points add 3", "hud").contains("\"3 stat points gained!\""));
        int duration = RpgStatsConfig.notificationDurationTicks(); // 65 by default
        // The banner still shows after duration - 1 ticks and is gone after one more, so it lasts
        // exactly the configured number of ticks from the last grant.
        assertTrue(run("tick " + (duration - 1), "hud").contains("\"3 stat points gained!\""));
        assertTrue(run("tick", "hud").contains("hud: nothing drawn"));
    }

    @Test
    void unknownSyncedModifierIsLoggedOnceWhenDetailsCollectAttributes() {
        run("modifier generic.luck 1.5 Unknown synced attribute modifier");
        PrintStream err = System.err;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        // Standard error is swapped for a buffer so the log lines can be counted, and the finally
        // block puts it back even when a step fails.
        System.setErr(new PrintStream(captured, true, StandardCharsets.UTF_8));
        try {
            openDetails();
            // Waiting, going back and reopening the details screen makes it collect attributes
            // again, so a second log line would appear if every collection logged.
            run("tick 3", "key ESC", "click Attribute Details", "tick");
        } finally {
            System.setErr(err);
        }
        String log = captured.toString(StandardCharsets.UTF_8);
        // Splitting with limit -1 keeps trailing empty parts, so the part count minus one counts
        // the message correctly even when it ends the log.
        assertEquals(1, log.split("Unknown synced attribute modifier detected", -1).length - 1, log);
        assertTrue(log.contains("player Steve: attribute=minecraft:generic.luck") && log.contains("amount=1.5"), log);
    }
}
