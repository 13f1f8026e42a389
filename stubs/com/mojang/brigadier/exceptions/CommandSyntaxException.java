// Stand-in for Brigadier (com.mojang.brigadier.exceptions): a parse or command error with a message.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
	private final String message;
	private final String input;
	private final int cursor;

	public CommandSyntaxException(String message) {
		this(message, null, -1);
	}

	public CommandSyntaxException(String message, String input, int cursor) {
		super(message, null, false, false);
		this.message = message;
		this.input = input;
		this.cursor = cursor;
	}

	/** The same error, placed at a position of the typed input. */
	public CommandSyntaxException withContext(String input, int cursor) {
		return new CommandSyntaxException(message, input, cursor);
	}

	public String getRawMessage() {
		return message;
	}

	/** The input up to the error (at most 10 characters before it), the rest, and a marker; null without a position. */
	public String getContext() {
		if (input == null || cursor < 0) {
			return null;
		}
		int at = Math.min(input.length(), cursor);
		// Adds the text after the cursor; Brigadier puts the marker right after the cursor.
		return (at > 10 ? "..." : "") + input.substring(Math.max(0, at - 10), at) + input.substring(at) + "<--[HERE]";
	}

	@Override
	public String getMessage() {
		String context = getContext();
		return context == null ? message : message + " at position " + cursor + ": " + context;
	}
}
