// Stand-in for Fabric Loader (net.fabricmc.loader.api): game and config folders, and which mods are loaded.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class FabricLoader {
	private static final FabricLoader INSTANCE = new FabricLoader();
	private final Set<String> loaded = ConcurrentHashMap.newKeySet();

	private FabricLoader() {
		loaded.addAll(Set.of("adventurers_stats", "minecraft", "fabricloader", "fabric-api"));
	}

	public static FabricLoader getInstance() {
		return INSTANCE;
	}

	/** The game folder: system property {@code standin.gameDir}, default {@code run}. */
	public Path getGameDir() {
		// Fabric Loader takes this from the launch arguments instead.
		return Path.of(System.getProperty("standin.gameDir", "run")).toAbsolutePath().normalize();
	}

	public Path getConfigDir() {
		return getGameDir().resolve("config");
	}

	public boolean isModLoaded(String id) {
		return loaded.contains(id);
	}

	/** Host: marks an optional mod (trinkets, spell_power, adventurers_titles, puffish_skills) present. */
	public void markLoaded(String id) {
		loaded.add(id);
	}

	/** Host: marks a mod absent again. */
	public void markUnloaded(String id) {
		loaded.remove(id);
	}
}
