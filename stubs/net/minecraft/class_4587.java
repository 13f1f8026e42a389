// Stand-in for Minecraft (net.minecraft.class_4587 MatrixStack): a stack of 2D translate-and-scale transforms.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

public class class_4587 {
	private final Deque<double[]> stack = new ArrayDeque<>();
	/** x offset, y offset, x scale, y scale. */
	private double[] top = {0, 0, 1, 1};

	public void method_22903() {
		stack.push(top.clone());
	}

	public void method_22909() {
		top = stack.pop();
	}

	/**
	 * z is ignored here and in scaling; Minecraft's stack transforms all three axes.
	 */
	public void method_22904(double x, double y, double z) {
		top[0] += x * top[2];
		top[1] += y * top[3];
	}

	public void method_22905(float x, float y, float z) {
		top[2] *= x;
		top[3] *= y;
	}

	public double x(double x) {
		return top[0] + x * top[2];
	}

	public double y(double y) {
		return top[1] + y * top[3];
	}

	public float scaleX() {
		return (float) top[2];
	}

	public float scaleY() {
		return (float) top[3];
	}
}
