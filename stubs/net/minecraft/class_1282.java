// Stand-in for Minecraft (net.minecraft.entity.damage.DamageSource): the attacker and the direct source of damage.
package net.minecraft;

public class class_1282 {
	private final class_1297 source;
	private final class_1297 attacker;

	public class_1282(class_1297 source, class_1297 attacker) {
		this.source = source;
		this.attacker = attacker;
	}

	/** A melee hit: the attacker is also the direct source. */
	public static class_1282 melee(class_1297 attacker) {
		return new class_1282(attacker, attacker);
	}

	/** A projectile hit: the projectile is the direct source, its owner the attacker. */
	public static class_1282 projectile(class_1676 projectile) {
		return new class_1282(projectile, projectile.method_24921());
	}

	/** Damage with no entity behind it (a fall, the void...). */
	public static class_1282 generic() {
		return new class_1282(null, null);
	}

	public class_1297 method_5529() {
		return attacker;
	}

	public class_1297 method_5526() {
		return source;
	}
}
