// Stand-in for Minecraft (net.minecraft.class_339 ClickableWidget): a positioned widget with message, active and visible flags.
package net.minecraft;

public abstract class class_339 {
	public int x;
	public int y;
	public int width;
	public int height;
	public boolean field_22763 = true;
	public boolean field_22764 = true;
	public boolean focused;
	protected boolean hovered;
	protected class_2561 message;

	protected class_339(int x, int y, int width, int height, class_2561 message) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.message = message;
	}

	/** Whether the point lies inside the widget's box. */
	public boolean method_25405(double mouseX, double mouseY) {
		// Ignores active and visible; Minecraft's check requires both.
		return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
	}

	/** Whether the mouse was over the widget the last time it was rendered. */
	public boolean method_49606() {
		return hovered;
	}

	public void method_25355(class_2561 message) {
		this.message = message;
	}

	public class_2561 getMessage() {
		return message;
	}

	public void render(class_332 context, int mouseX, int mouseY) {
		hovered = field_22764 && method_25405(mouseX, mouseY);
		if (field_22764) {
			draw(context);
		}
	}

	protected abstract void draw(class_332 context);

	protected void onClick() {
	}

	protected String flags() {
		return (field_22763 ? "" : " (inactive)") + (hovered ? " (hovered)" : "") + (focused ? " (focused)" : "");
	}
}
