/*
 * Holds the mod's settings, read as JSON from the config directory, and derives stat caps, level
 * rewards, XP costs and kill rewards from them. load tries the current file, then the legacy file,
 * then built-in defaults. It patches an older file through mergeDefaults and always writes the
 * result back to the current path. The static data field is shared state, set only by load, and
 * cleared by reload. Every getter goes through the synchronized data(), which loads on first use,
 * and clamps the raw values so that bad numbers in the file cannot produce zero or negative caps.
 */
package com.fenvitra.adventurersstats.stats;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1311;
import net.minecraft.class_1588;

public final class RpgStatsConfig {
	/**
	 * mergeDefaults compares a file's stored version against this value to decide which fields to
	 * reset, then stamps this value on the file; a new reset threshold needs this raised to reach
	 * existing files.
	 */
	private static final int CONFIG_VERSION = 11;
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
	private static final Path CONFIG_PATH = FabricLoader.getInstance().getConfigDir()
		.resolve("adventurers_stats.json");
	private static final Path LEGACY_CONFIG_PATH = FabricLoader.getInstance().getConfigDir()
		.resolve("adventurers_stats_rpg.json");
	/**
	 * These five stats take their caps from the progression section instead of their own
	 * StatConfig.max, and totalMaxPoints multiplies the expanded cap by this set's size.
	 */
	private static final Set<RpgStat> PRIMARY_STATS = Set.of(
		RpgStat.STR,
		RpgStat.INT,
		RpgStat.VIT,
		RpgStat.AGI,
		RpgStat.DEX
	);

	/**
	 * It is null before the first load and after reload clears it, and it is assigned only inside
	 * load under the class lock.
	 */
	private static Data data;

	private RpgStatsConfig() {
	}

	/**
	 * The legacy file is read only when the current one is missing or unreadable. Because save
	 * always runs, legacy content ends up in the current file and is read from there on the next
	 * load.
	 */
	public static synchronized void load() {
		Data loaded = read(CONFIG_PATH);
		if (loaded == null) {
			loaded = read(LEGACY_CONFIG_PATH);
		}
		if (loaded == null) {
			loaded = createDefaults();
		} else {
			mergeDefaults(loaded);
		}
		data = loaded;
		// This must come after the assignment, since save serializes the static field.
		save();
	}

	/**
	 * A missing file, an I/O error and malformed JSON all yield null, so load falls back and the
	 * next save overwrites a broken file with usable content.
	 */
	private static Data read(Path path) {
		if (!Files.exists(path)) {
			return null;
		}

		try {
			return GSON.fromJson(Files.readString(path, StandardCharsets.UTF_8), Data.class);
		} catch (Exception ignored) {
			return null;
		}
	}

	/**
	 * Both methods lock the class, and the nested load call re-enters the same lock.
	 */
	public static synchronized void reload() {
		data = null;
		load();
	}

	/**
	 * Loads lazily on first use. Synchronized like reload, so a reader never sees the field that
	 * reload has cleared.
	 */
	public static synchronized Data data() {
		if (data == null) {
			load();
		}
		return data;
	}

	public static StatConfig stat(RpgStat stat) {
		// An unknown id gets a fresh StatConfig, with max 100 and no effects, that is not stored
		// in the map.
		return data().stats.getOrDefault(stat.id(), new StatConfig());
	}

	public static boolean isPrimary(RpgStat stat) {
		return PRIMARY_STATS.contains(stat);
	}

	public static int primaryInitialMax() {
		return Math.max(1, data().progression.primaryInitialMax);
	}

	public static int primaryExpandedMax() {
		// The expanded cap never falls below the initial one. For example, an initial cap of 255
		// and an expanded cap of 100 gives 255.
		return Math.max(primaryInitialMax(), data().progression.primaryExpandedMax);
	}

	public static int primaryUnlockRequirement() {
		return Math.max(1, data().progression.primaryUnlockAt);
	}

