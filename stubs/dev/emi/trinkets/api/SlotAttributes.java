// Stand-in for Trinkets (dev.emi.trinkets.api.SlotAttributes): the modifier UUID of a trinket slot.
package dev.emi.trinkets.api;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class SlotAttributes {
	private SlotAttributes() {
	}

	/** Derived from the slot's group, name and index, so each slot has its own stable UUID. */
	public static UUID getUuid(SlotReference reference) {
		String key = reference.inventory().slotId() + "/" + reference.index();
		return UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8));
	}
}
