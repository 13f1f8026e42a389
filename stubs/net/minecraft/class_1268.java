// Stand-in for Minecraft (net.minecraft.util.Hand): the main or off hand.
package net.minecraft;

public enum class_1268 {
	MAIN_HAND,
	OFF_HAND
}
