/*
 * Handles right-click use of the reset orb. On the client it returns success at once and does
 * nothing else. On the server it refunds the player's allocated stats through RpgStatsManager,
 * shows an actionbar message with the refunded count, and consumes one orb unless the player's
 * abilities flag is set.
 */
package com.fenvitra.adventurersstats.item;

import com.fenvitra.adventurersstats.server.RpgStatsManager;

import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

public final class StatResetOrbItem extends class_1792 {
	public StatResetOrbItem(class_1792.class_1793 settings) {
		super(settings);
	}

	@Override
	public class_1271<class_1799> method_7836(class_1937 world, class_1657 player, class_1268 hand) {
		class_1799 stack = player.method_5998(hand);
		if (world.field_9236) {
			return class_1271.method_22427(stack);
		}

		// A non-server player on the server side gets a pass result and no reset.
		if (!(player instanceof class_3222 serverPlayer)) {
			return class_1271.method_22430(stack);
		}

		int refunded = RpgStatsManager.resetAllocatedStats(serverPlayer);
		// When nothing was refunded, the orb is kept and a fail result is returned.
		if (refunded <= 0) {
			serverPlayer.method_7353(class_2561.method_43471("adventurers_stats.item.reset.no_points"), true);
			return class_1271.method_22431(stack);
		}

		// When this abilities flag is set, the stack is not shrunk, so the orb can be used
		// repeatedly.
		if (!serverPlayer.method_31549().field_7477) {
			stack.method_7934(1);
		}

		serverPlayer.method_7353(class_2561.method_43469("adventurers_stats.item.reset.success", refunded), true);
		return class_1271.method_22427(stack);
	}
}
