// Stand-in for Minecraft (net.minecraft.server.network.ServerPlayerEntity): a player on the server.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
	public MinecraftServer server;
	/** Set by the loopback connection when the player's client is connected. */
	public class_3244 networkHandler;

	public class_3222(MinecraftServer server, GameProfile profile) {
		super(new class_1937(false), profile);
		this.server = server;
	}
}
