// Stand-in for Minecraft (net.minecraft.class_2168, ServerCommandSource): who runs a command, with a permission level.
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.Supplier;
import net.minecraft.server.MinecraftServer;

public class class_2168 {
	private final MinecraftServer server;
	private final class_3222 player;
	private final int level;
	private final String name;

	/** A null player is the server console. */
	public class_2168(MinecraftServer server, class_3222 player, int level, String name) {
		this.server = server;
		this.player = player;
		this.level = level;
		this.name = name;
	}

	public boolean method_9259(int level) {
		return this.level >= level;
	}

	public class_3222 method_9207() throws CommandSyntaxException {
		if (player == null) {
			throw new CommandSyntaxException("A player is required to run this command here");
		}
		return player;
	}

	public class_3222 getPlayerOrNull() {
		return player;
	}

	public MinecraftServer method_9211() {
		return server;
	}

	/** sendError */
	public void method_9213(class_2561 message) {
		send(message);
	}

	/** sendFeedback; when broadcast, other operators online see "[name: message]". */
	public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
		class_2561 message = feedback.get();
		send(message);
		// Minecraft styles this echo grey italic and also logs it to the server console when the
		// logAdminCommands rule is on; this stub does neither.
		if (broadcastToOps) {
			for (class_3222 other : server.method_3760().method_14571()) {
				if (other != player && server.getPermissionLevel(other) > 0) {
					other.method_7353(class_2561.method_43470("[" + name + ": " + message.getString() + "]"), false);
				}
			}
		}
	}

	private void send(class_2561 message) {
		if (player != null) {
			player.method_7353(message, false);
		} else {
			System.out.println("[" + name + "] " + message.getString());
		}
	}
}
