// Stand-in for Minecraft (net.minecraft.entity.attribute.EntityAttributeInstance): an entity's attribute with base value and modifiers.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class class_1324 {
	private final class_1320 attribute;
	private double baseValue;
	private final Map<UUID, class_1322> modifiers = new LinkedHashMap<>();

	public class_1324(class_1320 attribute, double baseValue) {
		this.attribute = attribute;
		this.baseValue = baseValue;
	}

	public class_1320 method_6198() {
		return attribute;
	}

	public double method_6201() {
		return baseValue;
	}

	public void setBaseValue(double value) {
		baseValue = value;
	}

	/** d = base + additions; d + d * sum(multiply base); times each (1 + multiply total); clamped. */
	public double method_6194() {
		double added = baseValue;
		double multiplyBase = 0.0D;
		for (class_1322 m : modifiers.values()) {
			if (m.method_6182() == class_1322.class_1323.ADDITION) {
				added += m.method_6186();
			} else if (m.method_6182() == class_1322.class_1323.MULTIPLY_BASE) {
				multiplyBase += m.method_6186();
			}
		}
		double value = added + added * multiplyBase;
		for (class_1322 m : modifiers.values()) {
			if (m.method_6182() == class_1322.class_1323.MULTIPLY_TOTAL) {
				value *= 1.0D + m.method_6186();
			}
		}
		return attribute.clamp(value);
	}

	/** A copy: changing the instance while iterating it is safe. */
	public Set<class_1322> method_6195() {
		return new LinkedHashSet<>(modifiers.values());
	}

	public void method_6200(UUID uuid) {
		modifiers.remove(uuid);
	}

	/** Adds a modifier; one whose UUID is already present is an error. */
	public void method_26837(class_1322 modifier) {
		if (modifiers.containsKey(modifier.method_6189())) {
			throw new IllegalArgumentException("Modifier is already applied on this attribute!");
		}
		modifiers.put(modifier.method_6189(), modifier);
	}
}
