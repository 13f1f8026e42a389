/*
 * Defines six constant class_2960 values, each pairing the namespace "adventurers_stats" with its
 * own path. The constants are named for stat sync requests and replies, point allocation,
 * point-gain notices and skill-tree sources. The private constructor stops the class from being
 * instantiated.
 */
package com.fenvitra.adventurersstats.stats;

import net.minecraft.class_2960;

public final class RpgStatsPackets {
	public static final class_2960 REQUEST_SYNC = new class_2960(
		"adventurers_stats",
		"request_stats"
	);
	public static final class_2960 SYNC_STATS = new class_2960(
		"adventurers_stats",
		"sync_stats"
	);
	public static final class_2960 ALLOCATE_POINT = new class_2960(
		"adventurers_stats",
		"allocate_point"
	);
	public static final class_2960 ALLOCATE_POINTS = new class_2960(
		"adventurers_stats",
		"allocate_points"
	);
	public static final class_2960 POINT_GAINED = new class_2960(
		"adventurers_stats",
		"point_gained"
	);
	public static final class_2960 SYNC_SKILL_TREE_SOURCES = new class_2960(
		"adventurers_stats",
		"sync_skill_tree_sources"
	);

	private RpgStatsPackets() {
	}
}
