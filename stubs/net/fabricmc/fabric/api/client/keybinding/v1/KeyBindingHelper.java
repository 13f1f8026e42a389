// Stand-in for Fabric API (client key bindings): registers a key binding so key presses reach it.
package net.fabricmc.fabric.api.client.keybinding.v1;

import net.minecraft.class_304;

public final class KeyBindingHelper {
	private KeyBindingHelper() {
	}

	public static class_304 registerKeyBinding(class_304 binding) {
		class_304.REGISTERED.add(binding);
		return binding;
	}
}