	/**
	 * With no player to check, primaries report the expanded cap, which is the highest they can
	 * ever reach.
	 */
	public static int maxPerStat(RpgStat stat) {
		if (isPrimary(stat)) {
			return primaryExpandedMax();
		}

		return Math.max(0, stat(stat).max);
	}

	public static int maxPerStat(RpgStat stat, boolean primaryUnlocked) {
		if (isPrimary(stat)) {
			// With the defaults, a primary stat caps at 255 until the player is unlocked, and at
			// 510 after.
			return primaryUnlocked ? primaryExpandedMax() : primaryInitialMax();
		}

		return Math.max(0, stat(stat).max);
	}

	public static int maxPerStat(RpgStat stat, PlayerRpgStats stats) {
		return maxPerStat(stat, primaryCapUnlocked(stats));
	}

	public static int primaryPointsAllocated(PlayerRpgStats stats) {
		int total = 0;

		for (RpgStat stat : RpgStat.values()) {
			if (isPrimary(stat)) {
				total += stats.get(stat);
			}
		}

		return total;
	}

	/**
	 * With the default unlock at 500, a player with 255 STR and 245 AGI (500 in total) is
	 * unlocked, and 499 in total is not.
	 */
	public static boolean primaryCapUnlocked(PlayerRpgStats stats) {
		return primaryPointsAllocated(stats) >= primaryUnlockRequirement();
	}

	/**
	 * With the default file this is 510 × 5 = 2550, plus 100 for each non-primary stat's max.
	 */
	public static int totalMaxPoints() {
		int total = primaryExpandedMax() * PRIMARY_STATS.size();

		for (RpgStat stat : RpgStat.values()) {
			if (!isPrimary(stat)) {
				total += Math.max(0, stat(stat).max);
			}
		}

		return total;
	}

	/**
	 * The cost grows linearly with level − 1, clamped to the range 0 to maxLevel − 1. With the
	 * defaults, level 1 costs 350, level 10 costs 350 + 150 × 9 = 1850, and level 300 is treated
	 * as index 250, which costs 37850. That stays under the 50000 ceiling.
	 */
	public static long xpRequiredFor(long level) {
		XpConfig xp = data().xp;
		double base = Math.max(1.0, xp.baseRequirement);
		double growth = Math.max(0.0, xp.growthPerLevel);
		long max = Math.max(1L, xp.maxRequirement);
		long levelIndex = Math.max(0L, Math.min(maxLevel() - 1L, level - 1L));
		double required = base + (growth * levelIndex);

		// A NaN or infinite value read from the file passes through Math.max unchanged, so it is
		// replaced by the ceiling here.
		if (!Double.isFinite(required)) {
			required = max;
		}

		return Math.max(1L, Math.min(max, Math.round(required)));
	}

	public static int maxLevel() {
		return Math.max(1, data().progression.maxLevel);
	}

	/**
	 * Level 1 and levels past the cap grant nothing. With the defaults, level 7 grants 2 points
	 * and level 10 grants 2 + 10 = 12.
	 */
	public static int pointsGrantedForLevel(int level) {
		if (level <= 1 || level > maxLevel()) {
			return 0;
		}

		int reward = Math.max(0, data().progression.pointsPerLevel);
		int milestone = Math.max(0, data().progression.milestoneBonusPoints);
		int every = Math.max(1, data().progression.milestoneEveryLevels);

		if (level % every == 0) {
			reward += milestone;
		}

		return reward;
	}

	/**
	 * This is the closed-form sum of pointsGrantedForLevel over levels 2 to capped. With the
	 * defaults and level 251: 250 × 2 = 500, plus 251 / 5 = 50 milestones × 10 = 500, for 1000 in
	 * total.
	 */
	public static long pointsAwardedThroughLevel(int level) {
		int capped = Math.max(1, Math.min(maxLevel(), level));
		long total = Math.max(0L, (long) (capped - 1) * Math.max(0, data().progression.pointsPerLevel));
		int every = Math.max(1, data().progression.milestoneEveryLevels);
		int milestone = Math.max(0, data().progression.milestoneBonusPoints);

		// Counts the multiples of every from 2 up to capped. Level 1 is a multiple only when every
		// is 1, and pointsGrantedForLevel gives level 1 nothing, so it is left out.
		total += (long) (capped / every - (every == 1 ? 1 : 0)) * milestone;
		return total;
	}

