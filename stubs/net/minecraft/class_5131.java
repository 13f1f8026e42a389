// Stand-in for Minecraft (net.minecraft.entity.attribute.AttributeContainer): the attribute instances an entity has.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public final class class_5131 {
	private final Map<class_1320, class_1324> instances = new LinkedHashMap<>();

	/** Every instance, as a copy. */
	public Collection<class_1324> method_26841() {
		return new ArrayList<>(instances.values());
	}

	public class_1324 get(class_1320 attribute) {
		return instances.get(attribute);
	}

	/** Gives the entity the attribute with this base value (or replaces the base of one it has). */
	public class_1324 add(class_1320 attribute, double baseValue) {
		class_1324 instance = instances.computeIfAbsent(attribute, a -> new class_1324(a, baseValue));
		instance.setBaseValue(baseValue);
		return instance;
	}
}
