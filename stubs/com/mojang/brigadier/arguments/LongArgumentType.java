// Stand-in for Brigadier (com.mojang.brigadier.arguments): a long argument with bounds checked at parse time.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class LongArgumentType implements ArgumentType<Long> {
	private final long minimum;
	private final long maximum;

	private LongArgumentType(long minimum, long maximum) {
		this.minimum = minimum;
		this.maximum = maximum;
	}

	public static LongArgumentType longArg(long min, long max) {
		return new LongArgumentType(min, max);
	}

	public static long getLong(CommandContext<?> context, String name) {
		return context.getArgument(name, Long.class);
	}

	@Override
	public Long parse(String word) throws CommandSyntaxException {
		long value;
		try {
			if (!word.matches("-?[0-9]+")) {
				throw new NumberFormatException();
			}
			value = Long.parseLong(word);
		} catch (NumberFormatException e) {
			throw new CommandSyntaxException("Invalid long '" + word + "'");
		}
		if (value < minimum) {
			throw new CommandSyntaxException("Long must not be less than " + minimum + ", found " + value);
		}
		if (value > maximum) {
			throw new CommandSyntaxException("Long must not be more than " + maximum + ", found " + value);
		}
		return value;
	}
}
