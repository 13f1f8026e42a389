// Stand-in for the Minecraft game host: boots the mod, runs the server and the client in one process, and plays host actions one a line.
package standin.host;

import com.fenvitra.adventurerstitles.client.ClientTitleState;
import dev.emi.trinkets.api.TrinketsApi;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.impl.ModLoading;
import net.minecraft.ArmorStandEntity;
import net.minecraft.ArrowEntity;
import net.minecraft.CowEntity;
import net.minecraft.ZombieEntity;
import net.minecraft.class_1109;
import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1282;
import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1320;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_481;
import net.minecraft.class_490;
import net.minecraft.class_7706;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;
import org.lwjgl.glfw.GLFW;

/**
 * Keeps one server, one client and Steve's player object in step. setPlayer is the only place the
 * player changes, and it also points the client at that player. run wraps each action so that what
 * it printed, the player's queued messages and the client's played sounds come back together as
 * lines.
 */
public final class StandInGame {
	public static final String PLAYER = "Steve";
	public static final String OTHER_PLAYER = "Alex";
	/** The actions, each with what it does: help prints one a line. */
	private static final String[] HELP = {
			"/<command>", "run a chat command as Steve (e.g. /astats points add 5)",
			"op <level>", "set Steve's permission level (default 2)",
			"kill <zombie|cow|armor_stand|player> [melee|arrow|last]", "kill an entity (player = Alex) by Steve's hit, arrow, or as its last attacker",
			"die", "Steve dies and respawns",
			"dimension", "Steve changes dimension",
			"leave", "Steve leaves (saved)",
			"join", "Steve joins again (loaded)",
			"restart", "stop the server (saving) and start it again on the same world",
			"give <item> [count]", "put a stack in the main hand (e.g. stat_reset_orb 16, diamond_sword)",
			"use", "use the main-hand item (client, then server)",
			"equip <item>", "wear or hold the item in its slot (diamond_sword, iron_chestplate)",
			"effect <strength|speed> [amplifier]", "add a status effect",
			"trinket <item> [group/slot]", "fill a trinket slot (default chest/necklace)",
			"title <id> <name> <attribute> <amount>", "grant a title (titles mod) with an attribute reward",
			"modifier <attribute> <amount> [name...]", "add a plain ADDITION modifier with a random UUID (empty name when omitted)",
			"mod <id>", "mark an optional mod loaded (trinkets, spell_power, adventurers_titles, puffish_skills)",
			"creative <on|off>", "set creative mode",
			"key <K|ESC|name>", "press a key (a letter, ESC, a GLFW key name or a key binding's translation key)",
			"inventory", "open the survival inventory",
			"creative_inventory", "open the creative inventory",
			"click <x> <y> | click <text>", "click at a point, or at the centre of the first visible button (else drawn text) with that text",
			"hold <x> <y> | hold <text>", "press the mouse there without releasing",
			"release", "release the mouse",
			"type <text>", "type text into the focused field",
			"scroll <x> <y> <amount>", "scroll at a point",
			"tick [n]", "run n client and server ticks (default 1)",
			"screen", "print what the open screen shows",
			"hud", "print what the HUD shows",
			"tab", "print the tools creative tab's entries",
			"tooltip", "print the main-hand item's tooltip",
			"attributes", "print Steve's attributes with base, value and modifiers",
			"help", "this list",
			"quit", "stop the server (saving) and exit"};
	private static StandInGame current;

	private final Path worldDir;
	private final class_310 client = class_310.method_1551();
	private final class_1937 clientWorld = new class_1937(true);
	private MinecraftServer server;
	private class_3222 player;
	private int permissionLevel = 2;
	private int mouseX;
	private int mouseY;
	private boolean running;

	private StandInGame(Path worldDir) {
		this.worldDir = worldDir;
		startServer();
	}

