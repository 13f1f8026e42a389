/*
 * Shows a centred, fading text banner and plays a sound when the player gains stat points. `show`
 * sets the point count and restarts the age. The end-of-tick handler ages the banner and clears
 * both fields once the configured duration passes or notifications are turned off. `render` draws
 * from those two static fields, once from the HUD callback while `client.field_1755` is null and
 * once after each screen's render with `screenOpen` true. `RpgStatsNetworking` calls `show`
 * through `client.execute`, so it runs alongside the tick and render callbacks that read the same
 * fields.
 */
package com.fenvitra.adventurersstats.client.notification;

import com.fenvitra.adventurersstats.stats.RpgStatsConfig;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.minecraft.class_1109;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3417;

public final class StatPointNotification {
    /**
     * Read again on every call, so a config change applies to a banner that is already showing.
     */
    private static int duration() { return RpgStatsConfig.notificationDurationTicks(); }

    /**
     * Number of points the banner shows; 0 means no banner is showing.
     */
    private static int count;
    /**
     * Ticks since the last `show`; it only advances while `count` is positive.
     */
    private static int age;

    private StatPointNotification() {}

    public static void init() {
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            if (count > 0) age++;
            // Clears at once when notifications are turned off mid-display. Example with duration
            // 60: `age` reaches 60 on the sixtieth tick after `show`, and the banner is cleared.
            if (!RpgStatsConfig.notificationEnabled() || age >= duration()) {
                count = 0;
                age = 0;
            }
        });

        HudRenderCallback.EVENT.register((context, tickDelta) -> {
            class_310 client = class_310.method_1551();
            if (client.field_1755 == null) render(context, client, false);
        });

        // Each screen init adds an after-render hook for that screen, so the banner also draws
        // over screens and not only in the HUD.
        ScreenEvents.AFTER_INIT.register((client, screen, scaledWidth, scaledHeight) ->
                ScreenEvents.afterRender(screen).register((renderedScreen, context, mouseX, mouseY, tickDelta) ->
                        render(context, client, true)));
    }

    /**
     * Replaces rather than adds to a banner already showing, clamps `gained` to at least 1, and
     * restarts the fade. It returns before the sound when `client.field_1724` is null or
     * notifications are off.
     */
    public static void show(int gained) {
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null) return;
        if (!RpgStatsConfig.notificationEnabled()) return;
        count = Math.max(1, gained);
        age = 0;
        client.method_1483().method_4873(class_1109.method_4757(
                class_3417.field_15195, 1.0F, RpgStatsConfig.notificationVolume()));
    }

    private static void render(class_332 context, class_310 client, boolean screenOpen) {
        // Skips drawing when there is no banner or `client.field_1772`, which measures and draws
        // the text, is null.
        if (count <= 0 || client.field_1772 == null) return;
        int width = client.method_22683().method_4486();
        int height = client.method_22683().method_4502();
        // Example with duration 100: age 6 gives progress 0.06, alpha 0.5 and `alphaByte` 115; age
        // 95 gives progress 0.95, alpha about 0.227 and `alphaByte` 52.
        float progress = age / (float) duration();
        // Fade in over the first 12% of the duration and out over the last 22%
        float alpha = progress < 0.12F ? progress / 0.12F
                : progress > 0.78F ? (1F - progress) / 0.22F
                : 1F;
        // Alpha peaks at 230 rather than 255, so the text stays slightly translucent even at full
        // strength. It never goes below 8: the text renderer draws an alpha under 4 as opaque, and
        // the shadow has half of it.
        int alphaByte = Math.max(8, Math.min(255, Math.round(alpha * 230F)));

        // One point uses the plain key; more points pass `count` as the argument of the plural
        // key.
        class_2561 text = count == 1
                ? class_2561.method_43471("adventurers_stats.notification.point_gain")
                : class_2561.method_43469("adventurers_stats.notification.point_gain_multiple", count);
        int textWidth = client.field_1772.method_27525(text);
        int x = (width - textWidth) / 2;
        // With a screen open the text sits 112 pixels above centre; otherwise it sits 18% down.
        // Example at height 240: y is 8 with a screen open and 43 without.
        int y = screenOpen ? height / 2 - 112 : Math.round(height * 0.18F);
        // Alpha goes in the top byte above the fixed RGB.
        int mainColor = (alphaByte << 24) | 0xF7D46A;
        // The shadow is black at half alpha and is drawn one pixel down-right before the main
        // text, so the text covers it.
        int shadowColor = (Math.max(0, alphaByte / 2) << 24);

        context.method_51439(client.field_1772, text, x + 1, y + 1, shadowColor, false);
        context.method_51439(client.field_1772, text, x, y, mainColor, false);
    }
}
