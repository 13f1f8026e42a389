// Stand-in for Minecraft (net.minecraft.class_342 TextFieldWidget): a text field that takes typed text while focused.
package net.minecraft;

import java.util.function.Consumer;
import org.lwjgl.glfw.GLFW;

public class class_342 extends class_339 {
	private String text = "";
	private class_2561 placeholder;
	private Consumer<String> listener;

	public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 message) {
		super(x, y, width, height, message);
	}

	public void method_47404(class_2561 placeholder) {
		this.placeholder = placeholder;
	}

	public void method_1863(Consumer<String> listener) {
		this.listener = listener;
	}

	public void method_1865() {
	}

	public String method_1882() {
		return text;
	}

	/** Replaces the text and tells the changed listener. */
	public void setText(String value) {
		// There is no length cap here, whereas Minecraft's TextFieldWidget keeps at most 32
		// characters by default and truncates both typed and set text.
		text = value;
		if (listener != null) {
			listener.accept(value);
		}
	}

	boolean charTyped(char chr) {
		if (!focused || !field_22763 || chr < ' ') {
			return false;
		}
		setText(text + chr);
		return true;
	}

	boolean keyPressed(int keyCode) {
		if (!focused || !field_22763 || keyCode != GLFW.GLFW_KEY_BACKSPACE) {
			return false;
		}
		if (!text.isEmpty()) {
			setText(text.substring(0, text.offsetByCodePoints(text.length(), -1)));
		}
		return true;
	}

	@Override
	protected void draw(class_332 context) {
		boolean showPlaceholder = text.isEmpty() && placeholder != null;
		context.record("field", showPlaceholder ? placeholder.getString() : text,
				x, y, width, height, showPlaceholder ? 0x808080 : 0xE0E0E0, (showPlaceholder ? " (placeholder)" : "") + flags());
	}
}
