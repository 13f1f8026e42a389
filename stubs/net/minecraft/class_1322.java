// Stand-in for Minecraft (net.minecraft.entity.attribute.EntityAttributeModifier): a UUID-keyed amount with an operation.
package net.minecraft;

import java.util.UUID;

/**
 * Equality is identity here, while Minecraft's modifier equals and hashes by UUID alone, so sets
 * of modifiers can behave differently.
 */
public final class class_1322 {
	private final UUID uuid;
	private final String name;
	private final double amount;
	private final class_1323 operation;

	public class_1322(UUID uuid, String name, double amount, class_1323 operation) {
		this.uuid = uuid;
		this.name = name;
		this.amount = amount;
		this.operation = operation;
	}

	public UUID method_6189() {
		return uuid;
	}

	public String method_6185() {
		return name;
	}

	public double method_6186() {
		return amount;
	}

	public class_1323 method_6182() {
		return operation;
	}

	@Override
	public String toString() {
		return "Modifier{" + name + ", " + amount + ", " + operation + ", " + uuid + "}";
	}

	/** Operation, in the order the value calculation applies them. */
	public enum class_1323 {
		ADDITION,
		MULTIPLY_BASE,
		MULTIPLY_TOTAL;

		public static final class_1323 field_6328 = ADDITION;
		public static final class_1323 field_6330 = MULTIPLY_BASE;
		public static final class_1323 field_6331 = MULTIPLY_TOTAL;
	}
}
