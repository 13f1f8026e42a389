// Stand-in for Minecraft (vanilla content): the player attributes, a few items and effects, registered in class_7923.
package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class Vanilla {
	public static final class_1329 MAX_HEALTH = attribute("generic.max_health", 20.0D, 1.0D, 1024.0D);
	public static final class_1329 ARMOR = attribute("generic.armor", 0.0D, 0.0D, 30.0D);
	public static final class_1329 ARMOR_TOUGHNESS = attribute("generic.armor_toughness", 0.0D, 0.0D, 20.0D);
	public static final class_1329 ATTACK_DAMAGE = attribute("generic.attack_damage", 2.0D, 0.0D, 2048.0D);
	public static final class_1329 ATTACK_SPEED = attribute("generic.attack_speed", 4.0D, 0.0D, 1024.0D);
	public static final class_1329 MOVEMENT_SPEED = attribute("generic.movement_speed", 0.7D, 0.0D, 1024.0D);
	public static final class_1329 KNOCKBACK_RESISTANCE = attribute("generic.knockback_resistance", 0.0D, 0.0D, 1.0D);
	public static final class_1329 LUCK = attribute("generic.luck", 0.0D, -1024.0D, 1024.0D);

	public static final class_1792 AIR = item("air", new class_1792(new class_1792.class_1793()));
	public static final class_1792 DIAMOND_SWORD = item("diamond_sword", new class_1792(new class_1792.class_1793().method_7889(1))
			.withModifier(class_1304.MAINHAND, ATTACK_DAMAGE, modifier("diamond_sword/damage", "Weapon modifier", 6.0D, class_1322.class_1323.ADDITION))
			.withModifier(class_1304.MAINHAND, ATTACK_SPEED, modifier("diamond_sword/speed", "Weapon modifier", -2.4D, class_1322.class_1323.ADDITION)));
	public static final class_1792 IRON_CHESTPLATE = item("iron_chestplate", new class_1792(new class_1792.class_1793().method_7889(1))
			.withModifier(class_1304.CHEST, ARMOR, modifier("iron_chestplate/armor", "Armor modifier", 6.0D, class_1322.class_1323.ADDITION)));

	public static final class_1291 STRENGTH = effect("strength", new class_1291()
			.addAttributeModifier(ATTACK_DAMAGE, modifier("strength", "Strength", 3.0D, class_1322.class_1323.ADDITION)));
	public static final class_1291 SPEED = effect("speed", new class_1291()
			.addAttributeModifier(MOVEMENT_SPEED, modifier("speed", "Speed", 0.2D, class_1322.class_1323.MULTIPLY_TOTAL)));

	private Vanilla() {
	}

	/** Loading this class registers everything above. */
	static void bootstrap() {
	}

	private static class_1329 attribute(String path, double defaultValue, double min, double max) {
		return class_2378.method_10230(class_7923.field_41190, new class_2960("minecraft", path),
				new class_1329("attribute.name." + path, defaultValue, min, max));
	}

	private static class_1792 item(String path, class_1792 item) {
		return class_2378.method_10230(class_7923.field_41178, new class_2960("minecraft", path), item);
	}

	private static class_1291 effect(String path, class_1291 effect) {
		return class_2378.method_10230(class_7923.STATUS_EFFECTS, new class_2960("minecraft", path), effect);
	}

	private static class_1322 modifier(String key, String name, double amount, class_1322.class_1323 operation) {
		// UUIDs are hashed from each key here, so every modifier gets its own; Minecraft uses
		// fixed UUIDs, one shared by all weapons' attack damage modifiers and one by their attack
		// speed modifiers.
		UUID uuid = UUID.nameUUIDFromBytes(("minecraft:" + key).getBytes(StandardCharsets.UTF_8));
		return new class_1322(uuid, name, amount, operation);
	}
}
