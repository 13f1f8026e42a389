// Stand-in for Fabric API (net.fabricmc.fabric.api.networking.v1): server-side channels over the loopback connection.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.impl.networking.Loopback;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.server.MinecraftServer;

public final class ServerPlayNetworking {
	private static final Map<class_2960, PlayChannelHandler> RECEIVERS = new HashMap<>();

	private ServerPlayNetworking() {
	}

	/** Returns false (and keeps the old one) if the channel already has a receiver. */
	public static boolean registerGlobalReceiver(class_2960 id, PlayChannelHandler handler) {
		return RECEIVERS.putIfAbsent(id, handler) == null;
	}

	/** Used by the loopback and the client: the receiver for a channel, or null. */
	public static PlayChannelHandler getReceiver(class_2960 id) {
		return RECEIVERS.get(id);
	}

	/** True only for the connected player and a channel the client registered a receiver for. */
	public static boolean canSend(class_3222 player, class_2960 id) {
		return Loopback.isConnected(player) && ClientPlayNetworking.getReceiver(id) != null;
	}

	/** Delivers a copy of the buffer to the client at once; dropped when the player has no client or channel. */
	public static void send(class_3222 player, class_2960 id, class_2540 buf) {
		// Fabric API sends even without a client receiver; here such packets are dropped.
		if (canSend(player, id)) Loopback.toClient(id, buf);
	}

	@FunctionalInterface
	public interface PlayChannelHandler {
		void receive(MinecraftServer server, class_3222 player, class_3244 handler, class_2540 buf, PacketSender responseSender);
	}
}
