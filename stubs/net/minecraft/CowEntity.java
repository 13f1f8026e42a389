// Stand-in for Minecraft (net.minecraft.entity.passive.CowEntity): a mob of the creature group.
package net.minecraft;

public class CowEntity extends class_1308 {
	public CowEntity(class_1937 world) {
		super(class_1299.COW, world);
		method_6127().add(Vanilla.MAX_HEALTH, 10.0D);
		method_6127().add(Vanilla.MOVEMENT_SPEED, 0.2D);
	}
}
