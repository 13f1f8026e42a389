// Stand-in for Minecraft (net.minecraft.class_3244, ServerPlayNetworkHandler): the server end of a player's connection.
package net.minecraft;

public class class_3244 {
	/** The player this connection serves; the loopback moves it to the new player object after respawn. */
	public class_3222 player;

	public class_3244(class_3222 player) {
		this.player = player;
	}

	public class_3222 method_32311() {
		return player;
	}
}
