/*
 * Maps attribute modifiers granted by adventurers_titles title rewards to labelled TITLE sources
 * by reading that mod's client title definitions through reflection. collect checks that the mod
 * is loaded, calls the static definitions() method and passes each entry to collectDefinition.
 * collectDefinition reads the public id, title and reward fields and the reward's attributes. For
 * each attribute it rebuilds the modifier UUID with modifierUuid and records the source.
 * Reflective failures end that step without error, leaving those modifiers unlabelled.
 */
package com.fenvitra.adventurersstats.client.compat;

import com.fenvitra.adventurersstats.client.stats.ModifierSourceInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1657;
import net.minecraft.class_2561;

public final class AdventurersTitlesSourceResolver {
    private static final String CLIENT_TITLE_STATE = "com.fenvitra.adventurerstitles.client.ClientTitleState";
    private static final String TITLE_NAMESPACE = "adventurers_titles";

    private AdventurersTitlesSourceResolver() {
    }

    public static void collect(class_1657 player, Map<UUID, ModifierSourceInfo> output) {
        if (!FabricLoader.getInstance().isModLoaded(TITLE_NAMESPACE)) {
            return;
        }

        try {
            Class<?> stateClass = Class.forName(CLIENT_TITLE_STATE);
            // getMethod with no arguments plus invoke(null) needs definitions() to be a public
            // static no-arg method; a result that is not Iterable is ignored.
            Method definitionsMethod = stateClass.getMethod("definitions");
            Object definitions = definitionsMethod.invoke(null);
            if (!(definitions instanceof Iterable<?> iterable)) {
                return;
            }

            for (Object definition : iterable) {
                collectDefinition(definition, output);
            }
        } catch (ReflectiveOperationException | LinkageError ignored) {
            // Missing optional adapter shape means titles remain generic modifiers.
        }
    }

    /**
     * A failure on one definition is caught here, so the loop in collect goes on with the next
     * definition.
     */
    private static void collectDefinition(Object definition, Map<UUID, ModifierSourceInfo> output) {
        if (definition == null) {
            return;
        }

        try {
            Field idField = definition.getClass().getField("id");
            Field titleField = definition.getClass().getField("title");
            Field rewardField = definition.getClass().getField("reward");
            String titleId = (String) idField.get(definition);
            String titleName = (String) titleField.get(definition);
            Object reward = rewardField.get(definition);
            // A missing id or reward skips the definition; a null or blank title only changes the
            // label, which falls back to the id.
            if (titleId == null || reward == null) {
                return;
            }

            Field attributesField = reward.getClass().getField("attributes");
            Object attributes = attributesField.get(reward);
            if (!(attributes instanceof Iterable<?> iterable)) {
                return;
            }

            class_2561 label = class_2561.method_43469("adventurers_stats.source.title",
                    titleName == null || titleName.isBlank() ? titleId : titleName);
            ModifierSourceInfo source = new ModifierSourceInfo(label, ModifierSourceInfo.SourceKind.TITLE);
            for (Object attributeReward : iterable) {
                if (attributeReward == null) {
                    continue;
                }
                // Each reward entry needs a public attribute() method returning a String; null and
                // blank ids are skipped.
                Method attributeMethod = attributeReward.getClass().getMethod("attribute");
                String attributeId = (String) attributeMethod.invoke(attributeReward);
                if (attributeId == null || attributeId.isBlank()) {
                    continue;
                }
                UUID modifierId = modifierUuid(titleId, attributeId);
                // putIfAbsent keeps the first source recorded for a UUID, so labels already in
                // output are not replaced.
                output.putIfAbsent(modifierId, source);
            }
        } catch (ReflectiveOperationException | LinkageError ignored) {
            // Optional mod shape change; keep the rest of the snapshot usable.
        }
    }

    /**
     * Builds the UUID in two name-based steps: a namespace UUID from the text adventurers_titles,
     * then a UUID from "namespace:titleId:attributeId". The same inputs always give the same UUID,
     * which must equal the modifier's id for the lookup to match.
     */
    private static UUID modifierUuid(String titleId, String attributeId) {
        UUID namespace = UUID.nameUUIDFromBytes(TITLE_NAMESPACE.getBytes(StandardCharsets.UTF_8));
        String key = namespace + ":" + titleId + ":" + attributeId;
        return UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8));
    }
}