	public static long naturalMaxPoints() {
		return pointsAwardedThroughLevel(maxLevel());
	}

	/**
	 * The result is 0 for a null entity, for a non-positive xpPerDefeat, and for any mode string
	 * other than all_living, all_mobs and combat_only (or its alias hostile_only). Mode matching
	 * ignores case.
	 */
	public static long xpFor(class_1309 entity) {
		if (entity == null) {
			return 0L;
		}

		RewardsConfig rewards = data().rewards;
		long reward = Math.max(0L, rewards.xpPerDefeat);

		if (reward <= 0L) {
			return 0L;
		}

		String mode = rewards.rewardMode == null ? "combat_only" : rewards.rewardMode.toLowerCase(Locale.ROOT);
		if ("hostile_only".equals(mode)) {
			mode = "combat_only";
		}

		if ("all_living".equals(mode)) {
			return reward;
		}

		// all_mobs pays only for class_1308 instances, and other living entities fall through to
		// 0.
		if ("all_mobs".equals(mode) && entity instanceof class_1308) {
			return reward;
		}

		// combat_only pays for class_1588 instances, or when method_5864().method_5891() is
		// class_1311.field_6302.
		if ("combat_only".equals(mode) && (entity instanceof class_1588 || entity.method_5864().method_5891() == class_1311.field_6302)) {
			return reward;
		}

		return 0L;
	}

	public static boolean notificationEnabled() {
		return data().ui.notificationEnabled;
	}

	public static int notificationDurationTicks() {
		// The duration is at least 20 ticks, and the volume below is clamped to the range 0 to 1.
		return Math.max(20, data().ui.notificationDurationTicks);
	}

	public static float notificationVolume() {
		return Math.max(0.0F, Math.min(1.0F, data().ui.notificationVolume));
	}

	public static List<StatEffectConfig> effects(RpgStat stat) {
		StatConfig config = stat(stat);
		if (config.effects == null) {
			return Collections.emptyList();
		}

		// The stored list itself is returned, not a copy, so a caller that changes it changes the
		// in-memory config.
		return config.effects;
	}

	public static String legacyModifierPrefix() {
		return "adventurers_stats.stat.";
	}

	/**
	 * An I/O failure is swallowed, so an unwritable directory leaves the loaded data in use
	 * without a file.
	 */
	private static void save() {
		try {
			Files.createDirectories(CONFIG_PATH.getParent());
			Files.writeString(CONFIG_PATH, GSON.toJson(data), StandardCharsets.UTF_8);
		} catch (IOException ignored) {
		}
	}

