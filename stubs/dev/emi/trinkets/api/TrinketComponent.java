// Stand-in for Trinkets (dev.emi.trinkets.api.TrinketComponent): an entity's trinket slots by group and slot name.
package dev.emi.trinkets.api;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.class_1309;

public final class TrinketComponent {
	private final class_1309 entity;
	private final Map<String, Map<String, TrinketInventory>> inventory = new LinkedHashMap<>();

	TrinketComponent(class_1309 entity) {
		this.entity = entity;
		// Fixed single-stack slots here; real Trinkets slots come from data packs.
		addSlot("chest", "necklace");
		addSlot("hand", "ring");
	}

	private void addSlot(String group, String slot) {
		inventory.computeIfAbsent(group, g -> new LinkedHashMap<>()).put(slot, new TrinketInventory(this, group, slot, 1));
	}

	public class_1309 getEntity() {
		return entity;
	}

	public Map<String, Map<String, TrinketInventory>> getInventory() {
		return inventory;
	}
}
