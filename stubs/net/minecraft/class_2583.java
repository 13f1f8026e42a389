// Stand-in for Minecraft (net.minecraft.text.Style): an immutable list of formattings applied to a text.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public final class class_2583 {
	public static final class_2583 EMPTY = new class_2583(List.of());

	private final List<class_124> formattings;

	private class_2583(List<class_124> formattings) {
		this.formattings = List.copyOf(formattings);
	}

	public class_2583 withFormatting(class_124... added) {
		List<class_124> list = new ArrayList<>(formattings);
		// Appends; Minecraft replaces the colour instead.
		list.addAll(List.of(added));
		return new class_2583(list);
	}

	public List<class_124> formattings() {
		return formattings;
	}
}
