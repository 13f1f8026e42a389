// Stand-in for Minecraft (net.minecraft.server.MinecraftServer): the in-process server, its world folder, players and commands.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3324;
import net.minecraft.class_5218;
import net.minecraft.class_7157;

public class MinecraftServer {
	private final Path worldDir;
	private final class_3324 playerManager = new class_3324(this);
	private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
	private final Map<String, Integer> permissionLevels = new HashMap<>();
	private boolean started;

	public MinecraftServer(Path worldDir) {
		this.worldDir = worldDir;
	}

	/** Fills the command dispatcher through CommandRegistrationCallback; only the first call does anything. */
	public void start() {
		if (started) {
			return;
		}
		started = true;
		CommandRegistrationCallback.EVENT.invoker().register(dispatcher, new class_7157(), class_2170.class_5364.INTEGRATED);
	}

	/** Saves and disconnects every player. */
	public void stop() {
		for (class_3222 player : playerManager.method_14571().toArray(new class_3222[0])) {
			playerManager.leave(player);
		}
		started = false;
	}

	public void tick() {
		ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
	}

	public void execute(Runnable task) {
		// The task runs at once on the caller's thread; Minecraft's server queues it when called
		// from another thread.
		task.run();
	}

	public class_3324 method_3760() {
		return playerManager;
	}

	public Path method_27050(class_5218 path) {
		return worldDir.resolve(path.getRelativePath());
	}

	/** saveAll: writes every online player's file. */
	public boolean method_39218(boolean suppressLogs, boolean flush, boolean force) {
		// The arguments are ignored and no world is saved, unlike Minecraft, which also saves the
		// worlds.
		playerManager.saveAll();
		return true;
	}

	public void setPermissionLevel(String playerName, int level) {
		permissionLevels.put(playerName.toLowerCase(Locale.ROOT), level);
	}

	/** Sets the level only for a player the host has not given one. */
	public void defaultPermissionLevel(String playerName, int level) {
		permissionLevels.putIfAbsent(playerName.toLowerCase(Locale.ROOT), level);
	}

	public int getPermissionLevel(class_3222 player) {
		return permissionLevels.getOrDefault(player.method_7334().getName().toLowerCase(Locale.ROOT), 0);
	}

	public class_2168 getCommandSource(class_3222 player) {
		return new class_2168(this, player, getPermissionLevel(player), player.method_7334().getName());
	}

	/** Runs a typed line (a leading / is dropped) as the player; errors reach the player as chat lines. */
	public int runCommand(class_3222 player, String line) {
		return runCommand(getCommandSource(player), line);
	}

	public int runCommand(class_2168 source, String line) {
		String input = line.startsWith("/") ? line.substring(1) : line;
		try {
			return dispatcher.execute(input, source);
		} catch (CommandSyntaxException e) {
			source.method_9213(class_2561.method_43470(e.getRawMessage()));
			if (e.getContext() != null) {
				source.method_9213(class_2561.method_43470(e.getContext()));
			}
		} catch (RuntimeException e) {
			source.method_9213(class_2561.method_43470("An unexpected error occurred trying to execute that command"));
			e.printStackTrace();
		}
		return 0;
	}
}
