// Stand-in for Fabric API (client item tooltips): listeners add lines to an item's tooltip.
package net.fabricmc.fabric.api.client.item.v1;

import java.util.List;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_1799;
import net.minecraft.class_2561;

@FunctionalInterface
public interface ItemTooltipCallback {
	Event<ItemTooltipCallback> EVENT = EventFactory.createArrayBacked(listeners -> (stack, context, lines) -> {
		for (ItemTooltipCallback listener : listeners) {
			listener.getTooltip(stack, context, lines);
		}
	});

	void getTooltip(class_1799 stack, Context context, List<class_2561> lines);

	/** How the tooltip is shown; passed along only. */
	enum Context {
		BASIC
	}
}
