// Stand-in for Fabric API (net.fabricmc.fabric.api.itemgroup.v1): the entries of a creative tab being built.
package net.fabricmc.fabric.api.itemgroup.v1;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.class_1792;

public class FabricItemGroupEntries {
	/** The items added so far, in order. */
	public final List<class_1792> items = new ArrayList<>();

	public void method_45421(class_1792 item) {
		items.add(item);
	}
}
