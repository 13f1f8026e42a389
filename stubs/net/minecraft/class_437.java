// Stand-in for Minecraft (net.minecraft.class_437 Screen): a screen with widget children, focus and input defaults.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.event.Event;
import org.lwjgl.glfw.GLFW;

public class class_437 {
	public final class_2561 field_22785;
	public int field_22789;
	public int field_22790;
	public class_327 field_22793;
	public class_310 field_22787;
	public final List<class_339> children = new ArrayList<>();
	public class_339 focused;
	/** This screen's ScreenEvents.afterRender event, made new on each init. */
	public Event<ScreenEvents.AfterRender> afterRenderEvent;

	protected class_437(class_2561 title) {
		this.field_22785 = title;
	}

	/** Called by the client when the screen is set: sizes it, clears children and per-screen events, runs init. */
	void init(class_310 client, int width, int height) {
		field_22787 = client;
		field_22793 = client.field_1772;
		field_22789 = width;
		field_22790 = height;
		afterRenderEvent = null;
		method_37067();
		method_25426();
	}

	protected void method_25426() {
	}

	public void method_25393() {
	}

	/** Renders the children (buttons and text fields). */
	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
		for (class_339 child : children) {
			child.render(context, mouseX, mouseY);
		}
	}

	/**
	 * This draws nothing, unlike Minecraft, which fills the screen with a background.
	 */
	public void method_25420(class_332 context) {
	}

	/** The first visible, active child under the mouse takes focus and the click. */
	public boolean method_25402(double mouseX, double mouseY, int button) {
		for (class_339 child : children) {
			if (child.field_22764 && child.field_22763 && child.method_25405(mouseX, mouseY)) {
				focus(child);
				if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT) {
					child.onClick();
				}
				return true;
			}
		}
		focus(null);
		return false;
	}

	public boolean method_25406(double mouseX, double mouseY, int button) {
		return false;
	}

	public boolean method_25401(double mouseX, double mouseY, double amount) {
		return false;
	}

	/** Escape closes; other keys go to the focused text field. */
	public boolean method_25404(int keyCode, int scanCode, int modifiers) {
		// Escape always closes the screen here; Minecraft closes it only when the screen allows
		// closing on Escape.
		if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
			method_25419();
			return true;
		}
		return focused instanceof class_342 field && field.keyPressed(keyCode);
	}

	/** A typed character goes to the focused text field. */
	public boolean charTyped(char chr) {
		return focused instanceof class_342 field && field.charTyped(chr);
	}

	public void method_25419() {
		if (field_22787 != null) {
			field_22787.method_1507(null);
		}
	}

	public boolean method_25421() {
		return true;
	}

	protected <T extends class_339> T method_37063(T child) {
		children.add(child);
		return child;
	}

	protected void method_37067() {
		children.clear();
		focused = null;
	}

	private void focus(class_339 child) {
		if (focused != null) {
			focused.focused = false;
		}
		focused = child;
		if (child != null) {
			child.focused = true;
		}
	}
}
