// Stand-in for Minecraft (net.minecraft.class_490 InventoryScreen): the survival inventory, showing its title and the player.
package net.minecraft;

public class class_490 extends class_437 {
	private final class_1657 player;

	public class_490(class_1657 player) {
		super(class_2561.method_43470("Inventory"));
		this.player = player;
	}

	@Override
	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
		int left = (field_22789 - 176) / 2;
		int top = (field_22790 - 166) / 2;
		context.method_27535(field_22793, field_22785, left + 8, top + 6, 0x404040);
		if (player != null) {
			method_2486(context, left + 51, top + 75, 30, left + 51 - mouseX, top + 25 - mouseY, player);
		}
		super.method_25394(context, mouseX, mouseY, delta);
	}

	/** Draws an entity with its feet at (x, y): recorded with its name and size. */
	public static void method_2486(class_332 context, int x, int y, int size, float mouseX, float mouseY, class_1309 entity) {
		// This records the entity's name instead of rendering its model, unlike Minecraft.
		context.record("entity", entity.method_5477().getString(), x, y, size, size, 0xFFFFFF, "");
	}
}