	/**
	 * These values repeat the field initializers below. Each call builds new section objects, so
	 * mergeDefaults can hand them over without sharing them with another Data.
	 */
	private static Data createDefaults() {
		Data result = new Data();
		result.configVersion = CONFIG_VERSION;
		result.progression.primaryInitialMax = 255;
		result.progression.primaryExpandedMax = 510;
		result.progression.primaryUnlockAt = 500;
		result.progression.maxLevel = 251;
		result.progression.pointsPerLevel = 2;
		result.progression.milestoneEveryLevels = 5;
		result.progression.milestoneBonusPoints = 10;
		result.xp.baseRequirement = 350.0;
		result.xp.growthPerLevel = 150.0;
		result.xp.maxRequirement = 50_000L;
		result.rewards.rewardMode = "combat_only";
		result.rewards.xpPerDefeat = 10L;
		result.ui.notificationEnabled = true;
		result.ui.notificationDurationTicks = 65;
		result.ui.notificationVolume = 0.8F;

		putStat(result, "str", 100,
			effect("minecraft:generic.attack_damage", "ADDITION", 0.012, "FLAT"),
			effect("puffish_attributes:melee_damage", "MULTIPLY_BASE", 0.0008, "PERCENT"),
			effect("more_rpg_classes:armor_piercing", "ADDITION", 0.1, "FLAT")
		);
		putStat(result, "int", 100,
			effect("puffish_attributes:magic_damage", "MULTIPLY_BASE", 0.0006, "PERCENT"),
			effect("spell_power:generic", "ADDITION", 0.001, "FLAT"),
			effect("puffish_attributes:magic_resistance", "MULTIPLY_BASE", 0.0004, "PERCENT"),
			effect("spell_power:resistance.generic", "ADDITION", 0.006, "FLAT")
		);
		putStat(result, "vit", 100,
			effect("minecraft:generic.max_health", "ADDITION", 0.1, "FLAT"),
			effect("minecraft:generic.armor", "ADDITION", 0.02, "FLAT"),
			effect("puffish_attributes:melee_resistance", "MULTIPLY_BASE", 0.0004, "PERCENT")
		);
		putStat(result, "agi", 100,
			effect("minecraft:generic.attack_speed", "MULTIPLY_BASE", 0.0008, "PERCENT"),
			effect("minecraft:generic.movement_speed", "MULTIPLY_BASE", 0.0006, "PERCENT"),
			effect("puffish_attributes:sprinting_speed", "MULTIPLY_BASE", 0.0006, "PERCENT")
		);
		putStat(result, "dex", 100,
			effect("projectile_damage:generic", "ADDITION", 0.005, "FLAT"),
			effect("puffish_attributes:ranged_damage", "MULTIPLY_BASE", 0.0006, "PERCENT"),
			effect("ranged_weapon:damage", "ADDITION", 0.004, "FLAT"),
			effect("puffish_attributes:bow_projectile_speed", "MULTIPLY_BASE", 0.0003, "PERCENT"),
			effect("puffish_attributes:crossbow_projectile_speed", "MULTIPLY_BASE", 0.0003, "PERCENT")
		);
		putStat(result, "crt", 100,
			effect("tiered:generic.crit_chance", "ADDITION", 0.0015, "PERCENT"),
			effect("spell_power:critical_chance", "MULTIPLY_BASE", 0.0015, "PERCENT"),
			effect("spell_power:critical_damage", "MULTIPLY_BASE", 0.001, "PERCENT")
		);
		putStat(result, "luck", 100,
			effect("minecraft:generic.luck", "ADDITION", 0.02, "FLAT"),
			effect("puffish_attributes:fortune", "ADDITION", 0.01, "FLAT")
		);

		return result;
	}

	private static void putStat(Data data, String id, int max, StatEffectConfig... effects) {
		StatConfig config = new StatConfig();
		config.max = max;
		// The varargs are copied into an ArrayList so the default effect lists stay mutable like
		// the ones Gson builds.
		config.effects = new ArrayList<>(List.of(effects));
		data.stats.put(id, config);
	}

	private static StatEffectConfig effect(String attribute, String operation, double valuePerPoint, String display) {
		StatEffectConfig effect = new StatEffectConfig();
		effect.attribute = attribute;
		effect.operation = operation;
		effect.valuePerPoint = valuePerPoint;
		effect.display = display;
		return effect;
	}

