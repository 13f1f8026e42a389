// Stand-in for Minecraft (net.minecraft.entity.SpawnGroup): the spawn group of an entity type.
package net.minecraft;

public enum class_1311 {
	MONSTER,
	CREATURE,
	MISC;

	public static final class_1311 field_6302 = MONSTER;
}
