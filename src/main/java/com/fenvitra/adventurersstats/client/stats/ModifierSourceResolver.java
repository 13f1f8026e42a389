/*
 * Maps modifier UUIDs to their origin for `AttributeCollector`. `collect` fills one map in a fixed
 * order: equipment, status effects, the optional compat resolvers, the skill-tree resolver, and
 * finally modifiers named after stats. Every insert made in this class uses `putIfAbsent`, so the
 * first source recorded here for a UUID is kept. Each compat resolver runs only when its mod is
 * loaded and is called by reflection.
 */
package com.fenvitra.adventurersstats.client.stats;

import com.google.common.collect.Multimap;
import com.fenvitra.adventurersstats.client.compat.SkillTreeSourceResolver;
import com.fenvitra.adventurersstats.stats.RpgStat;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1304;
import net.minecraft.class_1320;
import net.minecraft.class_1322;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_2561;

public final class ModifierSourceResolver {
    private ModifierSourceResolver() {
    }

    public static Map<UUID, ModifierSourceInfo> collect(class_1657 player) {
        Map<UUID, ModifierSourceInfo> result = new HashMap<>();

        collectEquipment(player, result);
        collectEffects(player, result);

        // Each compat resolver receives the shared map directly and runs only if its mod id is
        // loaded.
        collectOptional("trinkets", "com.fenvitra.adventurersstats.client.compat.TrinketsSourceResolver", player, result);
        collectOptional("adventurers_titles", "com.fenvitra.adventurersstats.client.compat.AdventurersTitlesSourceResolver", player, result);
        collectOptional("spell_power", "com.fenvitra.adventurersstats.client.compat.SpellPowerSourceResolver", player, result);
        SkillTreeSourceResolver.collect(result);

        // Stat-named modifiers are scanned last, so a UUID that already has a source keeps it.
        player.method_6127().method_26841().forEach(instance -> {
            for (class_1322 modifier : instance.method_6195()) {
                ModifierSourceInfo source = statSource(modifier);
                if (source != null) {
                    result.putIfAbsent(modifier.method_6189(), source);
                }
            }
        });

        return result;
    }

    // Compat resolvers are looked up reflectively and only when their mod is loaded
    private static void collectOptional(String modId, String className, class_1657 player, Map<UUID, ModifierSourceInfo> output) {
        if (!FabricLoader.getInstance().isModLoaded(modId)) {
            return;
        }

        // Looks up a static `collect(class_1657, Map)` method. Reflection failures, linkage errors
        // and exceptions thrown inside the resolver (wrapped as `InvocationTargetException`) are
        // all swallowed, so a failing resolver simply adds nothing.
        try {
            Class<?> resolverClass = Class.forName(className);
            Method method = resolverClass.getMethod("collect", class_1657.class, Map.class);
            method.invoke(null, player, output);
        } catch (ReflectiveOperationException | LinkageError ignored) {
        }
    }

    private static void collectEquipment(class_1657 player, Map<UUID, ModifierSourceInfo> output) {
        for (class_1304 slot : class_1304.values()) {
            class_1799 stack = player.method_6118(slot);
            // Empty stacks add no entries.
            if (stack.method_7960()) {
                continue;
            }

            // All modifiers the stack gives for this slot share one label that names the stack and
            // the slot.
            Multimap<class_1320, class_1322> modifiers =
                    stack.method_7926(slot);

            class_2561 sourceLabel = class_2561.method_43469(
                    "adventurers_stats.source.equipment",
                    stack.method_7964(),
                    class_2561.method_43471("adventurers_stats.slot." + slot.method_5923())
            );
            ModifierSourceInfo source = new ModifierSourceInfo(sourceLabel, ModifierSourceInfo.SourceKind.EQUIPMENT);

            modifiers.values().forEach(modifier ->
                    output.putIfAbsent(modifier.method_6189(), source)
            );
        }
    }

    private static void collectEffects(class_1657 player, Map<UUID, ModifierSourceInfo> output) {
        // The label's level argument is `method_5578()` plus one, so 0 shows as 1.
        for (class_1293 effectInstance : player.method_6026()) {
            class_1291 effect = effectInstance.method_5579();
            class_2561 label = class_2561.method_43469(
                    "adventurers_stats.source.effect",
                    effect.method_5560(),
                    effectInstance.method_5578() + 1
            );
            ModifierSourceInfo source = new ModifierSourceInfo(label, ModifierSourceInfo.SourceKind.EFFECT);

            // Maps the modifiers the effect type declares through `method_5565`.
            effect.method_5565().values().forEach(modifier ->
                    output.putIfAbsent(modifier.method_6189(), source)
            );
        }
    }

    /**
     * The name must start with `adventurers_stats.stat.`; the stat id is the text up to the next
     * dot. Example: `adventurers_stats.stat.abc.bonus` and `adventurers_stats.stat.abc` both give
     * `abc`. It returns null when no `RpgStat` has that id.
     */
    private static ModifierSourceInfo statSource(class_1322 modifier) {
        String name = modifier.method_6185();
        if (name == null || !name.startsWith("adventurers_stats.stat.")) {
            return null;
        }

        String rest = name.substring("adventurers_stats.stat.".length());
        int separator = rest.indexOf('.');
        String statId = separator < 0 ? rest : rest.substring(0, separator);

        for (RpgStat stat : RpgStat.values()) {
            if (stat.id().equals(statId)) {
                return new ModifierSourceInfo(
                        class_2561.method_43471("adventurers_stats.source.stat." + statId),
                        ModifierSourceInfo.SourceKind.STAT
                );
            }
        }

        return null;
    }
}
