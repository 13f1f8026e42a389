// Stand-in for Minecraft (net.minecraft.class_310 MinecraftClient): the one client, its screen, window, sounds and host input.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import org.lwjgl.glfw.GLFW;

public class class_310 {
	private static final class_310 INSTANCE = new class_310();

	public class_1657 field_1724;
	public class_437 field_1755;
	public final class_327 field_1772 = new class_327();
	private final Window window = new Window();
	private final Sounds sounds = new Sounds();

	public static class_310 method_1551() {
		return INSTANCE;
	}

	/** Opens a screen: sizes it from the window, clears its children, runs its init, then AFTER_INIT; null closes. */
	public void method_1507(class_437 screen) {
		// The old screen gets no removed() call here, unlike Minecraft.
		field_1755 = screen;
		if (screen == null) {
			return;
		}
		int w = window.method_4486();
		int h = window.method_4502();
		screen.init(this, w, h);
		ScreenEvents.AFTER_INIT.invoker().afterInit(this, screen, w, h);
	}

	public void execute(Runnable task) {
		// Runs at once on any thread; Minecraft queues calls from other threads for its next tick.
		task.run();
	}

	public Sounds method_1483() {
		return sounds;
	}

	public Window method_22683() {
		return window;
	}

	// ---- host helpers ----

	/** One client tick: the open screen ticks, then END_CLIENT_TICK runs. */
	public void tick() {
		if (field_1755 != null) {
			field_1755.method_25393();
		}
		ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
	}

	/** One frame: the HUD, then the open screen and its after-render event. Returns what was drawn. */
	public class_332 render(int mouseX, int mouseY) {
		class_332 context = new class_332();
		HudRenderCallback.EVENT.invoker().onHudRender(context, 0F);
		class_437 screen = field_1755;
		if (screen != null) {
			screen.method_25394(context, mouseX, mouseY, 0F);
			ScreenEvents.afterRender(screen).invoker().afterRender(screen, context, mouseX, mouseY, 0F);
		}
		return context;
	}

	/** A key goes to the open screen, else it counts a press on the key bindings with that code. */
	public void pressKey(int glfwKey) {
		if (field_1755 != null) {
			field_1755.method_25404(glfwKey, 0, 0);
		} else {
			class_304.press(glfwKey);
		}
	}

	public void click(double x, double y) {
		GLFW.setMouseButton(GLFW.GLFW_MOUSE_BUTTON_LEFT, true);
		if (field_1755 != null) {
			field_1755.method_25402(x, y, GLFW.GLFW_MOUSE_BUTTON_LEFT);
		}
	}

	public void release(double x, double y) {
		GLFW.setMouseButton(GLFW.GLFW_MOUSE_BUTTON_LEFT, false);
		if (field_1755 != null) {
			field_1755.method_25406(x, y, GLFW.GLFW_MOUSE_BUTTON_LEFT);
		}
	}

	public void type(String text) {
		for (char c : text.toCharArray()) {
			if (field_1755 != null) {
				field_1755.charTyped(c);
			}
		}
	}

	public void scroll(double x, double y, double amount) {
		if (field_1755 != null) {
			field_1755.method_25401(x, y, amount);
		}
	}

	/** The tooltip lines of a stack: its name, then what ItemTooltipCallback listeners add. */
	public List<String> tooltip(class_1799 stack) {
		List<class_2561> lines = new ArrayList<>();
		lines.add(stack.method_7964());
		ItemTooltipCallback.EVENT.invoker().getTooltip(stack, ItemTooltipCallback.Context.BASIC, lines);
		List<String> out = new ArrayList<>();
		lines.forEach(line -> out.add(line.getString()));
		return out;
	}

	/** The game window, in scaled GUI pixels; the host may change the size before opening a screen. */
	public static final class Window {
		public int width = 854;
		public int height = 480;

		public int method_4486() {
			return width;
		}

		public int method_4502() {
			return height;
		}

		public long method_4490() {
			// Fixed handle; Minecraft returns the GLFW window pointer.
			return 1L;
		}
	}

	/** Records every sound played, in order. */
	public static final class Sounds {
		public final List<class_1109> played = new ArrayList<>();

		public void method_4873(class_1109 sound) {
			played.add(sound);
		}
	}
}
