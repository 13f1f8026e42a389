// Stand-in for Brigadier (com.mojang.brigadier.arguments): reads one typed word into a value.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * Brigadier's parse takes a StringReader, not a word.
 */
public interface ArgumentType<T> {
	/** Parses one whitespace-separated word; a word it cannot read is a CommandSyntaxException. */
	T parse(String word) throws CommandSyntaxException;
}
