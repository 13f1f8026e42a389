// Stand-in for Minecraft (net.minecraft.class_481 CreativeInventoryScreen): the creative inventory, showing its title.
package net.minecraft;

public class class_481 extends class_437 {
	public class_481(class_1657 player) {
		super(class_2561.method_43470("Creative Inventory"));
	}

	@Override
	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
		// Only the title is drawn here, with no tabs or items.
		context.method_27535(field_22793, field_22785, (field_22789 - 195) / 2 + 8, (field_22790 - 136) / 2 + 6, 0x404040);
		super.method_25394(context, mouseX, mouseY, delta);
	}
}
