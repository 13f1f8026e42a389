// Stand-in for Minecraft (net.minecraft.entity.attribute.ClampedEntityAttribute): an attribute with a min and max value.
package net.minecraft;

public class class_1329 extends class_1320 {
	private final double min;
	private final double max;

	public class_1329(String translationKey, double defaultValue, double min, double max) {
		super(translationKey, defaultValue);
		this.min = min;
		this.max = max;
	}

	public double method_35061() {
		return min;
	}

	public double method_35062() {
		return max;
	}

	@Override
	public double clamp(double value) {
		return Double.isNaN(value) ? min : Math.max(min, Math.min(max, value));
	}
}
