// Stand-in for Minecraft (net.minecraft.class_4185 ButtonWidget): a button built by a builder that runs its action when clicked.
package net.minecraft;

public class class_4185 extends class_339 {
	private final PressAction action;

	private class_4185(int x, int y, int width, int height, class_2561 message, PressAction action) {
		super(x, y, width, height, message);
		this.action = action;
	}

	public static Builder method_46430(class_2561 message, PressAction action) {
		return new Builder(message, action);
	}

	@Override
	protected void onClick() {
		action.onPress(this);
	}

	@Override
	protected void draw(class_332 context) {
		// Unlike Minecraft, which draws a textured button, this stub only records a "button" entry
		// with its label, bounds, text colour and flags.
		context.record("button", message.getString(), x, y, width, height,
				field_22763 ? 0xFFFFFF : 0xA0A0A0, flags());
	}

	@FunctionalInterface
	public interface PressAction {
		void onPress(class_4185 button);
	}

	public static final class Builder {
		private final class_2561 message;
		private final PressAction action;
		private int x;
		private int y;
		private int width = 150;
		private int height = 20;

		private Builder(class_2561 message, PressAction action) {
			this.message = message;
			this.action = action;
		}

		public Builder method_46434(int x, int y, int width, int height) {
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
			return this;
		}

		public class_4185 method_46431() {
			return new class_4185(x, y, width, height, message, action);
		}
	}
}
