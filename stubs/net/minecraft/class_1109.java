// Stand-in for Minecraft (net.minecraft.class_1109 PositionedSoundInstance): a sound to play with its pitch and volume.
package net.minecraft;

public record class_1109(class_3417.Sound sound, float pitch, float volume) {
	public static class_1109 method_4757(class_3417.Sound sound, float pitch, float volume) {
		return new class_1109(sound, pitch, volume);
	}
}
