// Stand-in for Minecraft (net.minecraft.entity.EquipmentSlot): hand and armour slots with their names.
package net.minecraft;

public enum class_1304 {
	MAINHAND("mainhand"),
	OFFHAND("offhand"),
	FEET("feet"),
	LEGS("legs"),
	CHEST("chest"),
	HEAD("head");

	private final String name;

	class_1304(String name) {
		this.name = name;
	}

	public String method_5923() {
		return name;
	}
}
