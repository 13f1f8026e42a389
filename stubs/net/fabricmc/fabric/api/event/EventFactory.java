// Stand-in for Fabric API (net.fabricmc.fabric.api.event): creates events whose invoker calls every listener.
package net.fabricmc.fabric.api.event;

import java.util.List;
import java.util.function.Function;

public final class EventFactory {
	private EventFactory() {
	}

	/** The invoker is built once over the live listener list, so listeners added later are called too. */
	public static <T> Event<T> createArrayBacked(Function<List<T>, T> invokerFactory) {
		return new Event<>(invokerFactory);
	}
}
