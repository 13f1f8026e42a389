// Stand-in for Brigadier (com.mojang.brigadier): holds the command tree, parses a typed line by words and runs it.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommandDispatcher<S> {
	private static final Pattern WORD = Pattern.compile("\\S+");
	private final CommandNode<S> root = new CommandNode<>("", null, source -> true, null);

	public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
		CommandNode<S> node = command.build();
		root.addChild(node);
		return node;
	}

	public int execute(String input, S source) throws CommandSyntaxException {
		// The input is split into whitespace-separated words and each node consumes exactly one.
		// Brigadier's argument types instead read from a shared cursor and can take several words
		// or spaces.
		List<int[]> words = new ArrayList<>();
		Matcher matcher = WORD.matcher(input);
		while (matcher.find()) {
			words.add(new int[] {matcher.start(), matcher.end()});
		}
		Parse<S> parse = parse(root, source, input, words, 0, new LinkedHashMap<>());
		if (parse.next < words.size()) {
			if (parse.errors.size() == 1) {
				throw parse.errors.get(0);
			}
			throw new CommandSyntaxException(parse.node == root ? "Unknown or incomplete command, see below for error"
					: "Incorrect argument for command", input, words.get(parse.next)[0]);
		}
		if (parse.node.getCommand() == null) {
			throw new CommandSyntaxException("Unknown or incomplete command, see below for error", input, input.length());
		}
		return parse.node.getCommand().run(new CommandContext<>(source, parse.arguments));
	}

	/**
	 * Matches the word at index against the children visible to the source: a literal of that name
	 * if there is one, else every argument child that can parse it, keeping the best outcome.
	 */
	private Parse<S> parse(CommandNode<S> node, S source, String input, List<int[]> words, int index, Map<String, Object> arguments) {
		if (index == words.size()) {
			return new Parse<>(node, arguments, index, List.of());
		}
		int start = words.get(index)[0];
		String word = input.substring(start, words.get(index)[1]);
		List<CommandNode<S>> candidates = new ArrayList<>();
		for (CommandNode<S> child : node.getChildren()) {
			if (child.canUse(source) && child.isLiteral() && child.getName().equals(word)) {
				candidates.add(child);
			}
		}
		if (candidates.isEmpty()) {
			for (CommandNode<S> child : node.getChildren()) {
				if (child.canUse(source) && !child.isLiteral()) {
					candidates.add(child);
				}
			}
		}
		List<CommandSyntaxException> errors = new ArrayList<>();
		Parse<S> best = null;
		for (CommandNode<S> child : candidates) {
			Map<String, Object> childArguments = arguments;
			if (!child.isLiteral()) {
				try {
					Object value = child.getType().parse(word);
					childArguments = new LinkedHashMap<>(arguments);
					childArguments.put(child.getName(), value);
				} catch (CommandSyntaxException e) {
					errors.add(e.withContext(input, start));
					continue;
				}
			}
			Parse<S> result = parse(child, source, input, words, index + 1, childArguments);
			if (best == null || result.betterThan(best, words.size())) {
				best = result;
			}
		}
		return best != null ? best : new Parse<>(node, arguments, index, errors);
	}

	/** How far a parse got: the last node matched, its arguments, the next unread word and the errors there. */
	private record Parse<S>(CommandNode<S> node, Map<String, Object> arguments, int next, List<CommandSyntaxException> errors) {
		boolean betterThan(Parse<S> other, int total) {
			if ((next == total) != (other.next == total)) {
				return next == total;
			}
			if (errors.isEmpty() != other.errors.isEmpty()) {
				return errors.isEmpty();
			}
			return next > other.next;
		}
	}
}
