/*
 * Creates and registers the stat reset orb, which stacks to 16, in a static initializer, so the
 * first reference to STAT_RESET_ORB performs the registry call. register() separately adds the orb
 * to an item group's entries and must be called for it to appear there.
 */
package com.fenvitra.adventurersstats.item;

import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.minecraft.class_1792;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7706;
import net.minecraft.class_7923;

public final class AdventurersStatsItems {
	public static final class_1792 STAT_RESET_ORB = class_2378.method_10230(
			class_7923.field_41178,
			new class_2960("adventurers_stats", "stat_reset_orb"),
			new StatResetOrbItem(new class_1792.class_1793().method_7889(16))
	);

	private AdventurersStatsItems() {
	}

	public static void register() {
		ItemGroupEvents.modifyEntriesEvent(class_7706.field_40197)
				.register(entries -> entries.method_45421(STAT_RESET_ORB));
	}
}
