// Stand-in for Minecraft (net.minecraft.entity.decoration.ArmorStandEntity): a living entity that is not a mob.
package net.minecraft;

public class ArmorStandEntity extends class_1309 {
	public ArmorStandEntity(class_1937 world) {
		super(class_1299.ARMOR_STAND, world);
	}
}
