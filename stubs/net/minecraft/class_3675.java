// Stand-in for Minecraft (net.minecraft.class_3675 InputUtil): the input type of a key binding.
package net.minecraft;

public final class class_3675 {
	private class_3675() {
	}

	public enum class_307 {
		/**
		 * Minecraft's enum has three constants; this stub has only one.
		 */
		field_1668
	}
}
