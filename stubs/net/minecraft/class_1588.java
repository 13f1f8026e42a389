// Stand-in for Minecraft (net.minecraft.entity.mob.HostileEntity): a hostile mob.
package net.minecraft;

public class class_1588 extends class_1308 {
	public class_1588(class_1299 type, class_1937 world) {
		super(type, world);
		method_6127().add(Vanilla.ATTACK_DAMAGE, Vanilla.ATTACK_DAMAGE.defaultValue());
	}
}
