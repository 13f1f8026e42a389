/*
 * Registers one admin command tree under two root names, usable only by sources that pass a
 * level-2 check. It covers adding or removing stat points, adding stat XP, refunding or erasing
 * one player's stats, resetting every player, and reloading config. Subcommands that take an
 * optional player target the executing source's own player when that argument is left out. Each
 * handler passes the state change to RpgStatsManager, sends feedback to the source, and returns an
 * int that becomes the command result.
 */
package com.fenvitra.adventurersstats.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.LongArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.fenvitra.adventurersstats.server.RpgStatsManager;
import com.fenvitra.adventurersstats.stats.RpgStatModifiers;
import com.fenvitra.adventurersstats.stats.RpgStatsConfig;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2186;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_7157;
import net.minecraft.server.MinecraftServer;

public final class AdventurersStatsCommands {
	private AdventurersStatsCommands() {
	}

	public static void register(
			CommandDispatcher<class_2168> dispatcher,
			class_7157 registryAccess,
			class_2170.class_5364 environment
	) {
		// Each call builds a fresh tree, so both aliases always carry identical subcommands.
		registerRoot(dispatcher, "adventurersstats");
		registerRoot(dispatcher, "astats");
	}

	private static void registerRoot(CommandDispatcher<class_2168> dispatcher, String literal) {
		dispatcher.register(class_2170.method_9247(literal)
				.requires(source -> source.method_9259(2))
				.then(buildPointsCommand())
				.then(buildXpCommand())
				.then(buildResetCommand())
				.then(buildResetAllCommand())
				.then(class_2170.method_9247("reload")
						.executes(context -> reload(context.getSource()))));
	}

	private static LiteralArgumentBuilder<class_2168> buildPointsCommand() {
		return class_2170.method_9247("points")
				.then(buildPointOperation("add"))
				.then(buildPointOperation("remove"));
	}

	/**
	 * Add and remove share one argument layout, and the operation string picks the handler at run
	 * time, so any value other than "add" routes to removal. Brigadier bounds amount to 1 through
	 * 1,000,000, so zero and negative values never reach the handlers.
	 */
	private static LiteralArgumentBuilder<class_2168> buildPointOperation(String operation) {
		return class_2170.method_9247(operation)
				.then(class_2170.method_9244("amount", LongArgumentType.longArg(1L, 1_000_000L))
						.executes(context -> {
							// With no player argument, the executing source itself is the target.
							class_3222 player = context.getSource().method_9207();
							long amount = LongArgumentType.getLong(context, "amount");
							return "add".equals(operation) ? addPoints(context.getSource(), player, amount)
									: removePoints(context.getSource(), player, amount);
						}))
				.then(class_2170.method_9244("player", class_2186.method_9305())
						.then(class_2170.method_9244("amount", LongArgumentType.longArg(1L, 1_000_000L))
								.executes(context -> {
									class_3222 player = class_2186.method_9315(context, "player");
									long amount = LongArgumentType.getLong(context, "amount");
									return "add".equals(operation) ? addPoints(context.getSource(), player, amount)
											: removePoints(context.getSource(), player, amount);
								})));
	}

	/**
	 * XP amounts may go up to 10,000,000, ten times the cap on points.
	 */
	private static LiteralArgumentBuilder<class_2168> buildXpCommand() {
		return class_2170.method_9247("xp")
				.then(class_2170.method_9247("add")
						.then(class_2170.method_9244("amount", LongArgumentType.longArg(1L, 10_000_000L))
								.executes(context -> addXp(context.getSource(), context.getSource().method_9207(),
										LongArgumentType.getLong(context, "amount"))))
						.then(class_2170.method_9244("player", class_2186.method_9305())
								.then(class_2170.method_9244("amount", LongArgumentType.longArg(1L, 10_000_000L))
										.executes(context -> addXp(context.getSource(),
												class_2186.method_9315(context, "player"),
												LongArgumentType.getLong(context, "amount"))))));
	}

	/**
	 * A bare reset only refunds allocated stats, while erase wipes all of the player's data
	 * through resetAllData.
	 */
	private static LiteralArgumentBuilder<class_2168> buildResetCommand() {
		return class_2170.method_9247("reset")
				.executes(context -> reset(context.getSource(), context.getSource().method_9207()))
				.then(class_2170.method_9247("erase")
						.executes(context -> erase(context.getSource(), context.getSource().method_9207())))
				.then(class_2170.method_9244("player", class_2186.method_9305())
						.executes(context -> reset(context.getSource(), class_2186.method_9315(context, "player")))
						.then(class_2170.method_9247("erase")
								.executes(context -> erase(context.getSource(), class_2186.method_9315(context, "player")))));
	}

