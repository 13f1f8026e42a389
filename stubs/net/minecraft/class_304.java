// Stand-in for Minecraft (net.minecraft.class_304 KeyBinding): a key binding that counts its presses.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_304 {
	/** The bindings registered through KeyBindingHelper. */
	public static final List<class_304> REGISTERED = new ArrayList<>();

	public final String translationKey;
	private final int code;
	private int timesPressed;

	public class_304(String translationKey, class_3675.class_307 type, int code, String category) {
		this.translationKey = translationKey;
		// Type and category are dropped; Minecraft keeps both.
		this.code = code;
	}

	/** True once per press counted since the last call. */
	public boolean method_1436() {
		if (timesPressed == 0) {
			return false;
		}
		timesPressed--;
		return true;
	}

	public int code() {
		return code;
	}

	/** Counts a press on every registered binding with that key code. */
	public static void press(int code) {
		for (class_304 binding : REGISTERED) {
			if (binding.code == code) {
				binding.timesPressed++;
			}
		}
	}
}
