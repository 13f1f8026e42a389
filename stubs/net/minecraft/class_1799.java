// Stand-in for Minecraft (net.minecraft.item.ItemStack): an item and a count.
package net.minecraft;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

public final class class_1799 {
	public static final class_1799 EMPTY = new class_1799(Vanilla.AIR, 0);

	private final class_1792 item;
	private int count;

	public class_1799(class_1792 item) {
		this(item, 1);
	}

	public class_1799(class_1792 item, int count) {
		this.item = item;
		this.count = count;
	}

	/**
	 * An empty stack matches no item here, not even air; in Minecraft an empty stack's item is
	 * air, so it matches air.
	 */
	public boolean method_31574(class_1792 other) {
		return !method_7960() && item == other;
	}

	public boolean method_7960() {
		return item == Vanilla.AIR || count <= 0;
	}

	public class_1792 method_7909() {
		return method_7960() ? Vanilla.AIR : item;
	}

	public class_2561 method_7964() {
		return class_2561.method_43471(method_7909().getTranslationKey());
	}

	public Multimap<class_1320, class_1322> method_7926(class_1304 slot) {
		return method_7960() ? ImmutableMultimap.of() : item.getAttributeModifiers(slot);
	}

	/** Uses up amount items (decrement). */
	public void method_7934(int amount) {
		count -= amount;
	}

	@Override
	public String toString() {
		return count + " " + method_7964().getString();
	}
}
