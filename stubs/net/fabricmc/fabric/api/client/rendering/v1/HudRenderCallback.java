// Stand-in for Fabric API (client HUD rendering): listeners draw on the HUD each frame.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_332;

@FunctionalInterface
public interface HudRenderCallback {
	Event<HudRenderCallback> EVENT = EventFactory.createArrayBacked(listeners -> (context, tickDelta) -> {
		for (HudRenderCallback listener : listeners) {
			listener.onHudRender(context, tickDelta);
		}
	});

	void onHudRender(class_332 drawContext, float tickDelta);
}
