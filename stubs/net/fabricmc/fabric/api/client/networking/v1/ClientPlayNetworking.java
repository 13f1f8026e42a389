// Stand-in for Fabric API (net.fabricmc.fabric.api.client.networking.v1): client-side channels over the loopback connection.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.fabric.impl.networking.Loopback;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_634;

public final class ClientPlayNetworking {
	private static final Map<class_2960, PlayChannelHandler> RECEIVERS = new HashMap<>();

	private ClientPlayNetworking() {
	}

	/** Returns false (and keeps the old one) if the channel already has a receiver. */
	public static boolean registerGlobalReceiver(class_2960 id, PlayChannelHandler handler) {
		return RECEIVERS.putIfAbsent(id, handler) == null;
	}

	/** Used by the loopback and the server: the receiver for a channel, or null. */
	public static PlayChannelHandler getReceiver(class_2960 id) {
		return RECEIVERS.get(id);
	}

	/** True while connected and the server registered a receiver for the channel. */
	public static boolean canSend(class_2960 id) {
		return Loopback.isConnected() && ServerPlayNetworking.getReceiver(id) != null;
	}

	/** Delivers a copy of the buffer to the server at once; dropped when not connected or the channel is unknown. */
	public static void send(class_2960 id, class_2540 buf) {
		// Drops silently; Fabric API throws IllegalStateException when not in game.
		if (canSend(id)) Loopback.toServer(id, buf);
	}

	@FunctionalInterface
	public interface PlayChannelHandler {
		void receive(class_310 client, class_634 handler, class_2540 buf, PacketSender responseSender);
	}
}
