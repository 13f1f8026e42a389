// Stand-in for Trinkets (dev.emi.trinkets.api.TrinketsApi): the trinket component of an entity and the trinket of an item.
package dev.emi.trinkets.api;

import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;

public final class TrinketsApi {
	private static final Map<class_1309, TrinketComponent> COMPONENTS = new WeakHashMap<>();
	/** Every item's trinket gives its equipment modifiers. */
	private static final Trinket DEFAULT = new Trinket() {
	};

	private TrinketsApi() {
	}

	/** Players have trinket slots; other entities have none. */
	public static Optional<TrinketComponent> getTrinketComponent(class_1309 entity) {
		if (!(entity instanceof class_1657)) {
			return Optional.empty();
		}
		return Optional.of(COMPONENTS.computeIfAbsent(entity, TrinketComponent::new));
	}

	public static Trinket getTrinket(class_1792 item) {
		// Ignores the item; Trinkets returns a registered trinket when there is one.
		return DEFAULT;
	}

	/** Host: puts the stack in the slot (index 0) of the group, applying its modifiers under the slot's UUID. */
	public static void equip(class_1309 entity, String group, String slot, class_1799 stack) {
		TrinketComponent component = getTrinketComponent(entity)
				.orElseThrow(() -> new IllegalArgumentException("The entity has no trinket slots"));
		Map<String, TrinketInventory> slots = component.getInventory().get(group);
		if (slots == null || !slots.containsKey(slot)) {
			throw new IllegalArgumentException("No trinket slot " + group + "/" + slot);
		}
		slots.get(slot).setStack(0, stack);
	}
}
