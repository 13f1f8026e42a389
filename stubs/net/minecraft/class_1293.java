// Stand-in for Minecraft (net.minecraft.entity.effect.StatusEffectInstance): an effect with an amplifier.
package net.minecraft;

public final class class_1293 {
	private final class_1291 effect;
	private final int amplifier;

	public class_1293(class_1291 effect, int amplifier) {
		this.effect = effect;
		this.amplifier = amplifier;
	}

	public class_1291 method_5579() {
		return effect;
	}

	public int method_5578() {
		return amplifier;
	}
}
