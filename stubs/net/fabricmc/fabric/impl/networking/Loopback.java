// Stand-in for Fabric API networking internals: the one loopback connection between the server and the client in this process.
package net.fabricmc.fabric.impl.networking;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_634;
import net.minecraft.class_3244;
import net.minecraft.server.MinecraftServer;

public final class Loopback {
	private static final PacketSender TO_CLIENT = new PacketSender() {
	};
	private static final PacketSender TO_SERVER = new PacketSender() {
	};
	private static class_3222 player;
	private static class_634 clientHandler;

	private Loopback() {
	}

	/** Connects the local client to this player (dropping any earlier connection), then fires the server and client JOIN events. */
	public static void connect(MinecraftServer server, class_3222 newPlayer) {
		disconnect();
		player = newPlayer;
		clientHandler = new class_634();
		newPlayer.networkHandler = new class_3244(newPlayer);
		ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(newPlayer.networkHandler, TO_CLIENT, server);
		ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(clientHandler, TO_SERVER, class_310.method_1551());
	}

	/** The connection follows the new player object (respawn, dimension change); no events. */
	public static void moveTo(class_3222 newPlayer) {
		if (player == null) return;
		class_3244 handler = player.networkHandler;
		handler.player = newPlayer;
		newPlayer.networkHandler = handler;
		player = newPlayer;
	}

	/** Closes the connection and fires the client DISCONNECT event; does nothing when not connected. */
	public static void disconnect() {
		if (player == null) return;
		class_634 handler = clientHandler;
		player = null;
		clientHandler = null;
		ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(handler, class_310.method_1551());
	}

	public static boolean isConnected(class_3222 candidate) {
		return candidate != null && candidate == player;
	}

	public static boolean isConnected() {
		return player != null;
	}

	/** Runs the client receiver of the channel with a copy of the buffer. */
	public static void toClient(class_2960 id, class_2540 buf) {
		ClientPlayNetworking.PlayChannelHandler receiver = ClientPlayNetworking.getReceiver(id);
		// Runs at once on the caller's thread; Fabric API calls these receivers on the network
		// thread.
		if (player != null && receiver != null) receiver.receive(class_310.method_1551(), clientHandler, buf.copy(), TO_SERVER);
	}

	/** Runs the server receiver of the channel with a copy of the buffer, as the connected player. */
	public static void toServer(class_2960 id, class_2540 buf) {
		ServerPlayNetworking.PlayChannelHandler receiver = ServerPlayNetworking.getReceiver(id);
		// Also runs on the caller's thread, with no hop to the network thread.
		if (player != null && receiver != null) receiver.receive(player.server, player, player.networkHandler, buf.copy(), TO_CLIENT);
	}
}
