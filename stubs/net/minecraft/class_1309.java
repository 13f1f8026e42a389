// Stand-in for Minecraft (net.minecraft.entity.LivingEntity): attributes, status effects, equipment and last attacker.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_1309 extends class_1297 {
	private final class_5131 attributes = new class_5131();
	private final Map<class_1291, class_1293> effects = new LinkedHashMap<>();
	private final Map<class_1304, class_1799> equipment = new EnumMap<>(class_1304.class);
	private class_1309 attacker;

	public class_1309(class_1299 type, class_1937 world) {
		super(type, world);
		for (class_1320 attribute : new class_1320[] {Vanilla.MAX_HEALTH, Vanilla.KNOCKBACK_RESISTANCE,
				Vanilla.MOVEMENT_SPEED, Vanilla.ARMOR, Vanilla.ARMOR_TOUGHNESS}) {
			attributes.add(attribute, attribute.defaultValue());
		}
	}

	/** The entity's instance of the attribute, or null when it lacks it. */
	public class_1324 method_5996(class_1320 attribute) {
		return attributes.get(attribute);
	}

	public class_5131 method_6127() {
		return attributes;
	}

	public Collection<class_1293> method_6026() {
		return new ArrayList<>(effects.values());
	}

	public class_1799 method_6118(class_1304 slot) {
		return equipment.getOrDefault(slot, class_1799.EMPTY);
	}

	public class_1799 method_5998(class_1268 hand) {
		return method_6118(hand == class_1268.MAIN_HAND ? class_1304.MAINHAND : class_1304.OFFHAND);
	}

	public class_1309 method_6065() {
		return attacker;
	}

	/** Host: sets the last entity that attacked this one. */
	public void setAttacker(class_1309 attacker) {
		this.attacker = attacker;
	}

	/** Host: puts the stack in the slot; the old stack's slot modifiers are removed, the new one's added. */
	public void equipStack(class_1304 slot, class_1799 stack) {
		// Modifiers change at once here. Minecraft applies equipment modifier changes when the
		// entity next ticks.
		updateModifiers(method_6118(slot), slot, false);
		equipment.put(slot, stack);
		updateModifiers(stack, slot, true);
	}

	private void updateModifiers(class_1799 stack, class_1304 slot, boolean add) {
		stack.method_7926(slot).forEach((attribute, modifier) -> {
			class_1324 instance = method_5996(attribute);
			if (instance != null) {
				instance.method_6200(modifier.method_6189());
				if (add) {
					instance.method_26837(modifier);
				}
			}
		});
	}

	/** Host: adds (or replaces) an effect and applies its attribute modifiers. */
	public void addEffect(class_1293 effect) {
		removeEffect(effect.method_5579());
		effects.put(effect.method_5579(), effect);
		effect.method_5579().applyModifiers(this, effect.method_5578());
	}

	public void removeEffect(class_1291 effect) {
		if (effects.remove(effect) != null) {
			effect.removeModifiers(this);
		}
	}
}
