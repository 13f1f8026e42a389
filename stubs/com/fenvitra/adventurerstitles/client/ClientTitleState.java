// Stand-in for the Adventurer's Titles mod (com.fenvitra.adventurerstitles.client.ClientTitleState): the titles granted, as read by reflection.
package com.fenvitra.adventurerstitles.client;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.class_1320;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_1657;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public final class ClientTitleState {
	private static final List<TitleDefinition> DEFINITIONS = new ArrayList<>();

	private ClientTitleState() {
	}

	public static Iterable<TitleDefinition> definitions() {
		return List.copyOf(DEFINITIONS);
	}

	/**
	 * Host: records the title with its attribute reward and gives the player an ADDITION modifier of
	 * the amount, under the UUID the titles mod derives from the title and attribute ids.
	 */
	public static void grant(class_1657 player, String titleId, String titleName, String attributeId, double amount) {
		TitleDefinition definition = DEFINITIONS.stream().filter(d -> d.id.equals(titleId)).findFirst().orElse(null);
		if (definition == null) {
			definition = new TitleDefinition(titleId, titleName);
			DEFINITIONS.add(definition);
		}
		definition.reward.attributes.removeIf(r -> r.attribute().equals(attributeId));
		definition.reward.attributes.add(new AttributeReward(attributeId));

		class_1320 attribute = class_7923.field_41190.method_17966(new class_2960(attributeId)).orElse(null);
		class_1324 instance = attribute == null ? null : player.method_5996(attribute);
		if (instance != null) {
			UUID uuid = modifierUuid(titleId, attributeId);
			instance.method_6200(uuid);
			instance.method_26837(new class_1322(uuid, "Title: " + titleName, amount, class_1322.class_1323.ADDITION));
		}
	}

	private static UUID modifierUuid(String titleId, String attributeId) {
		UUID namespace = UUID.nameUUIDFromBytes("adventurers_titles".getBytes(StandardCharsets.UTF_8));
		String key = namespace + ":" + titleId + ":" + attributeId;
		return UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8));
	}

	public static final class TitleDefinition {
		public final String id;
		public final String title;
		public final TitleReward reward = new TitleReward();

		public TitleDefinition(String id, String title) {
			this.id = id;
			this.title = title;
		}
	}

	public static final class TitleReward {
		public final List<AttributeReward> attributes = new ArrayList<>();
	}

	public record AttributeReward(String attribute) {
	}
}