	/** Loads the mod (once per JVM), stops a game still running, starts a server on <game dir>/world and joins Steve. */
	public static synchronized StandInGame start() {
		ModLoading.loadMain();
		ModLoading.loadClient();
		if (current != null && current.running) {
			current.stop();
		}
		current = new StandInGame(FabricLoader.getInstance().getGameDir().resolve("world"));
		return current;
	}

	public static void main(String[] args) throws IOException {
		// Under `mvn -q exec:java` the mod logs through Maven's own SLF4J, which -q would silence.
		if (System.getProperty("org.slf4j.simpleLogger.log.adventurers_stats") == null) {
			System.setProperty("org.slf4j.simpleLogger.log.adventurers_stats", "info");
		}
		StandInGame game = start();
		boolean echo = System.console() == null;
		System.out.println("Stand-in game: adventurers_stats on " + game.worldDir + ", " + PLAYER + " joined (type help)");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		while ((line = in.readLine()) != null) {
			String action = line.trim();
			if (action.isEmpty() || action.startsWith("#")) {
				continue;
			}
			if (echo) {
				System.out.println("> " + action);
			}
			game.run(action).forEach(System.out::println);
			System.out.flush();
			if (!game.running) {
				return;
			}
		}
		game.stop();
	}

	/** Steve, or null while he is offline. */
	public class_3222 player() {
		return player;
	}

	public boolean isRunning() {
		return running;
	}

	/** Stops the server (every player saved and taken offline); the client is left with no player and no screen. */
	public void stop() {
		if (!running) {
			return;
		}
		server.stop();
		running = false;
		setPlayer(null);
	}

	/** Performs one host action; returns what it printed, then Steve's pending chat and action-bar lines and the sounds played. */
	public List<String> run(String line) {
		List<String> out = new ArrayList<>();
		class_3222 before = player;
		try {
			act(line.trim(), out);
		} catch (RuntimeException e) {
			out.add("error: " + (e.getMessage() == null ? e.toString() : e.getMessage()));
			if (!(e instanceof IllegalArgumentException || e instanceof IllegalStateException)) {
				e.printStackTrace();
			}
		}
		if (before != null && before != player) {
			drain(before, out);
		}
		if (player != null) {
			drain(player, out);
		}
		List<class_1109> played = client.method_1483().played;
		played.forEach(s -> out.add("[sound] " + s.sound().name() + " pitch " + s.pitch() + " volume " + s.volume()));
		played.clear();
		return out;
	}

