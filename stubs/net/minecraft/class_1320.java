// Stand-in for Minecraft (net.minecraft.entity.attribute.EntityAttribute): an attribute with a translation key and a default value.
package net.minecraft;

public class class_1320 {
	private final String translationKey;
	private final double defaultValue;

	public class_1320(String translationKey, double defaultValue) {
		this.translationKey = translationKey;
		this.defaultValue = defaultValue;
	}

	public String method_26830() {
		return translationKey;
	}

	public double defaultValue() {
		return defaultValue;
	}

	/** Keeps a computed value within the attribute's range; unbounded here. */
	public double clamp(double value) {
		return value;
	}
}
