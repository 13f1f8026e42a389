/*
 * Holds a summary of one attribute instance. It reads the base and final values, groups the given
 * modifiers by operation and sorts each group. It then precomputes the three operation totals and
 * a recomputed value. `AttributeCollector` builds one per attribute. `calculatedBeforeClamp` is
 * computed from the grouped modifiers alone, so it can differ from `finalValue`, which is read
 * from the instance.
 */
package com.fenvitra.adventurersstats.client.stats;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1320;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public final class AttributeSnapshot {
    private final class_1320 attribute;
    private final class_2960 id;
    private final double baseValue;
    private final double finalValue;
    private final Map<class_1322.class_1323, List<ModifierBreakdown>> modifiers;
    private final double additionTotal;
    private final double multiplyBaseTotal;
    private final double multiplyTotalFactor;
    private final double calculatedBeforeClamp;

    public AttributeSnapshot(class_1324 instance, List<ModifierBreakdown> resolvedModifiers) {
        this.attribute = instance.method_6198();
        this.id = class_7923.field_41190.method_10221(this.attribute);
        this.baseValue = instance.method_6201();
        this.finalValue = instance.method_6194();

        // An `EnumMap` with a list for every operation, so the `get` in the next loop and
        // `modifiers(op)` never return null.
        Map<class_1322.class_1323, List<ModifierBreakdown>> grouped = new EnumMap<>(class_1322.class_1323.class);
        for (class_1322.class_1323 operation : class_1322.class_1323.values()) {
            grouped.put(operation, new ArrayList<>());
        }

        for (ModifierBreakdown modifier : resolvedModifiers) {
            // Each modifier goes only into the group for its own operation.
            grouped.get(modifier.modifier().method_6182()).add(modifier);
        }

        // Sorts by source kind in enum declaration order (`EQUIPMENT` first, `UNKNOWN` last), then
        // by source label, then by modifier name, both ignoring case.
        Comparator<ModifierBreakdown> comparator = Comparator
                .comparing((ModifierBreakdown modifier) -> modifier.source().kind().ordinal())
                .thenComparing(modifier -> modifier.source().label().getString(), String.CASE_INSENSITIVE_ORDER)
                .thenComparing(modifier -> modifier.modifier().method_6185(), String.CASE_INSENSITIVE_ORDER);

        for (List<ModifierBreakdown> list : grouped.values()) {
            list.sort(comparator);
        }

        // `modifiers()` returns these same lists, not copies.
        this.modifiers = grouped;
        // Amounts in the `field_6328` and `field_6330` groups are summed; an empty group gives 0.
        this.additionTotal = grouped.get(class_1322.class_1323.field_6328).stream()
                .mapToDouble(modifier -> modifier.modifier().method_6186())
                .sum();
        this.multiplyBaseTotal = grouped.get(class_1322.class_1323.field_6330).stream()
                .mapToDouble(modifier -> modifier.modifier().method_6186())
                .sum();

        double factor = 1.0D;
        // Total multipliers compound: two +10% modifiers give 1.1 × 1.1 = 1.21, not 1.2. An empty
        // group leaves the factor at 1.
        for (ModifierBreakdown modifier : grouped.get(class_1322.class_1323.field_6331)) {
            factor *= 1.0D + modifier.modifier().method_6186();
        }
        this.multiplyTotalFactor = factor;

        // Order mirrors vanilla: additions first, then base multipliers, then the product of total
        // multipliers. Example: base 10, +2, +50% base, ×1.1 total gives (10+2+6)×1.1 = 19.8.
        double calculated = baseValue + additionTotal;
        calculated += calculated * multiplyBaseTotal;
        calculated *= multiplyTotalFactor;
        this.calculatedBeforeClamp = calculated;
    }

    public class_1320 attribute() {
        return attribute;
    }

    public class_2960 id() {
        return id;
    }

    public double baseValue() {
        return baseValue;
    }

    public double finalValue() {
        return finalValue;
    }

    public List<ModifierBreakdown> modifiers(class_1322.class_1323 operation) {
        return modifiers.get(operation);
    }

    /**
     * Any remaining modifier counts as a change. With none, a non-finite base or final value
     * counts as unchanged; otherwise a difference above 1e-9 counts.
     */
    public boolean isChanged() {
        if (!modifiers.values().stream().allMatch(List::isEmpty)) {
            return true;
        }
        if (!Double.isFinite(baseValue) || !Double.isFinite(finalValue)) {
            return false;
        }

        return Math.abs(baseValue - finalValue) > 1.0E-9D;
    }

    public boolean hasFiniteValue() {
        return Double.isFinite(baseValue) && Double.isFinite(finalValue);
    }

    public double additionTotal() {
        return additionTotal;
    }

    public double multiplyBaseTotal() {
        return multiplyBaseTotal;
    }

    public double multiplyTotalFactor() {
        return multiplyTotalFactor;
    }

    public double calculatedBeforeClamp() {
        return calculatedBeforeClamp;
    }
}