	private void act(String line, List<String> out) {
		String[] a = line.split("\\s+");
		String action = a[0].toLowerCase(Locale.ROOT);
		if (action.equals("help")) {
			for (int i = 0; i < HELP.length; i += 2) {
				out.add(String.format("%-36s %s", HELP[i], HELP[i + 1]));
			}
			return;
		}
		if (!running) {
			throw new IllegalStateException("the server is stopped");
		}
		if (line.startsWith("/")) {
			server.runCommand(requirePlayer(), line.substring(1));
			return;
		}
		switch (action) {
			case "op" -> {
				permissionLevel = Integer.parseInt(arg(a, 1));
				server.setPermissionLevel(PLAYER, permissionLevel);
				out.add(PLAYER + "'s permission level is " + permissionLevel);
			}
			case "kill" -> kill(arg(a, 1), a.length > 2 ? a[2] : "melee", out);
			case "die" -> {
				class_3222 dead = requirePlayer();
				ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(dead, class_1282.generic());
				// In the game a dead player waits on the death screen until the client asks to
				// respawn, and death follows damage. Here AFTER_DEATH fires with no damage dealt,
				// and the respawn follows at once.
				setPlayer(server.method_3760().respawn(dead));
				out.add(PLAYER + " died and respawned");
			}
			case "dimension" -> {
				setPlayer(server.method_3760().changeDimension(requirePlayer()));
				out.add(PLAYER + " changed dimension");
			}
			case "leave" -> {
				server.method_3760().leave(requirePlayer());
				setPlayer(null);
				out.add(PLAYER + " left (saved)");
			}
			case "join" -> {
				if (player != null) {
					throw new IllegalStateException(PLAYER + " is already online");
				}
				joinPlayer();
				out.add(PLAYER + " joined");
			}
			case "restart" -> {
				stop();
				startServer();
				out.add("server restarted on " + worldDir + ", " + PLAYER + " joined");
			}
			case "give" -> {
				class_1792 item = item(arg(a, 1));
				int count = a.length > 2 ? Integer.parseInt(a[2]) : 1;
				// The count is clamped to between 1 and the item's max stack size, so a count of 0
				// or less gives one item. The game's give command would instead split a large
				// count into several stacks.
				requirePlayer().equipStack(class_1304.MAINHAND, new class_1799(item, Math.max(1, Math.min(count, item.getMaxCount()))));
				out.add("main hand: " + hand());
			}
			case "use" -> use(out);
			case "equip" -> {
				class_1792 item = item(arg(a, 1));
				class_1304 slot = Arrays.stream(class_1304.values())
						.filter(s -> !item.getAttributeModifiers(s).isEmpty()).findFirst().orElse(class_1304.MAINHAND);
				requirePlayer().equipStack(slot, new class_1799(item));
				out.add("equipped " + new class_1799(item) + " (" + slot.method_5923() + ")");
			}
			case "effect" -> {
				class_1291 effect = lookup(class_7923.STATUS_EFFECTS, arg(a, 1), "effect");
				int amplifier = a.length > 2 ? Integer.parseInt(a[2]) : 0;
				requirePlayer().addEffect(new class_1293(effect, amplifier));
				out.add("effect " + effect.method_5560().getString() + " (amplifier " + amplifier + ")");
			}
			case "trinket" -> {
				class_1799 stack = new class_1799(item(arg(a, 1)));
				String[] slot = (a.length > 2 ? a[2] : "chest/necklace").split("/", 2);
				TrinketsApi.equip(requirePlayer(), slot[0], slot.length > 1 ? slot[1] : "", stack);
				out.add("trinket " + String.join("/", slot) + ": " + stack + notLoaded("trinkets"));
			}
			case "title" -> {
				if (a.length < 5) {
					throw usage(action);
				}
				String name = unquote(String.join(" ", Arrays.copyOfRange(a, 2, a.length - 2)));
				class_1320 attribute = lookup(class_7923.field_41190, a[a.length - 2], "attribute");
				String attributeId = class_7923.field_41190.method_10221(attribute).toString();
				double amount = Double.parseDouble(a[a.length - 1]);
				ClientTitleState.grant(requirePlayer(), a[1], name, attributeId, amount);
				out.add("title " + a[1] + " \"" + name + "\": " + attributeId + " " + signed(amount) + notLoaded("adventurers_titles"));
			}
			case "modifier" -> {
				class_1320 attribute = lookup(class_7923.field_41190, arg(a, 1), "attribute");
				double amount = Double.parseDouble(arg(a, 2));
				String name = a.length > 3 ? unquote(line.split("\\s+", 4)[3]) : "";
				class_1324 instance = requirePlayer().method_5996(attribute);
				if (instance == null) {
					throw new IllegalArgumentException(PLAYER + " has no " + a[1]);
				}
				class_1322 modifier = new class_1322(UUID.randomUUID(), name, amount, class_1322.class_1323.ADDITION);
				instance.method_26837(modifier);
				out.add("modifier " + modifier.method_6189() + " \"" + name + "\" " + signed(amount) + " on "
						+ class_7923.field_41190.method_10221(attribute));
			}
			case "mod" -> {
				String id = arg(a, 1);
				FabricLoader.getInstance().markLoaded(id);
				out.add("mod " + id + " is loaded");
			}
			case "creative" -> {
				String mode = arg(a, 1).toLowerCase(Locale.ROOT);
				if (!mode.equals("on") && !mode.equals("off")) {
					throw usage(action);
				}
				requirePlayer().method_31549().field_7477 = mode.equals("on");
				out.add("creative " + mode);
			}
			case "key" -> {
				String name = arg(a, 1);
				client.pressKey(keyCode(name));
				out.add("pressed " + name);
			}
			case "inventory" -> open(new class_490(requirePlayer()), out);
			case "creative_inventory" -> open(new class_481(requirePlayer()), out);
			case "click", "hold" -> {
				String target = unquote(line.substring(a[0].length()).trim());
				if (target.isEmpty()) {
					throw usage(action);
				}
				point(a, target);
				client.click(mouseX, mouseY);
				if (action.equals("click")) {
					client.release(mouseX, mouseY);
				}
				out.add((action.equals("click") ? "clicked" : "holding") + " at " + mouseX + "," + mouseY);
			}
			case "release" -> {
				client.release(mouseX, mouseY);
				out.add("released at " + mouseX + "," + mouseY);
			}
			case "type" -> {
				String text = line.substring(a[0].length()).trim();
				client.type(text);
				out.add("typed \"" + text + "\"");
			}
			case "scroll" -> {
				int x = Integer.parseInt(arg(a, 1));
				int y = Integer.parseInt(arg(a, 2));
				double amount = Double.parseDouble(arg(a, 3));
				mouseX = x;
				mouseY = y;
				client.scroll(x, y, amount);
				out.add("scrolled " + fmt(amount) + " at " + mouseX + "," + mouseY);
			}
			case "tick" -> {
				int n = a.length > 1 ? Integer.parseInt(a[1]) : 1;
				// The game ticks its integrated server on a thread of its own, apart from the
				// client's loop. Here each step runs one client tick and then one server tick on
				// the caller's thread, so their order is always the same.
				for (int i = 0; i < n; i++) {
					client.tick();
					server.tick();
				}
				out.add("ticked " + n);
			}
			case "screen" -> {
				class_437 screen = client.field_1755;
				if (screen == null) {
					out.add("no screen open");
					return;
				}
				out.add("screen " + screen.getClass().getSimpleName() + " \"" + screen.field_22785.getString() + "\" "
						+ screen.field_22789 + "x" + screen.field_22790 + ", mouse at " + mouseX + "," + mouseY);
				client.render(mouseX, mouseY).lines().forEach(l -> out.add("  " + l));
			}
			case "hud" -> {
				class_437 screen = client.field_1755;
				client.field_1755 = null;
				try {
					List<String> lines = client.render(mouseX, mouseY).lines();
					out.add("hud" + (lines.isEmpty() ? ": nothing drawn" : ""));
					lines.forEach(l -> out.add("  " + l));
				} finally {
					client.field_1755 = screen;
				}
			}
			case "tab" -> {
				out.add("tab " + class_7706.field_40197 + ":");
				for (class_1792 item : ItemGroupEvents.entriesOf(class_7706.field_40197)) {
					out.add("  " + class_7923.field_41178.method_10221(item) + " (" + new class_1799(item).method_7964().getString() + ")");
				}
			}
			case "tooltip" -> {
				class_1799 stack = requirePlayer().method_5998(class_1268.MAIN_HAND);
				if (stack.method_7960()) {
					out.add("nothing in the main hand");
					return;
				}
				out.add("tooltip:");
				client.tooltip(stack).forEach(l -> out.add("  " + l));
			}
			case "attributes" -> {
				for (class_1324 instance : requirePlayer().method_6127().method_26841()) {
					class_1320 attribute = instance.method_6198();
					out.add(class_7923.field_41190.method_10221(attribute) + " ("
							+ class_2561.method_43471(attribute.method_26830()).getString() + "): base " + fmt(instance.method_6201())
							+ ", value " + fmt(instance.method_6194()));
					for (class_1322 m : instance.method_6195()) {
						out.add("  \"" + m.method_6185() + "\" " + signed(m.method_6186()) + " " + m.method_6182().name() + " " + m.method_6189());
					}
				}
			}
			case "quit" -> {
				stop();
				out.add("server stopped (saved)");
			}
			default -> out.add("unknown action: " + a[0] + " (help lists the actions)");
		}
	}

