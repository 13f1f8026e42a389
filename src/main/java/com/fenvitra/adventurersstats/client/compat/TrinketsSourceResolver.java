/*
 * Labels attribute modifiers that come from equipped trinkets by walking every group and slot of
 * the player's trinket component when one is present. For each non-empty stack it asks the trinket
 * for its modifiers in that slot, passing the slot's SlotAttributes UUID. Every returned modifier
 * UUID is recorded with a TRINKET label built from the stack name and "group/slot". A player
 * without a trinket component adds nothing.
 */
package com.fenvitra.adventurersstats.client.compat;

import com.google.common.collect.Multimap;
import com.fenvitra.adventurersstats.client.stats.ModifierSourceInfo;

import dev.emi.trinkets.api.SlotAttributes;
import dev.emi.trinkets.api.SlotReference;
import dev.emi.trinkets.api.Trinket;
import dev.emi.trinkets.api.TrinketsApi;

import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1320;
import net.minecraft.class_1322;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_2561;

public final class TrinketsSourceResolver {
    private TrinketsSourceResolver() {
    }

    public static void collect(class_1657 player, Map<UUID, ModifierSourceInfo> output) {
        TrinketsApi.getTrinketComponent(player).ifPresent(component ->
                component.getInventory().forEach((groupName, slots) -> slots.forEach((slotName, inventory) -> {
                    for (int index = 0; index < inventory.method_5439(); index++) {
                        class_1799 stack = inventory.method_5438(index);
                        if (stack.method_7960()) {
                            continue;
                        }

                        // A new SlotReference and slot UUID are built for each index, so every
                        // slot position queries with its own identity.
                        SlotReference reference = new SlotReference(inventory, index);
                        Trinket trinket = TrinketsApi.getTrinket(stack.method_7909());
                        Multimap<class_1320, class_1322> modifiers = trinket.getModifiers(
                                stack, reference, player, SlotAttributes.getUuid(reference));
                        class_2561 label = class_2561.method_43469("adventurers_stats.source.trinket",
                                stack.method_7964(), groupName + "/" + slotName);
                        ModifierSourceInfo source = new ModifierSourceInfo(label, ModifierSourceInfo.SourceKind.TRINKET);
                        // All modifiers from one stack share one source object; putIfAbsent keeps
                        // an earlier label, so when two stacks yield the same modifier UUID the
                        // first one visited wins.
                        modifiers.values().forEach(modifier -> output.putIfAbsent(modifier.method_6189(), source));
                    }
                })));
    }
}
