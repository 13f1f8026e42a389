// Stand-in for Minecraft (net.minecraft.entity.Entity): an entity with a type, a world, a UUID and a name.
package net.minecraft;

import java.util.UUID;

public class class_1297 {
	private final class_1299 type;
	private final class_1937 world;
	protected UUID uuid = UUID.randomUUID();

	public class_1297(class_1299 type, class_1937 world) {
		this.type = type;
		this.world = world;
	}

	public class_1299 method_5864() {
		return type;
	}

	public class_1937 getWorld() {
		return world;
	}

	public UUID method_5667() {
		return uuid;
	}

	/** The type's translated name; players override it with their profile name. */
	public class_2561 method_5477() {
		return class_2561.method_43471(type.translationKey());
	}
}