	private void startServer() {
		server = new MinecraftServer(worldDir);
		server.start();
		server.setPermissionLevel(PLAYER, permissionLevel);
		running = true;
		joinPlayer();
	}

	private void joinPlayer() {
		setPlayer(server.method_3760().join(PLAYER));
	}

	/** The client's player follows Steve's current player object; a new player object starts with no screen open. */
	private void setPlayer(class_3222 newPlayer) {
		player = newPlayer;
		client.field_1724 = newPlayer;
		client.method_1507(null);
		GLFW.setMouseButton(GLFW.GLFW_MOUSE_BUTTON_LEFT, false);
	}

	private class_3222 requirePlayer() {
		if (player == null) {
			throw new IllegalStateException(PLAYER + " is not online (join first)");
		}
		return player;
	}

	/** Spawns the entity and kills it the way asked, then fires AFTER_DEATH as the game does. */
	private void kill(String what, String how, List<String> out) {
		class_3222 killer = requirePlayer();
		class_1937 world = killer.getWorld();
		class_1309 victim = switch (what) {
			case "zombie" -> new ZombieEntity(world);
			case "cow" -> new CowEntity(world);
			case "armor_stand" -> new ArmorStandEntity(world);
			case "player" -> {
				class_3222 other = server.method_3760().getPlayer(OTHER_PLAYER);
				yield other != null ? other : server.method_3760().joinRemote(OTHER_PLAYER);
			}
			default -> throw new IllegalArgumentException("unknown entity: " + what + " (zombie, cow, armor_stand, player)");
		};
		class_1282 source = switch (how) {
			case "melee" -> class_1282.melee(killer);
			case "arrow" -> class_1282.projectile(new ArrowEntity(world, killer));
			case "last" -> class_1282.generic();
			default -> throw new IllegalArgumentException("unknown way: " + how + " (melee, arrow, last)");
		};
		// Every way, Steve hurt the victim last; "last" then finishes it with a fall.
		victim.setAttacker(killer);
		// No damage is dealt before this event fires, unlike the game, where AFTER_DEATH follows a
		// death caused by damage.
		ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(victim, source);
		if (victim instanceof class_3222 other) {
			// A killed Alex comes back at once; a real client would first have to ask to respawn.
			server.method_3760().respawn(other);
		}
		out.add("killed " + what + " (" + how + ")");
	}

