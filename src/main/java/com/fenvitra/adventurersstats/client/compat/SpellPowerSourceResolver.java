/*
 * Adds one fixed label for a single modifier UUID, tagged SPELL_POWER, whenever the spell_power
 * mod is loaded. putIfAbsent leaves any source already recorded for that UUID in place.
 */
package com.fenvitra.adventurersstats.client.compat;

import com.fenvitra.adventurersstats.client.stats.ModifierSourceInfo;

import java.util.Map;
import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1657;
import net.minecraft.class_2561;

public final class SpellPowerSourceResolver {
    /**
     * The modifier id is a fixed constant used as-is; it is not derived from any input here.
     */
    private static final UUID INNATE_BONUS_MODIFIER_UUID =
            UUID.fromString("5189be96-c957-38cd-ba5a-6f5b7cba7964");

    private SpellPowerSourceResolver() {
    }

    public static void collect(class_1657 player, Map<UUID, ModifierSourceInfo> output) {
        if (!FabricLoader.getInstance().isModLoaded("spell_power")) {
            return;
        }

        output.putIfAbsent(INNATE_BONUS_MODIFIER_UUID,
                new ModifierSourceInfo(class_2561.method_43471("adventurers_stats.source.spell_power_innate"),
                        ModifierSourceInfo.SourceKind.SPELL_POWER));
    }
}