	/**
	 * Only "resetall confirm" executes; a bare "resetall" has no executes and is rejected, which
	 * guards against an accidental wipe.
	 */
	private static LiteralArgumentBuilder<class_2168> buildResetAllCommand() {
		return class_2170.method_9247("resetall")
				.then(class_2170.method_9247("confirm")
						.executes(context -> resetAll(context.getSource())));
	}

	/**
	 * grantPoints returns what was actually granted, which may differ from the request. A result
	 * of zero or less is reported as an error and yields command result 0.
	 */
	private static int addPoints(class_2168 source, class_3222 player, long amount) {
		long granted = RpgStatsManager.grantPoints(player, amount);
		if (granted <= 0L) {
			source.method_9213(class_2561.method_43471("adventurers_stats.command.no_points_available"));
			return 0;
		}

		source.method_9226(() -> class_2561.method_43469("adventurers_stats.command.points_added", granted, player.method_7334().getName()), true);
		// The long is clamped before the int cast so huge values cannot wrap, e.g. 3,000,000,000
		// becomes 2147483647.
		return (int) Math.min(Integer.MAX_VALUE, granted);
	}

	private static int removePoints(class_2168 source, class_3222 player, long amount) {
		long removed = RpgStatsManager.removeAvailablePoints(player, amount);
		if (removed <= 0L) {
			source.method_9213(class_2561.method_43471("adventurers_stats.command.no_points_to_remove"));
			return 0;
		}

		source.method_9226(() -> class_2561.method_43469("adventurers_stats.command.points_removed", removed, player.method_7334().getName()), true);
		return (int) Math.min(Integer.MAX_VALUE, removed);
	}

	/**
	 * Points earned from the XP are found by diffing the total-earned counter around addStatXp,
	 * e.g. 12 before and 15 after gives 3. If the counter does not grow, the gain is 0 and only
	 * the XP message is sent.
	 */
	private static int addXp(class_2168 source, class_3222 player, long amount) {
		long pointsBefore = RpgStatsManager.get(player).getTotalPointsEarned();
		RpgStatsManager.addStatXp(player, amount, null);
		long totalEarned = RpgStatsManager.get(player).getTotalPointsEarned();
		int gained = totalEarned > pointsBefore
				? (int) Math.min(Integer.MAX_VALUE, totalEarned - pointsBefore)
				: 0;
		source.method_9226(() -> class_2561.method_43469("adventurers_stats.command.xp_added", amount, player.method_7334().getName()), true);
		if (gained > 0) {
			source.method_9226(() -> class_2561.method_43469("adventurers_stats.command.points_from_xp", gained, player.method_7334().getName()), true);
		}
		// The result is 1 whether or not any points were gained.
		return 1;
	}

	private static int reset(class_2168 source, class_3222 player) {
		int refunded = RpgStatsManager.resetAllocatedStats(player);
		source.method_9226(() -> class_2561.method_43469("adventurers_stats.command.reset", player.method_7334().getName(), refunded), true);
		return 1;
	}

	private static int erase(class_2168 source, class_3222 player) {
		RpgStatsManager.resetAllData(player);
		source.method_9226(() -> class_2561.method_43469("adventurers_stats.command.erase", player.method_7334().getName()), true);
		return 1;
	}

	private static int resetAll(class_2168 source) {
		// The returned record counts online and offline players separately, and their sum becomes
		// the command result.
		RpgStatsManager.ResetAllResult result = RpgStatsManager.resetAllPlayers(source.method_9211());
		source.method_9226(() -> class_2561.method_43469("adventurers_stats.command.reset_all", result.onlinePlayers(), result.offlinePlayers()), true);
		return result.onlinePlayers() + result.offlinePlayers();
	}

	private static int reload(class_2168 source) {
		RpgStatsConfig.reload();
		MinecraftServer server = source.method_9211();
		// Only players currently online get modifiers reapplied and a sync after the config
		// reload.
		for (class_3222 player : server.method_3760().method_14571()) {
			RpgStatModifiers.apply(player);
			RpgStatsManager.sync(player);
		}
		source.method_9226(() -> class_2561.method_43471("adventurers_stats.command.reloaded"), true);
		return 1;
	}
}