	/** Uses the main-hand item on the client world, then on the server world; the hand gets the server's resulting stack. */
	private void use(List<String> out) {
		class_3222 user = requirePlayer();
		class_1799 stack = user.method_5998(class_1268.MAIN_HAND);
		if (stack.method_7960()) {
			out.add("nothing in the main hand");
			return;
		}
		String name = stack.method_7964().getString();
		class_1792 item = stack.method_7909();
		class_1271<class_1799> onClient = item.method_7836(clientWorld, user, class_1268.MAIN_HAND);
		class_1271<class_1799> onServer = item.method_7836(user.getWorld(), user, class_1268.MAIN_HAND);
		class_1799 result = onServer.getValue();
		if (result == null || result.method_7960()) {
			user.equipStack(class_1304.MAINHAND, class_1799.EMPTY);
		} else if (result != stack) {
			user.equipStack(class_1304.MAINHAND, result);
		}
		out.add("used " + name + ": client " + onClient.getResult() + ", server " + onServer.getResult() + "; main hand: " + hand());
	}

	private void open(class_437 screen, List<String> out) {
		client.method_1507(screen);
		out.add("opened " + screen.field_22785.getString());
	}

	/** Sets the mouse position from "x y", or the centre of the first visible button (else drawn text) with that text. */
	private void point(String[] a, String target) {
		if (a.length == 3 && a[1].matches("-?\\d+") && a[2].matches("-?\\d+")) {
			mouseX = Integer.parseInt(a[1]);
			mouseY = Integer.parseInt(a[2]);
			return;
		}
		class_437 screen = client.field_1755;
		if (screen == null) {
			throw new IllegalStateException("no screen open");
		}
		for (class_339 child : screen.children) {
			if (child instanceof class_4185 && child.field_22764 && child.getMessage().getString().trim().equalsIgnoreCase(target)) {
				mouseX = child.x + child.width / 2;
				mouseY = child.y + child.height / 2;
				return;
			}
		}
		for (class_332.Drawn drawn : client.render(mouseX, mouseY).drawn) {
			if (drawn.text() != null && drawn.text().trim().equalsIgnoreCase(target)) {
				mouseX = drawn.x() + drawn.w() / 2;
				mouseY = drawn.y() + drawn.h() / 2;
				return;
			}
		}
		throw new IllegalArgumentException("nothing on the screen shows \"" + target + "\"");
	}

