// Stand-in for Minecraft (net.minecraft.entity.effect.StatusEffect): an effect with the attribute modifiers it applies.
package net.minecraft;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_1291 {
	private final Map<class_1320, class_1322> modifiers = new LinkedHashMap<>();

	/** Adds a modifier this effect applies (amount for amplifier 0). */
	public class_1291 addAttributeModifier(class_1320 attribute, class_1322 modifier) {
		modifiers.put(attribute, modifier);
		return this;
	}

	public Map<class_1320, class_1322> method_5565() {
		return Collections.unmodifiableMap(modifiers);
	}

	/** "effect.<namespace>.<path>" from the effect's registry id. */
	public String getTranslationKey() {
		class_2960 id = class_7923.STATUS_EFFECTS.method_10221(this);
		return id == null ? "effect.unregistered" : "effect." + id.getNamespace() + "." + id.getPath();
	}

	public class_2561 method_5560() {
		return class_2561.method_43471(getTranslationKey());
	}

	/** Applies the modifiers under their UUIDs, amount times (amplifier + 1). */
	public void applyModifiers(class_1309 entity, int amplifier) {
		modifiers.forEach((attribute, modifier) -> {
			class_1324 instance = entity.method_5996(attribute);
			if (instance != null) {
				instance.method_6200(modifier.method_6189());
				instance.method_26837(new class_1322(modifier.method_6189(), getTranslationKey() + " " + amplifier,
						modifier.method_6186() * (amplifier + 1), modifier.method_6182()));
			}
		});
	}

	public void removeModifiers(class_1309 entity) {
		modifiers.forEach((attribute, modifier) -> {
			class_1324 instance = entity.method_5996(attribute);
			if (instance != null) {
				instance.method_6200(modifier.method_6189());
			}
		});
	}
}
