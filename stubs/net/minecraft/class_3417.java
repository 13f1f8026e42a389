// Stand-in for Minecraft (net.minecraft.class_3417 SoundEvents): the sounds the mod plays, by name.
package net.minecraft;

public final class class_3417 {
	public static final Sound field_15195 = new Sound("field_15195");

	private class_3417() {
	}

	public record Sound(String name) {
	}
}