	/** A letter or digit, ESC, a GLFW_KEY_* name, a number, or a key binding's translation key. */
	private static int keyCode(String name) {
		String upper = name.toUpperCase(Locale.ROOT);
		if (upper.length() == 1 && Character.isLetterOrDigit(upper.charAt(0))) {
			return upper.charAt(0);
		}
		if (upper.matches("\\d+")) {
			return Integer.parseInt(upper);
		}
		for (class_304 binding : class_304.REGISTERED) {
			if (binding.translationKey.equals(name)) {
				return binding.code();
			}
		}
		try {
			Field field = GLFW.class.getField("GLFW_KEY_" + (upper.equals("ESC") ? "ESCAPE" : upper));
			return field.getInt(null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("unknown key: " + name);
		}
	}

	private static class_1792 item(String id) {
		return lookup(class_7923.field_41178, id, "item");
	}

	/** An entry by full id, or by path alone when the namespace is left out. */
	private static <T> T lookup(class_2378<T> registry, String id, String kind) {
		if (id.contains(":")) {
			return registry.method_17966(new class_2960(id)).orElseThrow(() -> new IllegalArgumentException("unknown " + kind + ": " + id));
		}
		return registry.ids().stream().filter(i -> i.getPath().equals(id)).findFirst().flatMap(registry::method_17966)
				.orElseThrow(() -> new IllegalArgumentException("unknown " + kind + ": " + id));
	}

	private String hand() {
		class_1799 stack = requirePlayer().method_5998(class_1268.MAIN_HAND);
		return stack.method_7960() ? "empty" : stack.toString();
	}

	private static String notLoaded(String modId) {
		return FabricLoader.getInstance().isModLoaded(modId) ? "" : " (mod " + modId + " not loaded: type the action \"mod " + modId + "\")";
	}

	private static String unquote(String text) {
		return text.length() >= 2 && text.startsWith("\"") && text.endsWith("\"") ? text.substring(1, text.length() - 1) : text;
	}

	private static String arg(String[] a, int index) {
		if (a.length <= index) {
			throw usage(a[0]);
		}
		return a[index];
	}

	/** An error that shows the action's line from help. */
	private static IllegalArgumentException usage(String action) {
		for (int i = 0; i < HELP.length; i += 2) {
			if (HELP[i].startsWith(action + " ")) {
				return new IllegalArgumentException("usage: " + HELP[i]);
			}
		}
		return new IllegalArgumentException("missing argument");
	}

	private static void drain(class_1657 p, List<String> out) {
		out.addAll(p.messages);
		p.messages.clear();
	}

	private static String fmt(double value) {
		return BigDecimal.valueOf(value).setScale(4, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
	}

	private static String signed(double value) {
		return (value >= 0 ? "+" : "") + fmt(value);
	}
}
