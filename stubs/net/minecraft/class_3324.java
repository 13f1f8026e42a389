// Stand-in for Minecraft (net.minecraft.class_3324, PlayerManager): the online players and their join, leave, respawn and save.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.impl.networking.Loopback;
import net.minecraft.server.MinecraftServer;

public class class_3324 {
	private final MinecraftServer server;
	private final List<class_3222> players = new ArrayList<>();
	private class_3222 localPlayer;

	public class_3324(MinecraftServer server) {
		this.server = server;
	}

	/** The online players (the live list). */
	public List<class_3222> method_14571() {
		return players;
	}

	public class_3222 getPlayer(String name) {
		for (class_3222 player : players) {
			if (player.method_7334().getName().equalsIgnoreCase(name)) {
				return player;
			}
		}
		return null;
	}

	/** The local player: loads its file, goes online and gets the loopback connection to the client. */
	public class_3222 join(String name) {
		if (localPlayer != null) {
			throw new IllegalStateException("The local player " + localPlayer.method_7334().getName() + " is already connected");
		}
		server.defaultPermissionLevel(name, 2);
		class_3222 player = connect(name);
		localPlayer = player;
		Loopback.connect(server, player);
		return player;
	}

	/** Another player with no client attached: its server connection is ready (server JOIN fires), nothing reaches a client. */
	public class_3222 joinRemote(String name) {
		class_3222 player = connect(name);
		player.networkHandler = new class_3244(player);
		ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.networkHandler, new PacketSender() {
		}, server);
		return player;
	}

	private class_3222 connect(String name) {
		if (getPlayer(name) != null) {
			throw new IllegalStateException(name + " is already online");
		}
		UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
		class_3222 player = new class_3222(server, new GameProfile(uuid, name));
		Path file = playerFile(player);
		if (Files.isRegularFile(file)) {
			try {
				player.readCustomDataFromNbt(class_2507.method_30613(file.toFile()));
			} catch (IOException e) {
				System.err.println("Failed to load player data for " + name + ": " + e);
			}
		}
		players.add(player);
		return player;
	}

	/** Saves the player's file and takes it offline; the local player's client disconnects. */
	public void leave(class_3222 player) {
		if (!players.contains(player)) {
			throw new IllegalArgumentException(player.method_7334().getName() + " is not online");
		}
		savePlayer(player);
		players.remove(player);
		if (player == localPlayer) {
			localPlayer = null;
			Loopback.disconnect();
		}
	}

	/** After a death: a new player object with the same profile takes the old one's place. */
	public class_3222 respawn(class_3222 dead) {
		class_3222 player = replace(dead, false);
		ServerPlayerEvents.AFTER_RESPAWN.invoker().afterRespawn(dead, player, false);
		return player;
	}

	public class_3222 changeDimension(class_3222 old) {
		// Minecraft keeps the same player object on most dimension changes; a new one with alive
		// true comes only when leaving the End.
		return replace(old, true);
	}

	private class_3222 replace(class_3222 old, boolean alive) {
		int index = players.indexOf(old);
		if (index < 0) {
			throw new IllegalArgumentException(old.method_7334().getName() + " is not online");
		}
		class_3222 player = new class_3222(server, old.method_7334());
		// As the game copies a player: the game mode always, the equipment only when alive (a dimension change).
		player.method_31549().field_7477 = old.method_31549().field_7477;
		// Death drops the equipment even with keepInventory, which Minecraft honours.
		for (class_1304 slot : alive ? class_1304.values() : new class_1304[0]) {
			player.equipStack(slot, old.method_6118(slot));
		}
		ServerPlayerEvents.COPY_FROM.invoker().copyFromPlayer(old, player, alive);
		players.set(index, player);
		if (old == localPlayer) {
			localPlayer = player;
			Loopback.moveTo(player);
		} else if (old.networkHandler != null) {
			old.networkHandler.player = player;
			player.networkHandler = old.networkHandler;
		}
		return player;
	}

	public void saveAll() {
		for (class_3222 player : players) {
			savePlayer(player);
		}
	}

	/** Writes <world>/playerdata/<uuid>.dat from the player's custom data. */
	public void savePlayer(class_3222 player) {
		Path file = playerFile(player);
		class_2487 nbt = new class_2487();
		player.writeCustomDataToNbt(nbt);
		try {
			Files.createDirectories(file.getParent());
			class_2507.method_30614(nbt, file.toFile());
		} catch (IOException e) {
			System.err.println("Failed to save player data for " + player.method_7334().getName() + ": " + e);
		}
	}

	private Path playerFile(class_3222 player) {
		return server.method_27050(class_5218.field_24182).resolve(player.method_5667() + ".dat");
	}
}
