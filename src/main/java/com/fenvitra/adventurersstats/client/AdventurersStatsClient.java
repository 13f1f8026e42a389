/*
 * Client entry point that registers stat and skill tree source networking, the stat point
 * notification, a tooltip for the reset orb, and a key binding (K by default) that opens
 * RpgStatsScreen. The client caches in ClientRpgStats, SkillTreeSourceResolver and
 * UnknownModifierDiagnostics are emptied on both join and disconnect, and a join also asks the
 * server for a fresh sync. Two specific screen types get a small "S" button beside their panel
 * that opens the stats screen with the current screen as its parent.
 */
package com.fenvitra.adventurersstats.client;

import com.fenvitra.adventurersstats.client.compat.SkillTreeSourceResolver;
import com.fenvitra.adventurersstats.client.diagnostics.UnknownModifierDiagnostics;
import com.fenvitra.adventurersstats.client.notification.StatPointNotification;
import com.fenvitra.adventurersstats.client.rpg.ClientRpgStats;
import com.fenvitra.adventurersstats.client.rpg.RpgStatsNetworking;
import com.fenvitra.adventurersstats.client.rpg.RpgStatsScreen;
import com.fenvitra.adventurersstats.item.AdventurersStatsItems;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import net.minecraft.class_4185;
import net.minecraft.class_481;
import net.minecraft.class_490;
import org.lwjgl.glfw.GLFW;

public final class AdventurersStatsClient implements ClientModInitializer {
    /**
     * Held statically so the end-of-tick handler can drain its presses; it is set once in
     * onInitializeClient.
     */
    private static class_304 openKey;

    @Override
    public void onInitializeClient() {
        RpgStatsNetworking.registerClient();
        SkillTreeSourceResolver.registerClient();
        StatPointNotification.init();
        ItemTooltipCallback.EVENT.register((stack, context, lines) -> {
            if (stack.method_31574(AdventurersStatsItems.STAT_RESET_ORB)) {
                lines.add(class_2561.method_43471("adventurers_stats.item.reset.tooltip"));
            }
        });
        openKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.adventurers_stats.open",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_K,
                "category.adventurers_stats"));

        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
            // Clearing before requestSync drops data left from a previous connection, so stale
            // entries can't mix with the server's reply.
            ClientRpgStats.clear();
            SkillTreeSourceResolver.clear();
            UnknownModifierDiagnostics.clear();
            RpgStatsNetworking.requestSync();
        });
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            ClientRpgStats.clear();
            SkillTreeSourceResolver.clear();
            UnknownModifierDiagnostics.clear();
        });

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // The loop runs until method_1436 returns false, so every press queued this tick is
            // used up. The screen only opens when client.field_1724 is non-null, and field_1755 is
            // passed as the parent.
            while (openKey.method_1436()) {
                if (client.field_1724 != null) {
                    client.method_1507(new RpgStatsScreen(client.field_1755));
                }
            }
        });

        ScreenEvents.AFTER_INIT.register((client, screen, scaledWidth, scaledHeight) -> {
            int backgroundWidth;
            int backgroundHeight;
            // The background sizes for the two supported screen types (176x166 and 195x136) are
            // used to find the panel's left and top edges; any other screen gets no button.
            if (screen instanceof class_490) {
                backgroundWidth = 176;
                backgroundHeight = 166;
            } else if (screen instanceof class_481) {
                backgroundWidth = 195;
                backgroundHeight = 136;
            } else {
                return;
            }

            int inventoryLeft = (scaledWidth - backgroundWidth) / 2;
            int inventoryTop = (scaledHeight - backgroundHeight) / 2;
            int buttonSize = 20;
            int buttonGap = 4;
            // The button sits 4 pixels left of the panel, clamped to x=2 when there is no room.
            // E.g. scaledWidth 480 with width 176 gives inventoryLeft 152 and buttonX 128, while
            // scaledWidth 200 gives inventoryLeft 12 and 12-24=-12, which is clamped to 2.
            int buttonX = Math.max(2, inventoryLeft - buttonSize - buttonGap);
            int buttonY = inventoryTop + 8;
            class_4185 button = class_4185.method_46430(class_2561.method_43470("S"),
                            pressed -> class_310.method_1551().method_1507(new RpgStatsScreen(screen)))
                    .method_46434(buttonX, buttonY, buttonSize, buttonSize)
                    .method_46431();
            // The button is added on every AFTER_INIT of a matching screen, so it is rebuilt
            // whenever that screen initializes again.
            Screens.getButtons(screen).add(button);

            // The render hook is tied to this screen instance only and draws the tooltip after the
            // screen's own rendering whenever button.method_49606() returns true.
            ScreenEvents.afterRender(screen).register((renderedScreen, drawContext, mouseX, mouseY, tickDelta) -> {
                if (button.method_49606()) {
                    drawContext.method_51438(client.field_1772,
                            class_2561.method_43471("adventurers_stats.inventory_button"), mouseX, mouseY);
                }
            });
        });
    }
}
