// Stand-in for Minecraft (net.minecraft.class_332 DrawContext): draws nothing, records texts, widgets and entities with on-screen positions.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

public class class_332 {
	/** One drawn thing; x, y, w, h are on-screen (matrix applied). */
	public record Drawn(String kind, String text, int x, int y, int w, int h, int color, float scale, String flags) {
		@Override
		public String toString() {
			String colour = (color >>> 24) == 0 ? String.format("#%06X", color) : String.format("#%08X", color);
			String size = kind.equals("text") || kind.equals("tooltip") ? "" : " " + w + "x" + h;
			String scaled = scale == 1F ? "" : String.format(" x%.2f", scale);
			return kind + " " + x + "," + y + size + " " + colour + scaled + " \"" + text + "\"" + flags;
		}
	}

	public final List<Drawn> drawn = new ArrayList<>();
	private final class_4587 matrices = new class_4587();
	private final Deque<int[]> scissors = new ArrayDeque<>();

	public class_4587 method_51448() {
		return matrices;
	}

	/** Fill: draws nothing and is not recorded. */
	public void method_25294(int x1, int y1, int x2, int y2, int color) {
	}

	public void method_27535(class_327 renderer, class_2561 text, int x, int y, int color) {
		text(renderer, text.getString(), x, y, color);
	}

	public void method_25303(class_327 renderer, String text, int x, int y, int color) {
		text(renderer, text, x, y, color);
	}

	public void method_51439(class_327 renderer, class_2561 text, int x, int y, int color, boolean shadow) {
		// The shadow flag is ignored; Minecraft draws a shadow when true.
		text(renderer, text.getString(), x, y, color);
	}

	public void method_27534(class_327 renderer, class_2561 text, int centerX, int y, int color) {
		text(renderer, text.getString(), centerX - renderer.method_27525(text) / 2, y, color);
	}

	public void method_25300(class_327 renderer, String text, int centerX, int y, int color) {
		text(renderer, text, centerX - renderer.method_1727(text) / 2, y, color);
	}

	public void method_51438(class_327 renderer, class_2561 text, int x, int y) {
		record("tooltip", text.getString(), x, y, renderer.method_27525(text), renderer.field_2000, 0xFFFFFF, "");
	}

	/** Scissor on: things drawn wholly outside the box are left out of the record. */
	public void method_44379(int x1, int y1, int x2, int y2) {
		// Not intersected with the outer box, unlike Minecraft's scissor stack.
		scissors.push(new int[] {x1, y1, x2, y2});
	}

	public void method_44380() {
		scissors.poll();
	}

	private void text(class_327 renderer, String text, int x, int y, int color) {
		record("text", text, x, y, renderer.method_1727(text), renderer.field_2000, color, "");
	}

	/** Records one drawn thing at (x, y) of size w x h in the current matrix, unless it is scissored out. */
	public void record(String kind, String text, int x, int y, int w, int h, int color, String flags) {
		float scale = matrices.scaleX();
		int sx = (int) Math.round(matrices.x(x));
		int sy = (int) Math.round(matrices.y(y));
		int sw = Math.round(w * scale);
		int sh = Math.round(h * matrices.scaleY());
		int[] box = scissors.peek();
		if (box != null && (sx >= box[2] || sy >= box[3] || sx + sw <= box[0] || sy + sh <= box[1])) {
			return;
		}
		drawn.add(new Drawn(kind, text, sx, sy, sw, sh, color, scale, flags));
	}

	/** What was drawn, one line each, in drawing order. */
	public List<String> lines() {
		List<String> out = new ArrayList<>();
		drawn.forEach(d -> out.add(d.toString()));
		return out;
	}
}
