// Stand-in for Minecraft (net.minecraft.world.World): a world on the server or the client side.
package net.minecraft;

public class class_1937 {
	/** True for the client's world. */
	public final boolean field_9236;

	public class_1937(boolean isClient) {
		this.field_9236 = isClient;
	}
}
