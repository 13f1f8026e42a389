// Stand-in for Minecraft (net.minecraft.registry.Registries): the attribute, item and status effect registries.
package net.minecraft;

public final class class_7923 {
	public static final class_2378<class_1320> field_41190 = new class_2378<>();
	public static final class_2378<class_1792> field_41178 = new class_2378<>();
	public static final class_2378<class_1291> STATUS_EFFECTS = new class_2378<>();

	static {
		// Registers the vanilla attributes, items and effects.
		Vanilla.bootstrap();
	}

	private class_7923() {
	}
}
