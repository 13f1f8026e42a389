// Stand-in for Minecraft (net.minecraft.class_327 TextRenderer): measures 6 px a character and 9 px a line.
package net.minecraft;

public class class_327 {
	public static final int CHAR_WIDTH = 6;
	public final int field_2000 = 9;

	public int method_27525(class_2561 text) {
		return method_1727(text.getString());
	}

	public int method_1727(String text) {
		// Fixed 6 px; Minecraft measures each glyph.
		return text.codePointCount(0, text.length()) * CHAR_WIDTH;
	}

	/** The longest start of the text that fits in the width. */
	public String method_27523(String text, int maxWidth) {
		int chars = Math.max(0, maxWidth / CHAR_WIDTH);
		if (chars >= text.codePointCount(0, text.length())) {
			return text;
		}
		return text.substring(0, text.offsetByCodePoints(0, chars));
	}
}
