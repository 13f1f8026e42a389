// Stand-in for Fabric API (client screen events): after-init for every screen, after-render per screen.
package net.fabricmc.fabric.api.client.screen.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

public final class ScreenEvents {
	public static final Event<AfterInit> AFTER_INIT = EventFactory.createArrayBacked(listeners -> (client, screen, w, h) -> {
		for (AfterInit listener : listeners) {
			listener.afterInit(client, screen, w, h);
		}
	});

	private ScreenEvents() {
	}

	/** The screen's own after-render event; a new, empty one each time the screen is initialised. */
	public static Event<AfterRender> afterRender(class_437 screen) {
		if (screen.afterRenderEvent == null) {
			screen.afterRenderEvent = EventFactory.createArrayBacked(listeners -> (s, context, mouseX, mouseY, delta) -> {
				for (AfterRender listener : listeners) {
					listener.afterRender(s, context, mouseX, mouseY, delta);
				}
			});
		}
		return screen.afterRenderEvent;
	}

	@FunctionalInterface
	public interface AfterInit {
		void afterInit(class_310 client, class_437 screen, int scaledWidth, int scaledHeight);
	}

	@FunctionalInterface
	public interface AfterRender {
		void afterRender(class_437 screen, class_332 drawContext, int mouseX, int mouseY, float tickDelta);
	}
}
