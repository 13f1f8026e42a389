// Stand-in for Minecraft (net.minecraft.entity.projectile.ProjectileEntity): a projectile with an owner.
package net.minecraft;

public class class_1676 extends class_1297 {
	private class_1297 owner;

	public class_1676(class_1299 type, class_1937 world, class_1297 owner) {
		super(type, world);
		this.owner = owner;
	}

	public class_1297 method_24921() {
		return owner;
	}
}
