/*
 * Compares AttributeSnapshot's breakdown with the attribute instance's own computation. add puts
 * each modifier both on the instance and, with its source, into the shared breakdown list. The
 * tests then check the sum for each operation, the unclamped and final values, the order of the
 * modifiers and isChanged.
 */
package com.fenvitra.adventurersstats.client.stats;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvitra.adventurersstats.client.stats.ModifierSourceInfo.SourceKind;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.Vanilla;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_2561;

import org.junit.jupiter.api.Test;

/** The breakdown's recomputed total against the attribute's own clamped value. */
class AttributeSnapshotTest {
    private static final class_1322.class_1323 ADD = class_1322.class_1323.ADDITION;
    private static final class_1322.class_1323 BASE = class_1322.class_1323.MULTIPLY_BASE;
    private static final class_1322.class_1323 TOTAL = class_1322.class_1323.MULTIPLY_TOTAL;

    /**
     * Filled by add and read by each snapshot; it is cleared before being reused for instances
     * with no modifiers.
     */
    private final List<ModifierBreakdown> breakdown = new ArrayList<>();

    /** Adds the modifier to the instance and, attributed to the source, to the breakdown. */
    private void add(class_1324 instance, double amount, class_1322.class_1323 operation, SourceKind kind, String label) {
        class_1322 modifier = new class_1322(UUID.randomUUID(), label, amount, operation);
        instance.method_26837(modifier);
        breakdown.add(new ModifierBreakdown(modifier, new ModifierSourceInfo(class_2561.method_43470(label), kind)));
    }

    @Test
    void additionsThenBaseMultipliersThenProductOfTotalFactors() {
        class_1324 instance = new class_1324(Vanilla.ATTACK_DAMAGE, 10.0);
        add(instance, 2.0, ADD, SourceKind.STAT, "Strength");
        add(instance, 1.0, ADD, SourceKind.EQUIPMENT, "Sword");
        add(instance, -0.5, ADD, SourceKind.EQUIPMENT, "chest");
        add(instance, 0.5, BASE, SourceKind.EFFECT, "a");
        add(instance, 0.25, BASE, SourceKind.EFFECT, "b");
        add(instance, 0.1, TOTAL, SourceKind.EFFECT, "c");
        add(instance, 0.2, TOTAL, SourceKind.EFFECT, "d");
        AttributeSnapshot snapshot = new AttributeSnapshot(instance, breakdown);

        // Additions: 2 + 1 - 0.5 = 2.5; base multipliers: 0.5 + 0.25 = 0.75.
        assertEquals(2.5, snapshot.additionTotal(), 1e-12);
        assertEquals(0.75, snapshot.multiplyBaseTotal(), 1e-12);
        assertEquals(1.1 * 1.2, snapshot.multiplyTotalFactor(), 1e-12, "total factors multiply, not add");
        // (10 + 2.5) * (1 + 0.75) * 1.32: base multipliers act on the base plus the additions.
        assertEquals(28.875, snapshot.finalValue(), 1e-9);
        // The unclamped value must match what the instance itself computes, so both follow the
        // same order of operations.
        assertEquals(instance.method_6194(), snapshot.calculatedBeforeClamp(), 1e-9);
        assertTrue(snapshot.isChanged());

        // Grouped by operation; within one sorted by source kind, then label ignoring case.
        List<ModifierBreakdown> additions = snapshot.modifiers(ADD);
        // Here the equipment entries come before the stat entry, and "chest" comes before "Sword"
        // because case is ignored.
        assertEquals(List.of("chest", "Sword", "Strength"),
                additions.stream().map(m -> m.modifier().method_6185()).toList());
        assertEquals(2, snapshot.modifiers(TOTAL).size());
    }

    @Test
    void calculatedValueIsUnclampedWhileFinalValueIsClampedAndChangeIsDetected() {
        class_1324 clamped = new class_1324(Vanilla.KNOCKBACK_RESISTANCE, 0.0);
        add(clamped, 3.0, ADD, SourceKind.UNKNOWN, "x");
        add(clamped, 1.0, TOTAL, SourceKind.UNKNOWN, "y");
        AttributeSnapshot snapshot = new AttributeSnapshot(clamped, breakdown);
        // (0 + 3) × (1 + 1) = 6 before the clamp brings it down.
        assertEquals(6.0, snapshot.calculatedBeforeClamp(), 1e-12);
        assertEquals(1.0, snapshot.finalValue(), 1e-12, "knockback resistance is clamped to 0..1");

        breakdown.clear();
        AttributeSnapshot plain = new AttributeSnapshot(new class_1324(Vanilla.ARMOR, 4.0), breakdown);
        // Base 4 with no modifiers still shows 4, so it counts as unchanged.
        assertFalse(plain.isChanged());
        AttributeSnapshot clampOnly = new AttributeSnapshot(new class_1324(Vanilla.KNOCKBACK_RESISTANCE, 2.0), breakdown);
        assertTrue(clampOnly.isChanged(), "base 2 shows as 1 without any modifier");
        class_1324 infinite = new class_1324(Vanilla.KNOCKBACK_RESISTANCE, Double.POSITIVE_INFINITY);
        // An infinite base with no modifiers is not reported as changed.
        assertFalse(new AttributeSnapshot(infinite, breakdown).isChanged(), "not finite and unmodified");
    }
}
