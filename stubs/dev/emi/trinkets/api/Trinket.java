// Stand-in for Trinkets (dev.emi.trinkets.api.Trinket): the modifiers an item gives from a trinket slot.
package dev.emi.trinkets.api;

import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Multimap;
import java.util.UUID;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1320;
import net.minecraft.class_1322;
import net.minecraft.class_1799;

public interface Trinket {
	/** By default the item's equipment modifiers (first per attribute), reissued under the slot's UUID. */
	default Multimap<class_1320, class_1322> getModifiers(class_1799 stack, SlotReference slot, class_1309 entity, UUID uuid) {
		Multimap<class_1320, class_1322> result = LinkedHashMultimap.create();
		for (class_1304 equipmentSlot : class_1304.values()) {
			stack.method_7926(equipmentSlot).forEach((attribute, modifier) -> {
				if (!result.containsKey(attribute)) {
					result.put(attribute, new class_1322(uuid, modifier.method_6185(), modifier.method_6186(), modifier.method_6182()));
				}
			});
		}
		return result;
	}
}
