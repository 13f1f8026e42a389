// Stand-in for Minecraft (net.minecraft.entity.EntityType): an entity type with its id and spawn group.
package net.minecraft;

public final class class_1299 {
	public static final class_1299 PLAYER = new class_1299("player", class_1311.MISC);
	public static final class_1299 ZOMBIE = new class_1299("zombie", class_1311.MONSTER);
	public static final class_1299 COW = new class_1299("cow", class_1311.CREATURE);
	public static final class_1299 ARMOR_STAND = new class_1299("armor_stand", class_1311.MISC);
	public static final class_1299 ARROW = new class_1299("arrow", class_1311.MISC);

	private final String id;
	private final class_1311 spawnGroup;

	public class_1299(String id, class_1311 spawnGroup) {
		this.id = id;
		this.spawnGroup = spawnGroup;
	}

	public class_1311 method_5891() {
		return spawnGroup;
	}

	public String translationKey() {
		// The namespace is always minecraft here; Minecraft derives the key from the registry id,
		// so modded types keep their own namespace.
		return "entity.minecraft." + id;
	}

	@Override
	public String toString() {
		return "minecraft:" + id;
	}
}
