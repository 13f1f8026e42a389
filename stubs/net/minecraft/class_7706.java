// Stand-in for Minecraft (net.minecraft.item.ItemGroups): the key of a creative tab.
package net.minecraft;

public final class class_7706 {
	/** The tools creative tab. */
	public static final class_2960 field_40197 = new class_2960("minecraft", "tools");

	private class_7706() {
	}
}
