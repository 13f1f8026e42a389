// Stand-in for Minecraft (net.minecraft.util.Formatting): the text colours and styles the mod uses.
package net.minecraft;

public enum class_124 {
	field_1054("yellow", 0xFFFF55),
	field_1060("green", 0x55FF55),
	field_1061("red", 0xFF5555),
	field_1063("dark_gray", 0x555555),
	field_1065("gold", 0xFFAA00),
	field_1067("bold", null),
	field_1068("white", 0xFFFFFF),
	field_1075("aqua", 0x55FFFF),
	field_1080("gray", 0xAAAAAA);

	private final String displayName;
	private final Integer color;

	class_124(String displayName, Integer color) {
		this.displayName = displayName;
		this.color = color;
	}

	/** RGB colour, or null for a style such as bold. */
	public Integer color() {
		return color;
	}

	@Override
	public String toString() {
		return displayName;
	}
}
