// Stand-in for Minecraft (net.minecraft.client.resource.language.I18n): translates a key with arguments.
package net.minecraft;

public final class class_1074 {
	private class_1074() {
	}

	public static String method_4662(String key, Object... args) {
		return Language.translate(key, args);
	}
}
