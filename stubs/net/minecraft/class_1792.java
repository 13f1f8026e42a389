// Stand-in for Minecraft (net.minecraft.item.Item): an item with a max stack size, per-slot attribute modifiers and a use action.
package net.minecraft;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Multimap;
import java.util.EnumMap;
import java.util.Map;

public class class_1792 {
	private final int maxCount;
	private final Map<class_1304, Multimap<class_1320, class_1322>> modifiers = new EnumMap<>(class_1304.class);

	public class_1792(class_1793 settings) {
		this.maxCount = settings.maxCount;
	}

	/** Using the item in hand; by default nothing happens. */
	public class_1271<class_1799> method_7836(class_1937 world, class_1657 player, class_1268 hand) {
		return class_1271.method_22430(player.method_5998(hand));
	}

	public int getMaxCount() {
		return maxCount;
	}

	/** "item.<namespace>.<path>" from the item's registry id. */
	public String getTranslationKey() {
		class_2960 id = class_7923.field_41178.method_10221(this);
		return id == null ? "item.unregistered" : "item." + id.getNamespace() + "." + id.getPath();
	}

	/** Adds a modifier the item gives while worn or held in the slot. */
	public class_1792 withModifier(class_1304 slot, class_1320 attribute, class_1322 modifier) {
		modifiers.computeIfAbsent(slot, s -> LinkedHashMultimap.create()).put(attribute, modifier);
		return this;
	}

	public Multimap<class_1320, class_1322> getAttributeModifiers(class_1304 slot) {
		Multimap<class_1320, class_1322> forSlot = modifiers.get(slot);
		return forSlot == null ? ImmutableMultimap.of() : ImmutableMultimap.copyOf(forSlot);
	}

	/** Item settings. */
	public static class class_1793 {
		int maxCount = 64;

		public class_1793 method_7889(int maxCount) {
			this.maxCount = maxCount;
			return this;
		}
	}
}
