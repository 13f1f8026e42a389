// Stand-in for Minecraft (net.minecraft.class_2186, EntityArgumentType): a player argument, one word naming an online player.
package net.minecraft;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class class_2186 implements ArgumentType<String> {
	private class_2186() {
	}

	public static class_2186 method_9305() {
		return new class_2186();
	}

	/** The word is kept as typed: a player name, or @s / @p for the player running the command. */
	@Override
	public String parse(String word) {
		return word;
	}

	public static class_3222 method_9315(CommandContext<class_2168> context, String name) throws CommandSyntaxException {
		String target = context.getArgument(name, String.class);
		class_2168 source = context.getSource();
		// Only @s, @p and names; Minecraft takes any one-player selector.
		class_3222 player = target.equals("@s") || target.equals("@p") ? source.getPlayerOrNull()
				: source.method_9211().method_3760().getPlayer(target);
		if (player == null) {
			throw new CommandSyntaxException("No player was found");
		}
		return player;
	}
}
