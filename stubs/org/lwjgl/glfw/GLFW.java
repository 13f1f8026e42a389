// Stand-in for LWJGL (org.lwjgl.glfw.GLFW): key and mouse constants, and the host's mouse button state.
package org.lwjgl.glfw;

public final class GLFW {
	public static final int GLFW_RELEASE = 0;
	public static final int GLFW_PRESS = 1;
	public static final int GLFW_MOUSE_BUTTON_LEFT = 0;
	public static final int GLFW_KEY_K = 75;
	public static final int GLFW_KEY_ESCAPE = 256;
	public static final int GLFW_KEY_BACKSPACE = 259;

	private static final boolean[] MOUSE_DOWN = new boolean[8];

	private GLFW() {
	}

	public static int glfwGetMouseButton(long window, int button) {
		// The window is ignored; the state comes only from setMouseButton.
		return MOUSE_DOWN[button] ? GLFW_PRESS : GLFW_RELEASE;
	}

	/** Host: the mouse button went down or up. */
	public static void setMouseButton(int button, boolean down) {
		MOUSE_DOWN[button] = down;
	}
}
