// Stand-in for Trinkets (dev.emi.trinkets.api.TrinketInventory): the stacks of one trinket slot.
package dev.emi.trinkets.api;

import java.util.Arrays;
import java.util.UUID;
import net.minecraft.class_1309;
import net.minecraft.class_1324;
import net.minecraft.class_1799;

public final class TrinketInventory {
	private final TrinketComponent component;
	private final String group;
	private final String slot;
	private final class_1799[] stacks;

	TrinketInventory(TrinketComponent component, String group, String slot, int size) {
		this.component = component;
		this.group = group;
		this.slot = slot;
		this.stacks = new class_1799[size];
		Arrays.fill(stacks, class_1799.EMPTY);
	}

	public int method_5439() {
		return stacks.length;
	}

	public class_1799 method_5438(int index) {
		return stacks[index];
	}

	/** "group/slot", as used for the slot UUID. */
	public String slotId() {
		return group + "/" + slot;
	}

	/** Replaces the stack: the old stack's modifiers come off the entity, the new one's go on. */
	public void setStack(int index, class_1799 stack) {
		// Trinkets applies item modifiers on the entity's next tick, not in setStack.
		updateModifiers(index, false);
		stacks[index] = stack;
		updateModifiers(index, true);
	}

	private void updateModifiers(int index, boolean add) {
		class_1799 stack = stacks[index];
		if (stack.method_7960()) {
			return;
		}
		class_1309 entity = component.getEntity();
		SlotReference reference = new SlotReference(this, index);
		UUID uuid = SlotAttributes.getUuid(reference);
		TrinketsApi.getTrinket(stack.method_7909()).getModifiers(stack, reference, entity, uuid).forEach((attribute, modifier) -> {
			class_1324 instance = entity.method_5996(attribute);
			if (instance != null) {
				instance.method_6200(modifier.method_6189());
				if (add) {
					instance.method_26837(modifier);
				}
			}
		});
	}
}
