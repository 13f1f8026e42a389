// Stand-in for Minecraft (net.minecraft.text.Text): a text, with the static factories for literal and translatable texts.
package net.minecraft;

public interface class_2561 {
	/** Translatable text: resolved through the en_us.json files when read. */
	static class_5250 method_43471(String key) {
		return new class_5250(null, key, new Object[0]);
	}

	static class_5250 method_43469(String key, Object... args) {
		return new class_5250(null, key, args.clone());
	}

	static class_5250 method_43470(String literal) {
		return new class_5250(literal, null, null);
	}

	static class_5250 method_43473() {
		return method_43470("");
	}

	/** The plain text, translations and arguments resolved, siblings appended. */
	String getString();

	class_2583 method_10866();

	class_5250 method_27661();
}
