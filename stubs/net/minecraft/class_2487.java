// Stand-in for Minecraft (net.minecraft.nbt.NbtCompound): named ints, longs and nested compounds.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class class_2487 {
	final Map<String, Object> values = new LinkedHashMap<>();

	public void method_10569(String key, int value) {
		values.put(key, value);
	}

	public void method_10544(String key, long value) {
		values.put(key, value);
	}

	public void method_10566(String key, class_2487 value) {
		values.put(key, value);
	}

	public boolean method_10545(String key) {
		return values.containsKey(key);
	}

	/** The nested compound, or a new empty one when absent or of another type. */
	public class_2487 method_10562(String key) {
		return values.get(key) instanceof class_2487 compound ? compound : new class_2487();
	}

	/** A stored number as long, else 0. */
	public long method_10537(String key) {
		return values.get(key) instanceof Number n ? n.longValue() : 0L;
	}

	public int method_10550(String key) {
		return values.get(key) instanceof Number n ? n.intValue() : 0;
	}

	public void method_10551(String key) {
		values.remove(key);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof class_2487 other && values.equals(other.values);
	}

	@Override
	public int hashCode() {
		return values.hashCode();
	}

	@Override
	public String toString() {
		// Prints Java map form {a=1}, unlike Minecraft's SNBT {a:1}.
		return values.toString();
	}
}
