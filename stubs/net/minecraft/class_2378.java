// Stand-in for Minecraft (net.minecraft.registry.Registry): entries by identifier, in registration order.
package net.minecraft;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.List;
import java.util.stream.Stream;

public final class class_2378<T> {
	private final Map<class_2960, T> entries = new LinkedHashMap<>();
	private final Map<T, class_2960> ids = new IdentityHashMap<>();

	/** Registers the entry; an id used twice is an error. */
	public static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T entry) {
		// No freeze check here; Minecraft throws once the registry is frozen.
		if (registry.entries.containsKey(id)) {
			throw new IllegalStateException("Duplicate registry id: " + id);
		}
		registry.entries.put(id, entry);
		registry.ids.put(entry, id);
		return entry;
	}

	public Optional<T> method_17966(class_2960 id) {
		return Optional.ofNullable(entries.get(id));
	}

	/** The entry's id, or null when it is not registered. */
	public class_2960 method_10221(T entry) {
		return ids.get(entry);
	}

	public Stream<T> method_10220() {
		return entries.values().stream();
	}

	public List<class_2960> ids() {
		return List.copyOf(entries.keySet());
	}
}
