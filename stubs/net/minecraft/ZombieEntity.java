// Stand-in for Minecraft (net.minecraft.entity.mob.ZombieEntity): a hostile mob of the monster group.
package net.minecraft;

public class ZombieEntity extends class_1588 {
	public ZombieEntity(class_1937 world) {
		super(class_1299.ZOMBIE, world);
		// Armor stays at its default 0 here; a Minecraft zombie has 2.
		method_6127().add(Vanilla.ATTACK_DAMAGE, 3.0D);
		method_6127().add(Vanilla.MOVEMENT_SPEED, 0.23D);
	}
}
