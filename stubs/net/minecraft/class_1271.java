// Stand-in for Minecraft (net.minecraft.util.TypedActionResult): the result of using an item, with its stack.
package net.minecraft;

public final class class_1271<T> {
	/**
	 * Only three outcomes here; Minecraft's ActionResult also has CONSUME.
	 */
	public enum Result { SUCCESS, PASS, FAIL }

	private final Result result;
	private final T value;

	private class_1271(Result result, T value) {
		this.result = result;
		this.value = value;
	}

	public static <T> class_1271<T> method_22427(T value) {
		return new class_1271<>(Result.SUCCESS, value);
	}

	public static <T> class_1271<T> method_22430(T value) {
		return new class_1271<>(Result.PASS, value);
	}

	public static <T> class_1271<T> method_22431(T value) {
		return new class_1271<>(Result.FAIL, value);
	}

	public Result getResult() {
		return result;
	}

	public T getValue() {
		return value;
	}
}
