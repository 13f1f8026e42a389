/*
 * Checks RpgStatModifiers.apply, which turns a player's allocated stat points into attribute
 * modifiers, one per configured effect. JUnit makes a new instance for each test method, so each
 * test gets a fresh player and stats object. The tests set points, call apply and read back the
 * modifiers and final values. They cover amounts, operations and names, replacement on a second
 * apply, removal at zero points, removal of this mod's stale modifiers from any attribute, and
 * skipping of unusable effect entries.
 */
package com.fenvitra.adventurersstats.stats;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvitra.adventurersstats.server.RpgStatsManager;
import com.mojang.authlib.GameProfile;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.Vanilla;
import net.minecraft.class_1320;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Allocated points turned into attribute modifiers, and the cleanup of this mod's stale ones. */
class RpgStatModifiersTest {
    private static final class_1322.class_1323 ADD = class_1322.class_1323.ADDITION;
    private final class_3222 player = new class_3222(new MinecraftServer(Path.of("target", "t2-unused-world")),
            new GameProfile(UUID.randomUUID(), "Modified"));
    private final PlayerRpgStats stats = RpgStatsManager.get(player);

    /** Settings are changed in memory only, so reading the file again restores them. */
    @AfterEach
    void restoreConfig() {
        RpgStatsConfig.reload();
    }

    private List<class_1322> modifiers(class_1320 attribute) {
        // The modifiers are copied into a new list, so a test can remove entries from it without
        // touching the attribute.
        return new ArrayList<>(player.method_5996(attribute).method_6195());
    }

    private double value(class_1320 attribute) {
        return player.method_5996(attribute).method_6194();
    }

    @Test
    void amountIsPointsTimesValuePerPointReplacedOnReapplyAndRemovedAtZero() {
        stats.set(RpgStat.STR, 10);
        stats.set(RpgStat.VIT, 5);
        stats.set(RpgStat.AGI, 10);
        stats.set(RpgStat.INT, 40);
        RpgStatModifiers.apply(player);
        List<class_1322> damage = modifiers(Vanilla.ATTACK_DAMAGE);
        assertEquals(1, damage.size());
        // 10 STR points give 0.12 attack damage, so the default effect adds 0.012 per point.
        assertEquals(0.12, damage.get(0).method_6186(), 1e-12);
        assertEquals(ADD, damage.get(0).method_6182());
        // The name joins the mod prefix, the stat id and the attribute id with its colon turned
        // into an underscore.
        assertEquals("adventurers_stats.stat.str.minecraft_generic.attack_damage", damage.get(0).method_6185());
        // Max health is the base 20 plus 0.5 from 5 VIT points, which is 0.1 per point.
        assertEquals(20.5, value(Vanilla.MAX_HEALTH), 1e-9);
        // Attack speed is the base 4.0 raised by 0.8 percent, because this effect multiplies the
        // base rather than adding to it.
        assertEquals(4.0 * 1.008, value(Vanilla.ATTACK_SPEED), 1e-9, "MULTIPLY_BASE");

        stats.set(RpgStat.STR, 20);
        RpgStatModifiers.apply(player);
        List<class_1322> replaced = modifiers(Vanilla.ATTACK_DAMAGE);
        assertEquals(1, replaced.size(), "reapplying replaces, never stacks");
        // The modifier keeps the same UUID with a new amount, so a second apply does not stack.
        assertEquals(damage.get(0).method_6189(), replaced.get(0).method_6189());
        assertEquals(0.24, replaced.get(0).method_6186(), 1e-12);

        stats.set(RpgStat.STR, 0);
        stats.set(RpgStat.VIT, 0);
        RpgStatModifiers.apply(player);
        assertTrue(modifiers(Vanilla.ATTACK_DAMAGE).isEmpty(), "zero points removes the modifier");
        assertEquals(20.0, value(Vanilla.MAX_HEALTH), 1e-9);
    }

    @Test
    void staleOwnModifiersAreRemovedForeignOnesKeptAndInvalidEffectsSkipped() {
        stats.set(RpgStat.LUCK, 4);
        RpgStatModifiers.apply(player);
        class_1324 luck = player.method_5996(Vanilla.LUCK);
        // This modifier's name lacks the mod's prefix, so apply must leave it alone.
        class_1322 foreign = new class_1322(UUID.randomUUID(), "othermod.luck_bonus", 1.0, ADD);
        luck.method_26837(foreign);
        // Both of these carry the mod's prefix but match no current effect, one on LUCK and one on
        // ARMOR.
        luck.method_26837(new class_1322(UUID.randomUUID(), "adventurers_stats.stat.luck.old", 5.0, ADD));
        player.method_5996(Vanilla.ARMOR).method_26837(
                new class_1322(UUID.randomUUID(), "adventurers_stats.stat.vit.removed", 3.0, ADD));

        // LUCK's list edited: the vanilla effect moves to the end, unusable entries before it.
        List<RpgStatsConfig.StatEffectConfig> effects = new ArrayList<>();
        // Each of the first four rows has one flaw that apply must skip: an unknown operation, a
        // malformed id, an unregistered id and an empty id.
        String[][] edited = {{"minecraft:generic.luck", "BOGUS"}, {"Not A Valid Id!", "ADDITION"},
                {"modded:unregistered", "ADDITION"}, {"", "ADDITION"}, {"minecraft:generic.luck", "multiply_total"}};
        for (String[] e : edited) {
            RpgStatsConfig.StatEffectConfig effect = new RpgStatsConfig.StatEffectConfig();
            effect.attribute = e[0];
            effect.operation = e[1];
            effect.valuePerPoint = 0.5;
            effects.add(effect);
        }
        RpgStatsConfig.stat(RpgStat.LUCK).effects = effects;
        RpgStatModifiers.apply(player);

        List<class_1322> left = modifiers(Vanilla.LUCK);
        // Two remain: the foreign modifier and one from the last entry, worth 4 points times 0.5.
        // The modifier from the first apply and the stale one are gone.
        assertEquals(2, left.size(), left.toString());
        assertTrue(left.remove(foreign), "other mods' modifiers stay");
        assertEquals(class_1322.class_1323.MULTIPLY_TOTAL, left.get(0).method_6182(), "operation case ignored");
        assertEquals(2.0, left.get(0).method_6186(), 1e-12);
        assertTrue(modifiers(Vanilla.ARMOR).isEmpty(), "stale modifiers go from every attribute");
    }
}
