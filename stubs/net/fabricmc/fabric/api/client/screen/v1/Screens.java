// Stand-in for Fabric API (client screen access): a screen's widget list, adding to it adds to the screen.
package net.fabricmc.fabric.api.client.screen.v1;

import java.util.List;
import net.minecraft.class_339;
import net.minecraft.class_437;

public final class Screens {
	private Screens() {
	}

	public static List<class_339> getButtons(class_437 screen) {
		return screen.children;
	}
}
