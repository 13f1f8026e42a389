// Stand-in for Minecraft (net.minecraft.class_1109 PositionedSoundInstance): a sound to play and the level it was asked at.
package net.minecraft;

public record class_1109(class_3417.Sound sound, float level) {
	public static class_1109 method_4758(class_3417.Sound sound, float level) {
		return new class_1109(sound, level);
	}
}
