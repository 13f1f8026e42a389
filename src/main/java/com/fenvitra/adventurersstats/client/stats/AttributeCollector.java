/*
 * Builds the per-attribute modifier breakdown for a player. It resolves modifier sources once,
 * then walks every registered attribute the player has an instance of. There it pairs each nonzero
 * modifier with its source and wraps the results in an `AttributeSnapshot`. A modifier with no
 * resolved source gets a label from its own name and kind `MODDED`, and some are also reported to
 * `UnknownModifierDiagnostics`. The list is sorted case-insensitively by attribute display text.
 */
package com.fenvitra.adventurersstats.client.stats;

import com.fenvitra.adventurersstats.client.diagnostics.UnknownModifierDiagnostics;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1074;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_1657;
import net.minecraft.class_2561;
import net.minecraft.class_7923;

public final class AttributeCollector {
    /**
     * Amounts at or below this magnitude count as zero and are left out of the breakdown.
     */
    private static final double ZERO_MODIFIER_EPSILON = 1.0E-12D;

    private AttributeCollector() {
    }

    public static List<AttributeSnapshot> collect(class_1657 player) {
        // Built once per call, keyed by modifier UUID, and shared by all attributes.
        Map<UUID, ModifierSourceInfo> sources = ModifierSourceResolver.collect(player);
        List<AttributeSnapshot> result = new ArrayList<>();

        class_7923.field_41190.method_10220().forEach(attribute -> {
            class_1324 instance = player.method_5996(attribute);
            // Attributes the player has no instance for are left out of the result.
            if (instance == null) {
                return;
            }

            List<ModifierBreakdown> modifiers = new ArrayList<>();
            for (class_1322 modifier : instance.method_6195()) {
                // Skip modifiers whose value is effectively zero
                if (Math.abs(modifier.method_6186()) <= ZERO_MODIFIER_EPSILON) {
                    continue;
                }

                ModifierSourceInfo source = sources.get(modifier.method_6189());
                // With no known source, the label is the modifier's own name, or the translated
                // unknown key if the name is null or blank. The kind is `MODDED`, not `UNKNOWN`.
                if (source == null) {
                    String name = modifier.method_6185();
                    if (UnknownModifierDiagnostics.isUnknownSyncedModifier(name)) {
                        UnknownModifierDiagnostics.report(player, attribute, instance, modifier);
                    }

                    class_2561 label = name != null && !name.isBlank()
                            ? class_2561.method_43470(name)
                            : class_2561.method_43471("adventurers_stats.source.unknown");
                    source = new ModifierSourceInfo(label, ModifierSourceInfo.SourceKind.MODDED);
                }

                modifiers.add(new ModifierBreakdown(modifier, source));
            }

            result.add(new AttributeSnapshot(instance, modifiers));
        });

        // Sorted case-insensitively on the string `class_1074.method_4662` returns for each
        // attribute's `method_26830`, so the order follows that text.
        result.sort(Comparator.comparing(
                snapshot -> class_1074.method_4662(snapshot.attribute().method_26830()),
                String.CASE_INSENSITIVE_ORDER
        ));
        return result;
    }
}