	/**
	 * Only whole null sections and absent stat entries are filled in; individual fields inside a
	 * section that is present are not checked here.
	 */
	private static void mergeDefaults(Data value) {
		Data defaults = createDefaults();
		if (value.progression == null) {
			value.progression = defaults.progression;
		}
		if (value.xp == null) {
			value.xp = defaults.xp;
		}
		if (value.rewards == null) {
			value.rewards = defaults.rewards;
		}
		if (value.ui == null) {
			value.ui = defaults.ui;
		}
		if (value.stats == null) {
			value.stats = new LinkedHashMap<>();
		}
		// Reset values whose defaults changed in later config versions
		if (value.configVersion < 9) {
			value.progression.primaryUnlockAt = defaults.progression.primaryUnlockAt;
		}
		if (value.configVersion < 10) {
			value.progression.maxLevel = defaults.progression.maxLevel;
			value.progression.pointsPerLevel = defaults.progression.pointsPerLevel;
			value.progression.milestoneEveryLevels = defaults.progression.milestoneEveryLevels;
			value.progression.milestoneBonusPoints = defaults.progression.milestoneBonusPoints;
		}
		if (value.configVersion < 11) {
			value.xp.baseRequirement = defaults.xp.baseRequirement;
			value.xp.growthPerLevel = defaults.xp.growthPerLevel;
			value.xp.maxRequirement = defaults.xp.maxRequirement;
		}
		if (value.configVersion < 11) {
			// For a file older than version 11, a kill reward of 2 or less (which covers 0 and
			// negatives) becomes 10.
			if (value.rewards.xpPerDefeat <= 0L || value.rewards.xpPerDefeat <= 2L) {
				value.rewards.xpPerDefeat = defaults.rewards.xpPerDefeat;
			}
			if (value.rewards.rewardMode == null || "hostile_only".equalsIgnoreCase(value.rewards.rewardMode)) {
				value.rewards.rewardMode = defaults.rewards.rewardMode;
			}
		}
		// These two checks run for every version, including current files, so a blank mode or a
		// non-positive reward never survives a load.
		if (value.rewards.rewardMode == null || value.rewards.rewardMode.isBlank()) {
			value.rewards.rewardMode = defaults.rewards.rewardMode;
		}
		if (value.rewards.xpPerDefeat <= 0L) {
			value.rewards.xpPerDefeat = defaults.rewards.xpPerDefeat;
		}

		for (RpgStat stat : RpgStat.values()) {
			// A stat the user already has is kept as is, but an id mapped to null is filled as
			// well, because putIfAbsent treats a null value as absent.
			value.stats.putIfAbsent(stat.id(), defaults.stats.get(stat.id()));
		}

		// The version is stamped after the resets, so a file already at the current version skips
		// them on later loads.
		value.configVersion = CONFIG_VERSION;
	}

	/**
	 * Gson maps JSON keys to these field names in both directions, so renaming a field breaks
	 * existing files.
	 */
	public static final class Data {
		public int configVersion = CONFIG_VERSION;
		public ProgressionConfig progression = new ProgressionConfig();
		public XpConfig xp = new XpConfig();
		public RewardsConfig rewards = new RewardsConfig();
		public UiConfig ui = new UiConfig();
		/**
		 * Keys are RpgStat ids. Insertion order is kept, so the saved file lists stats in the
		 * order they were added.
		 */
		public Map<String, StatConfig> stats = new LinkedHashMap<>();
	}

	public static final class ProgressionConfig {
		public int primaryInitialMax = 255;
		public int primaryExpandedMax = 510;
		public int primaryUnlockAt = 500;
		public int maxLevel = 251;
		public int pointsPerLevel = 2;
		public int milestoneEveryLevels = 5;
		public int milestoneBonusPoints = 10;
	}

	public static final class XpConfig {
		public double baseRequirement = 350.0;
		public double growthPerLevel = 150.0;
		public long maxRequirement = 50_000L;
	}

	public static final class RewardsConfig {
		public String rewardMode = "combat_only";
		public long xpPerDefeat = 10L;
	}

	public static final class UiConfig {
		public boolean notificationEnabled = true;
		public int notificationDurationTicks = 65;
		public float notificationVolume = 0.8F;
	}

	public static final class StatConfig {
		/**
		 * Primary stats ignore this max, because maxPerStat and totalMaxPoints use the progression
		 * caps for them.
		 */
		public int max = 100;
		public List<StatEffectConfig> effects = new ArrayList<>();
	}

	public static final class StatEffectConfig {
		public String attribute = "";
		public String operation = "ADDITION";
		public double valuePerPoint = 0.0;
		public String display = "FLAT";
	}
}
