/*
 * Pairs one attribute modifier with the source it was traced to.
 */
package com.fenvitra.adventurersstats.client.stats;

import net.minecraft.class_1322;

public record ModifierBreakdown(class_1322 modifier, ModifierSourceInfo source) {
}
