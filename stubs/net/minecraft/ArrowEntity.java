// Stand-in for Minecraft (net.minecraft.entity.projectile.ArrowEntity): an arrow shot by its owner.
package net.minecraft;

public class ArrowEntity extends class_1676 {
	public ArrowEntity(class_1937 world, class_1297 owner) {
		super(class_1299.ARROW, world, owner);
	}
}
