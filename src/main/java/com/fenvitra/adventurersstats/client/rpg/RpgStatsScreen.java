/*
 * Full-screen stat allocation view: the player stages points on each active RpgStat with plus and
 * minus buttons, sees the staged result previewed, and then either sends the batch through
 * RpgStatsNetworking or discards it. All staged state lives in pendingPoints, indexed by stat
 * ordinal; every preview value, cap, counter, modifier sum and button flag is derived from the
 * ClientRpgStats snapshot plus that array. Layout comes from geometry(), recomputed on each build
 * and each render, and method_25426 rebuilds the buttons whenever the set of active stats changes.
 * method_25393 polls the sync revision and active mask, discarding staged points when the snapshot
 * changes, and drives hold-to-repeat for the buttons.
 */
package com.fenvitra.adventurersstats.client.rpg;

import com.fenvitra.adventurersstats.client.gui.AttributeDetailsScreen;
import com.fenvitra.adventurersstats.client.stats.AttributeFormatter;
import com.fenvitra.adventurersstats.stats.RpgStat;
import com.fenvitra.adventurersstats.stats.RpgStatsConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.class_1320;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_490;
import net.minecraft.class_7923;

import org.lwjgl.glfw.GLFW;

public final class RpgStatsScreen extends class_437 {
    private static final int BG = 0xE6111218;
    private static final int PANEL = 0xD91A1D25;
    private static final int PANEL_SOFT = 0xCC20242D;
    private static final int ROW = 0xFF171A20;
    private static final int ROW_HOVER = 0xFF242A35;
    private static final int ACCENT = 0xFFE1B65B;
    private static final int ACCENT_DIM = 0xFF806638;
    private static final int TEXT = 0xFFF3EBDD;
    private static final int MUTED = 0xFFA9A9B0;
    private static final int POSITIVE = 0xFF87DD8C;
    private static final int XP_BG = 0xFF2C2630;
    private static final int PREVIEW_BORDER = 0x664A4F59;
    private static final int COLUMN_GAP = 12;
    private static final int BONUS_LABEL_VALUE_GAP = 10;
    private static final int ATTRIBUTE_LABEL_VALUE_GAP = 10;
    /**
     * Starting scale for the right-hand value text in a modifier row; the two MIN_ constants below
     * are the floors the fitting in renderBonusColumn keeps before a final proportional shrink
     * that can go below them.
     */
    private static final float BONUS_VALUE_BASE_SCALE = 0.70F;
    private static final float MIN_BONUS_LABEL_SCALE = 0.72F;
    private static final float MIN_BONUS_VALUE_SCALE = 0.45F;

    /**
     * Screen handed back to field_22787.method_1507 when this one closes through method_25419.
     */
    private final class_437 parent;
    /**
     * Per-ordinal button slots; entries stay null for inactive stats, so every reader null-checks.
     * method_25426 replaces both arrays on each rebuild.
     */
    private class_4185[] plusButtons = new class_4185[RpgStat.values().length];
    private class_4185[] minusButtons = new class_4185[RpgStat.values().length];
    private class_4185 detailsButton;
    private class_4185 saveButton;
    private class_4185 cancelButton;
    /**
     * Hold-to-repeat state: the stat and direction (+1 or -1, 0 when idle) set by a left click on
     * a plus or minus button, plus the two counters tickHeldAdjust advances.
     */
    private RpgStat heldAdjustStat;
    private int heldAdjustDirection;
    private int heldAdjustTicks;
    private int heldAdjustRepeatTicks;
    /**
     * Start at the smallest int and long; method_25426 overwrites both with current values before
     * method_25393 compares against them.
     */
    private int lastActiveMask = Integer.MIN_VALUE;
    private long lastSyncRevision = Long.MIN_VALUE;
    /**
     * Staged, unsaved points per stat ordinal. Only addPendingPoint raises an entry and it stops
     * at the stat's preview cap and at zero displayed points; removePendingPoint never takes an
     * entry below zero.
     */
    private final int[] pendingPoints = new int[RpgStat.values().length];

    public RpgStatsScreen(class_437 parent) {
        super(class_2561.method_43471("adventurers_stats.rpg.title"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        // Hold state is cleared first because the button arrays it reads are replaced below.
        clearHeldAdjust();
        this.method_37067();
        // Trims staged points before any button is built, so the plus and minus flags set at the
        // end reflect the trimmed totals.
        sanitizePendingPoints();
        plusButtons = new class_4185[RpgStat.values().length];
        minusButtons = new class_4185[RpgStat.values().length];

        Geometry g = geometry();
        for (RpgStat stat : RpgStat.values()) {
            if (!ClientRpgStats.isActive(stat)) {
                continue;
            }

            // Rows are stacked in active-stat order, so statRowY places this button pair level
            // with the row drawn in renderStatsColumn. Example: rowHeight 56 puts the 24-pixel
            // buttons (56 - 24) / 2 = 16 pixels below the row top.
            int y = statRowY(stat, g);
            int buttonY = y + Math.max(0, (g.rowHeight - 24) / 2);
            // Minus spans col3Right-62 to col3Right-38 and plus col3Right-34 to col3Right-10, both
            // inside the 68-pixel strip renderStatsColumn keeps right of controlsLeft.
            int plusX = g.col3Right - 34;
            int minusX = g.col3Right - 62;

            class_4185 minusButton = class_4185.method_46430(class_2561.method_43470("-"), pressed -> removePendingPoint(stat))
                    .method_46434(minusX, buttonY, 24, 24)
                    .method_46431();
            minusButtons[stat.ordinal()] = minusButton;
            method_37063(minusButton);

            class_4185 plusButton = class_4185.method_46430(class_2561.method_43470("+"), pressed -> addPendingPoint(stat))
                    .method_46434(plusX, buttonY, 24, 24)
                    .method_46431();
            plusButtons[stat.ordinal()] = plusButton;
            method_37063(plusButton);
        }

        int col1Width = g.col1Right - g.col1Left;
        // Width is col1Width minus 44, held between 160 and 230, then centred; a 250-wide column
        // gives 206 and a left offset of 22.
        int detailsWidth = Math.min(230, Math.max(160, col1Width - 44));
        int detailsX = g.col1Left + (col1Width - detailsWidth) / 2;
        detailsButton = method_37063(class_4185.method_46430(class_2561.method_43471("adventurers_stats.rpg.details_button"), button ->
                class_310.method_1551().method_1507(new AttributeDetailsScreen(this)))
                .method_46434(detailsX, g.actionY, detailsWidth, 20)
                .method_46431());
        int col3Width = g.col3Right - g.col3Left;
        // Save and cancel widths follow col3Width, clamped to 92..108 and 82..92; at 300 wide both
        // hit their minimums, the 182-pixel group is centred 59 pixels in, and cancel sits left of
        // save.
        int saveWidth = Math.min(108, Math.max(92, col3Width / 5));
        int cancelWidth = Math.min(92, Math.max(82, col3Width / 6));
        int actionGap = 8;
        int actionGroupWidth = saveWidth + actionGap + cancelWidth;
        int actionLeft = g.col3Left + (col3Width - actionGroupWidth) / 2;
        cancelButton = method_37063(class_4185.method_46430(class_2561.method_43471("adventurers_stats.rpg.cancel_points"), pressed -> clearPendingPoints())
                .method_46434(actionLeft, g.actionY, cancelWidth, 20)
                .method_46431());
        saveButton = method_37063(class_4185.method_46430(class_2561.method_43471("adventurers_stats.rpg.save_points"), pressed -> savePendingPoints())
                .method_46434(actionLeft + cancelWidth + actionGap, g.actionY, saveWidth, 20)
                .method_46431());

        // Recording the mask and revision before requesting a sync means only changes seen after
        // this build trigger the clear or rebuild in method_25393.
        lastActiveMask = ClientRpgStats.activeStatMask();
        lastSyncRevision = ClientRpgStats.syncRevision();
        RpgStatsNetworking.requestSync();
        updateButtonState();
    }

    @Override
    public void method_25393() {
        super.method_25393();
        tickHeldAdjust();

        // A new sync revision means the client snapshot changed, so staged points built on the old
        // values are dropped rather than reconciled.
        long syncRevision = ClientRpgStats.syncRevision();
        if (syncRevision != lastSyncRevision) {
            clearPendingPoints();
            lastSyncRevision = syncRevision;
        }

        // When the active set changes the layout and button arrays are stale; method_25426
        // rebuilds them and refreshes the buttons itself, so this call returns early.
        if (ClientRpgStats.activeStatMask() != lastActiveMask) {
            this.method_25426();
            return;
        }
        // Refreshed on each call because canSendBatch and the client snapshot can change without
        // any click on this screen.
        updateButtonState();
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        this.method_25420(context);

        Geometry g = geometry();
        // Computed once per frame so row hover in the stats column is suppressed while the pointer
        // is over any visible button.
        boolean controlsHovered = isMouseOverAnyControl(mouseX, mouseY);

        context.method_25294(g.left, g.top, g.right, g.bottom, BG);
        context.method_25294(g.left + 1, g.top + 1, g.right - 1, g.top + 2, ACCENT_DIM);
        context.method_27535(field_22793, this.field_22785, g.left + 12, g.top + 9, ACCENT);
        renderTopCounters(context, g);

        int cardTop = g.bodyTop;
        // Cards extend 8 pixels below bodyBottom, into the 28-pixel band above the action buttons.
        int cardBottom = g.bodyBottom + 8;
        context.method_25294(g.col1Left, cardTop, g.col1Right, cardBottom, PANEL);
        context.method_25294(g.col2Left, cardTop, g.col2Right, cardBottom, PANEL);
        context.method_25294(g.col3Left, cardTop, g.col3Right, cardBottom, PANEL);

        // Inner panel of the stats card; its bounds match the clip region applied in
        // renderStatsColumn.
        context.method_25294(g.col3Left + 6, g.statsBodyTop, g.col3Right - 6, g.statsBodyBottom, PANEL_SOFT);

        renderProfileColumn(context, g, mouseX, mouseY);
        renderBonusColumn(context, g, mouseX, mouseY, controlsHovered);
        renderStatsColumn(context, g, mouseX, mouseY, controlsHovered);

        // The super call comes last so the buttons are drawn over the panels and rows.
        super.method_25394(context, mouseX, mouseY, delta);
    }

    private void renderTopCounters(class_332 context, Geometry g) {
        // Shows saved available points minus staged ones, clamped at zero, in POSITIVE while any
        // remain.
        long displayedAvailable = displayedAvailablePoints();
        class_2561 points = class_2561.method_43469("adventurers_stats.rpg.available_points", displayedAvailable);
        int pointColor = displayedAvailable > 0L ? POSITIVE : MUTED;
        int pointsWidth = field_22793.method_27525(points);
        // Right-aligned 12 pixels inside the stats card but never left of its 12-pixel left
        // padding; the pending label, when shown, sits 14 pixels further left under the same left
        // clamp.
        int pointsX = g.col3Right - 12 - pointsWidth;
        pointsX = Math.max(g.col3Left + 12, pointsX);

        int pending = pendingPointTotal();
        if (pending > 0) {
            class_2561 pendingText = class_2561.method_43469("adventurers_stats.rpg.pending_points", pending);
            int pendingWidth = field_22793.method_27525(pendingText);
            int pendingX = Math.max(g.col3Left + 12, pointsX - 14 - pendingWidth);
            context.method_27535(field_22793, pendingText, pendingX, g.top + 9, ACCENT);
        }
        context.method_27535(field_22793, points, pointsX, g.top + 9, pointColor);
    }

    private void renderProfileColumn(class_332 context, Geometry g, int mouseX, int mouseY) {
        class_310 client = class_310.method_1551();
        int col1Width = g.col1Right - g.col1Left;
        int centerX = g.col1Left + col1Width / 2;
        // Falls back to a dash when there is no player, and the model preview below is skipped in
        // that case.
        class_2561 playerName = client.field_1724 == null ? class_2561.method_43470("-") : client.field_1724.method_5477();
        class_2561 playerLevel = class_2561.method_43469("adventurers_stats.rpg.player_level_short", ClientRpgStats.level());

        int nameY = g.bodyTop + 6;
        int levelY = nameY + field_22793.field_2000 + 2;
        context.method_25300(field_22793, trim(playerName, col1Width - 24), centerX, nameY, TEXT);
        context.method_27534(field_22793, playerLevel, centerX, levelY, ACCENT);

        // Bar width is col1Width minus 44, at most 220, centred on the column.
        int xpBarWidth = Math.min(220, col1Width - 44);
        int barLeft = centerX - xpBarWidth / 2;
        int barRight = centerX + xpBarWidth / 2;
        int xpHeight = 10;
        int xpY = levelY + field_22793.field_2000 + 6;
        context.method_25294(barLeft, xpY, barRight, xpY + xpHeight, XP_BG);
        long xp = ClientRpgStats.statXp();
        long required = ClientRpgStats.xpRequired();
        boolean maxed = ClientRpgStats.maxLevelReached();
        if (!maxed) {
            // Progress is xp over required, capped at 1, and zero when required is not positive;
            // xp 150 of 400 on a 206-wide bar fills round(77.25) = 77 pixels. A maxed player gets
            // a full bar.
            float progress = required <= 0 ? 0.0F : Math.min(1.0F, xp / (float) required);
            int fillRight = barLeft + Math.max(0, Math.round((barRight - barLeft) * progress));
            context.method_25294(barLeft, xpY, fillRight, xpY + xpHeight, ACCENT_DIM);
        } else {
            context.method_25294(barLeft, xpY, barRight, xpY + xpHeight, ACCENT_DIM);
        }
        // Text is centred on the bar but starts at least 2 pixels in when it is wider than the
        // bar.
        String xpText = formatXpProgressText(xp, required, maxed, barRight - barLeft);
        int xpTextWidth = field_22793.method_1727(xpText);
        context.method_25303(field_22793, xpText, barLeft + Math.max(2, (barRight - barLeft - xpTextWidth) / 2), xpY + 1, TEXT);

        int previewLeft = g.col1Left + 14;
        int previewRight = g.col1Right - 14;
        int previewTop = xpY + xpHeight + 10;
        // The preview box runs from 10 pixels under the XP bar to 18 pixels above bodyBottom,
        // inset 14 on both sides, with a one-pixel border on each edge.
        int previewBottom = g.bodyBottom - 18;
        context.method_25294(previewLeft, previewTop, previewRight, previewBottom, PANEL_SOFT);
        context.method_25294(previewLeft, previewTop, previewRight, previewTop + 1, PREVIEW_BORDER);
        context.method_25294(previewLeft, previewBottom - 1, previewRight, previewBottom, PREVIEW_BORDER);
        context.method_25294(previewLeft, previewTop, previewLeft + 1, previewBottom, PREVIEW_BORDER);
        context.method_25294(previewRight - 1, previewTop, previewRight, previewBottom, PREVIEW_BORDER);

        // The model is drawn only with a player present and a box at least 9 wide and 21 tall.
        if (client.field_1724 != null && previewRight > previewLeft + 8 && previewBottom > previewTop + 20) {
            int previewWidth = previewRight - previewLeft;
            int previewHeight = previewBottom - previewTop;
            float modelHeightRatio = 2.6F;
            // Size fits the height at 2.6 height units per size unit or 62% of the width,
            // whichever is smaller, then clamps to 40..160. Example: a 222 by 200 box gives
            // floor(min(76.9, 137.6)) = 76.
            int entitySize = (int) Math.floor(Math.min(previewHeight / modelHeightRatio, previewWidth * 0.62F));
            entitySize = Math.max(40, Math.min(160, entitySize));
            int entityCenterX = previewLeft + previewWidth / 2;

            int renderedModelHeight = Math.min(previewHeight, Math.round(entitySize * modelHeightRatio));
            // Feet are placed so the model is vertically centred, then kept 4 pixels above the box
            // bottom; for a 200-tall box at size 76 the model is 198 tall, and (200 + 198) / 2 =
            // 199 is clamped to 196.
            int feetY = previewTop + (previewHeight + renderedModelHeight) / 2;
            feetY = Math.min(feetY, previewBottom - 4);

            // Model drawing is bracketed by method_44379 with the box inset by 2 pixels and the
            // matching method_44380 call.
            context.method_44379(previewLeft + 2, previewTop + 2, previewRight - 2, previewBottom - 2);
            // Look offsets are model position minus mouse position, measured to a target point
            // entitySize * 1.7666667 above the feet.
            float modelLookX = entityCenterX - mouseX;
            int modelLookTargetY = feetY - Math.round(entitySize * 1.7666667F);
            float modelLookY = modelLookTargetY - mouseY;
            class_490.method_2486(context, entityCenterX, feetY, entitySize, modelLookX, modelLookY, client.field_1724);
            context.method_44380();
        }
    }

    /**
     * Picks the first of three forms that fits the bar with 2 pixels of margin per side: the
     * translated max label or xp / required XP, then the same without XP (or MAX), then both
     * numbers shortened by compactXp with no spaces; the last form is returned even if it still
     * overflows.
     */
    private String formatXpProgressText(long xp, long required, boolean maxed, int barWidth) {
        String full = maxed ? class_2561.method_43471("adventurers_stats.rpg.xp_max").getString() : xp + " / " + required + " XP";
        if (field_22793.method_1727(full) <= barWidth - 4) {
            return full;
        }
        String compact = maxed ? "MAX" : xp + " / " + required;
        if (field_22793.method_1727(compact) <= barWidth - 4) {
            return compact;
        }
        return maxed ? "MAX" : compactXp(xp) + "/" + compactXp(required);
    }

    /**
     * Below 1000 the number is exact; otherwise one decimal with a k or M suffix, with Locale.ROOT
     * forcing a dot separator. 12345 gives 12.3k and 1500000 gives 1.5M.
     */
    private String compactXp(long value) {
        if (value < 1000L) {
            return Long.toString(value);
        }
        if (value < 1_000_000L) {
            return String.format(Locale.ROOT, "%.1fk", value / 1000.0D);
        }
        return String.format(Locale.ROOT, "%.1fM", value / 1_000_000.0D);
    }

    /**
     * Lists the summed effect of every active stat's configured modifiers at the staged values,
     * one row per display name, with rows touched by staged points highlighted.
     */
    private void renderBonusColumn(class_332 context, Geometry g, int mouseX, int mouseY, boolean controlsHovered) {
        int col2Width = g.col2Right - g.col2Left;
        int centerX = g.col2Left + col2Width / 2;
        class_2561 heading = class_2561.method_43471("adventurers_stats.rpg.character_modifiers");
        int headingY = g.bodyTop + 8;
        context.method_27534(field_22793, heading, centerX, headingY, ACCENT);

        List<ModifierSummary> summaries = buildModifierSummaries();

        int listTop = headingY + field_22793.field_2000 + 8;
        int listBottom = g.bodyBottom - 4;
        if (summaries.isEmpty()) {
            class_2561 empty = class_2561.method_43471("adventurers_stats.rpg.no_active_bonuses");
            context.method_27534(field_22793, empty, centerX, listTop + 8, MUTED);
            return;
        }

        int rowLeft = g.col2Left + 8;
        int rowRight = g.col2Right - 8;
        // Rows share the space evenly but stay between 11 and 24 pixels; with many summaries the
        // 11-pixel floor pushes later rows past listBottom, where the loop stops.
        int rowsSpace = Math.max(20, listBottom - listTop);
        int rowHeight = Math.max(11, Math.min(24, rowsSpace / summaries.size()));

        context.method_44379(g.col2Left + 2, listTop, g.col2Right - 2, listBottom);
        for (int i = 0; i < summaries.size(); ++i) {
            int y = listTop + i * rowHeight;
            if (y >= listBottom) {
                break;
            }

            int rowBottom = Math.min(y + rowHeight - 2, listBottom);
            ModifierSummary summary = summaries.get(i);
            context.method_25294(rowLeft, y, rowRight, rowBottom, ROW);

            // The marker square scales with the row, 6 to 10 pixels, and turns POSITIVE when
            // staged points change this modifier.
            int iconSize = Math.min(10, Math.max(6, rowHeight - 10));
            int iconY = y + Math.max(1, (rowBottom - y - iconSize) / 2);
            context.method_25294(rowLeft + 4, iconY, rowLeft + 4 + iconSize, iconY + iconSize,
                    summary.hasPendingChange() ? POSITIVE : ACCENT_DIM);

            int textY = y + Math.max(1, (rowBottom - y - field_22793.field_2000) / 2);
            int nameX = rowLeft + 4 + iconSize + 6;
            int valueRight = rowRight - 6;
            String value = String.join(" / ", summary.values());
            String label = summary.compactName();
            int labelTextWidth = field_22793.method_1727(label);
            int valueTextWidth = field_22793.method_1727(value);
            // Width left for label and value after the gap, kept at least 1 so the scale divisions
            // below stay positive.
            int availableTextWidth = Math.max(1, valueRight - nameX - BONUS_LABEL_VALUE_GAP);

            float labelScale = 1.0F;
            float valueScale = BONUS_VALUE_BASE_SCALE;
            float requestedWidth = labelTextWidth * labelScale + valueTextWidth * valueScale;
            // Example of the first branch: 100 available, label 90 and value 40 want 90 + 28 =
            // 118, so the label scale becomes (100 - 28) / 90 = 0.8 and the total is exactly 100.
            if (labelTextWidth > 0 && valueTextWidth > 0 && requestedWidth > availableTextWidth) {
                // Shrink the label first; the value only shrinks once the label reaches its minimum scale.
                float labelScaleAtBaseValue = (availableTextWidth - valueTextWidth * valueScale) / labelTextWidth;
                if (labelScaleAtBaseValue >= MIN_BONUS_LABEL_SCALE) {
                    labelScale = Math.min(1.0F, labelScaleAtBaseValue);
                } else {
                    // Here the label drops to its minimum and the value takes what is left; with
                    // label 120, value 40 and 100 available the value would get 0.34, so it is
                    // raised to 0.45 and the label recomputed to (100 - 18) / 120 = 0.683.
                    labelScale = Math.min(MIN_BONUS_LABEL_SCALE, (float) availableTextWidth / labelTextWidth);
                    valueScale = Math.min(BONUS_VALUE_BASE_SCALE, Math.max(0.0F, (availableTextWidth - labelTextWidth * labelScale) / valueTextWidth));
                    if (valueScale < MIN_BONUS_VALUE_SCALE) {
                        valueScale = MIN_BONUS_VALUE_SCALE;
                        labelScale = Math.min(labelScale, Math.max(0.0F, (availableTextWidth - valueTextWidth * valueScale) / labelTextWidth));
                    }
                }
                float finalWidth = labelTextWidth * labelScale + valueTextWidth * valueScale;
                // If both minimums together still overflow, both scales shrink by the same factor
                // so the pair exactly fills the width, going below the minimums.
                if (finalWidth > availableTextWidth && finalWidth > 0.0F) {
                    float fitScale = availableTextWidth / finalWidth;
                    labelScale *= fitScale;
                    valueScale *= fitScale;
                }
            }

            drawScaledLeftAlignedText(context, label, nameX, textY, labelScale, TEXT);
            drawScaledRightAlignedText(context, value, valueRight, textY, valueScale,
                    summary.hasPendingChange() ? POSITIVE : MUTED);
        }
        context.method_44380();
    }

    private void renderStatsColumn(class_332 context, Geometry g, int mouseX, int mouseY, boolean controlsHovered) {
        int titleY = g.statsTop + 9;
        class_2561 statsTitle = class_2561.method_43471("adventurers_stats.rpg.stats");
        context.method_27535(field_22793, statsTitle, g.col3Left + 18, titleY, TEXT);
        // Rows are clipped to the inner panel, and rows starting at or past statsBodyBottom are
        // skipped, so with many active stats at the 30-pixel minimum row height the last ones are
        // not shown.
        context.method_44379(g.col3Left + 6, g.statsBodyTop, g.col3Right - 6, g.statsBodyBottom);
        for (RpgStat stat : RpgStat.values()) {
            if (!ClientRpgStats.isActive(stat)) {
                continue;
            }
            int y = statRowY(stat, g);
            if (y >= g.statsBodyBottom) {
                continue;
            }
            // Keeps a 2-pixel gap between rows and at the panel bottom; a row with no height left
            // is skipped.
            int rowBottom = Math.min(y + g.rowHeight - 2, g.statsBodyBottom - 2);
            if (rowBottom <= y) {
                continue;
            }

            int controlsLeft = g.col3Right - 68;
            // Hover covers the row only up to 4 pixels left of the button strip and is off
            // whenever any button is under the pointer.
            boolean hovered = !controlsHovered && mouseX >= g.col3Left + 10 && mouseX < controlsLeft - 4 && mouseY >= y && mouseY < rowBottom;
            context.method_25294(g.col3Left + 10, y, g.col3Right - 10, rowBottom, hovered ? ROW_HOVER : ROW);
            // Darker 36-pixel strip behind the centred upper-case stat id.
            context.method_25294(g.col3Left + 10, y, g.col3Left + 46, rowBottom, 0xFF282D37);

            int pending = pendingPoints[stat.ordinal()];
            int value = previewValue(stat);
            int cap = previewCap(stat);
            int idY = y + Math.max(0, (g.rowHeight - field_22793.field_2000) / 2);
            context.method_27534(field_22793, class_2561.method_43470(stat.id().toUpperCase(Locale.ROOT)), g.col3Left + 28, idY, ACCENT);

            int boxHeight = Math.min(20, Math.max(12, rowBottom - y - 4));
            // The value box is a quarter of the card width clamped to 82..88 and ends 4 pixels
            // before the buttons; the name starts at col3Left + 50 and shrinks to fit before the
            // box, never above scale 1.
            int boxWidth = Math.max(82, Math.min(88, (g.col3Right - g.col3Left) / 4));
            int boxRight = controlsLeft - 4;
            int boxLeft = boxRight - boxWidth;
            int boxTop = y + Math.max(0, (rowBottom - y - boxHeight) / 2);
            int boxBottom = boxTop + boxHeight;
            int nameX = g.col3Left + 50;
            int maxNameWidth = Math.max(1, boxLeft - nameX - ATTRIBUTE_LABEL_VALUE_GAP);
            String attributeName = stat.displayName().getString();
            int attributeNameWidth = field_22793.method_1727(attributeName);
            float attributeNameScale = attributeNameWidth <= 0 ? 1.0F : Math.min(1.0F, (float) maxNameWidth / attributeNameWidth);
            drawScaledLeftAlignedText(context, attributeName, nameX, idY, attributeNameScale, TEXT);

            context.method_25294(boxLeft, boxTop, boxRight, boxBottom, 0xFF14161C);
            context.method_25294(boxLeft, boxTop, boxRight, boxTop + 1, ACCENT_DIM);
            context.method_25294(boxLeft, boxBottom - 1, boxRight, boxBottom, 0xFF08090D);
            context.method_25294(boxLeft, boxTop, boxLeft + 1, boxBottom, ACCENT_DIM);
            context.method_25294(boxRight - 1, boxTop, boxRight, boxBottom, 0xFF08090D);

            // The (+n) pending suffix is dropped when the text would not fit with 4 pixels of
            // padding per side. Colour priority is staged points, then at or over cap, then
            // normal.
            String boxText = value + " / " + cap + (pending > 0 ? " (+" + pending + ")" : "");
            if (field_22793.method_1727(boxText) > boxWidth - 8) {
                boxText = value + " / " + cap;
            }
            int boxTextWidth = field_22793.method_1727(boxText);
            int boxTextY = boxTop + Math.max(0, (boxHeight - field_22793.field_2000) / 2);
            context.method_25303(field_22793, boxText, boxLeft + Math.max(4, (boxWidth - boxTextWidth) / 2), boxTextY,
                    pending > 0 ? POSITIVE : (value >= cap ? ACCENT : TEXT));
        }
        context.method_44380();
    }

    /**
     * Hold-to-repeat, advanced from method_25393. The hold ends when another screen is current,
     * when GLFW reports the left button not pressed, or when the held button is hidden or
     * disabled, which updateButtonState does once the cap or the points run out.
     */
    private void tickHeldAdjust() {
        if (heldAdjustStat == null || heldAdjustDirection == 0) {
            return;
        }
        if (field_22787 == null || field_22787.field_1755 != this) {
            clearHeldAdjust();
            return;
        }

        long windowHandle = field_22787.method_22683().method_4490();
        if (GLFW.glfwGetMouseButton(windowHandle, GLFW.GLFW_MOUSE_BUTTON_LEFT) != GLFW.GLFW_PRESS) {
            clearHeldAdjust();
            return;
        }

        int ordinal = heldAdjustStat.ordinal();
        class_4185 button = heldAdjustDirection > 0 ? plusButtons[ordinal] : minusButtons[ordinal];
        if (button == null || !button.field_22763 || !button.field_22764) {
            clearHeldAdjust();
            return;
        }

        // Calls 1 to 5 only count; from 6 on, a point fires every second call until
        // heldAdjustTicks reaches 30 and every call after that. Traced: call 6 sets the repeat
        // counter to 1 (below 2), call 7 fires and resets it, call 9 fires next.
        heldAdjustTicks++;
        if (heldAdjustTicks < 6) {
            return;
        }

        heldAdjustRepeatTicks++;
        int interval = heldAdjustTicks >= 30 ? 1 : 2;
        if (heldAdjustRepeatTicks < interval) {
            return;
        }
        heldAdjustRepeatTicks = 0;

        if (heldAdjustDirection > 0) {
            addPendingPoint(heldAdjustStat);
        } else {
            removePendingPoint(heldAdjustStat);
        }
    }

    private void clearHeldAdjust() {
        heldAdjustStat = null;
        heldAdjustDirection = 0;
        heldAdjustTicks = 0;
        heldAdjustRepeatTicks = 0;
    }

    /**
     * Refuses without a word when the server lacks support, while a batch cannot be sent, when no
     * displayed points are left, or when the staged value already reaches the preview cap; since
     * the cap is previewCap, staging enough primary points can lift a primary stat's cap before
     * saving.
     */
    private void addPendingPoint(RpgStat stat) {
        int ordinal = stat.ordinal();
        if (!ClientRpgStats.serverSupportsRpg()) {
            return;
        }
        if (!RpgStatsNetworking.canSendBatch()) {
            return;
        }
        if (displayedAvailablePoints() <= 0L) {
            return;
        }
        if (previewValue(stat) >= previewCap(stat)) {
            return;
        }
        pendingPoints[ordinal]++;
        updateButtonState();
    }

    private void removePendingPoint(RpgStat stat) {
        int ordinal = stat.ordinal();
        if (pendingPoints[ordinal] <= 0) {
            return;
        }
        pendingPoints[ordinal]--;
        updateButtonState();
    }

    /**
     * Staged points are cleared only once allocatePending reports success; on false they stay
     * staged so the player can try again.
     */
    private void savePendingPoints() {
        if (pendingPointTotal() <= 0) {
            return;
        }
        if (!RpgStatsNetworking.canSendBatch()) {
            return;
        }
        if (!RpgStatsNetworking.allocatePending(pendingPoints)) {
            return;
        }
        clearPendingPoints();
    }

    /**
     * Zeroes every entry; the button refresh runs only if some entry was non-zero.
     */
    private void clearPendingPoints() {
        boolean changed = false;
        for (int i = 0; i < pendingPoints.length; ++i) {
            if (pendingPoints[i] != 0) {
                changed = true;
            }
            pendingPoints[i] = 0;
        }
        if (changed) {
            updateButtonState();
        }
    }

    /**
     * Drops staged points on inactive stats, then, if the rest exceed the saved available points
     * (capped to int range), keeps them in stat order until that budget is used. Example: 3
     * available with staged [2, 0, 4] become [2, 0, 1].
     */
    private void sanitizePendingPoints() {
        for (RpgStat stat : RpgStat.values()) {
            if (!ClientRpgStats.isActive(stat)) {
                pendingPoints[stat.ordinal()] = 0;
            }
        }

        int available = (int) Math.min(Integer.MAX_VALUE, ClientRpgStats.availablePoints());
        int total = pendingPointTotal();
        if (total <= available) {
            return;
        }

        int remaining = available;
        for (RpgStat stat : RpgStat.values()) {
            int value = Math.min(pendingPoints[stat.ordinal()], remaining);
            pendingPoints[stat.ordinal()] = value;
            remaining -= value;
        }
    }

    /**
     * Does nothing before the save and cancel buttons exist. Plus and minus buttons are hidden as
     * well as disabled when unusable; save also needs a sendable batch, while cancel only needs
     * staged points.
     */
    private void updateButtonState() {
        if (saveButton == null || cancelButton == null) {
            return;
        }
        boolean canSend = ClientRpgStats.serverSupportsRpg() && RpgStatsNetworking.canSendBatch();
        long available = displayedAvailablePoints();
        for (int i = 0; i < plusButtons.length; ++i) {
            class_4185 plusButton = plusButtons[i];
            class_4185 minusButton = minusButtons[i];
            RpgStat stat = RpgStat.values()[i];
            boolean canAdd = canSend && available > 0L && previewValue(stat) < previewCap(stat);
            boolean canRemove = pendingPoints[i] > 0;
            if (plusButton != null) {
                plusButton.field_22764 = canAdd;
                plusButton.field_22763 = canAdd;
            }
            if (minusButton != null) {
                minusButton.field_22764 = canRemove;
                minusButton.field_22763 = canRemove;
            }
        }
        saveButton.field_22763 = canSend && pendingPointTotal() > 0;
        cancelButton.field_22763 = pendingPointTotal() > 0;
    }

    /**
     * Clamped at zero in case the saved pool is smaller than the staged total.
     */
    private long displayedAvailablePoints() {
        return Math.max(0L, ClientRpgStats.availablePoints() - pendingPointTotal());
    }

    private int pendingPointTotal() {
        int total = 0;
        for (int value : pendingPoints) {
            total += value;
        }
        return total;
    }

    /**
     * Saved value plus staged points; feeds caps, button flags, modifier summaries and the value
     * box.
     */
    private int previewValue(RpgStat stat) {
        return ClientRpgStats.value(stat) + pendingPoints[stat.ordinal()];
    }

    /**
     * Saved primary allocation plus the staged points of every stat.
     */
    private int previewPrimaryPointsAllocated() {
        int total = ClientRpgStats.primaryPointsAllocated();
        for (RpgStat stat : RpgStat.values()) {
            total += pendingPoints[stat.ordinal()];
        }
        return total;
    }

    /**
     * A primary stat's cap rises to primaryExpandedMax, never lowering it, once saved plus staged
     * allocation meets primaryUnlockRequirement; a requirement of 10 with 8 saved and 2 staged
     * unlocks it. Other stats use the saved cap.
     */
    private int previewCap(RpgStat stat) {
        if (!RpgStatsConfig.isPrimary(stat)) {
            return ClientRpgStats.cap(stat);
        }
        if (previewPrimaryPointsAllocated() >= ClientRpgStats.primaryUnlockRequirement()) {
            return Math.max(ClientRpgStats.cap(stat), RpgStatsConfig.primaryExpandedMax());
        }
        return ClientRpgStats.cap(stat);
    }

    /**
     * Counts only visible buttons, matching the visibility flag updateButtonState clears on
     * unusable ones.
     */
    private boolean isMouseOverAnyControl(int mouseX, int mouseY) {
        if (detailsButton != null && detailsButton.field_22764 && detailsButton.method_25405(mouseX, mouseY)) {
            return true;
        }
        if (saveButton != null && saveButton.field_22764 && saveButton.method_25405(mouseX, mouseY)) {
            return true;
        }
        if (cancelButton != null && cancelButton.field_22764 && cancelButton.method_25405(mouseX, mouseY)) {
            return true;
        }
        for (class_4185 button : plusButtons) {
            if (button != null && button.field_22764 && button.method_25405(mouseX, mouseY)) {
                return true;
            }
        }
        for (class_4185 button : minusButtons) {
            if (button != null && button.field_22764 && button.method_25405(mouseX, mouseY)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Looks the id up in class_7923.field_41190; null or blank ids and ids class_2960 rejects with
     * IllegalArgumentException give null.
     */
    private class_1320 resolve(String id) {
        if (id == null || id.isBlank()) {
            return null;
        }
        try {
            return class_7923.field_41190.method_17966(new class_2960(id)).orElse(null);
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }

    /**
     * Formats a total as a percent when the config's display is PERCENT in any case, else as a
     * signed number; detailed adds the per-point amount and the operation in parentheses.
     */
    private static String formatEffect(RpgStatsConfig.StatEffectConfig config, double total, boolean detailed) {
        boolean percent = "PERCENT".equalsIgnoreCase(config.display);
        String totalText = percent ? AttributeFormatter.percent(total) : AttributeFormatter.signed(total);
        if (!detailed) {
            return totalText;
        }
        String perPoint = percent ? AttributeFormatter.percent(config.valuePerPoint) + "/pt" : AttributeFormatter.signed(config.valuePerPoint) + "/pt";
        return totalText + " (" + perPoint + ", " + config.operation + ")";
    }

    private String trim(class_2561 text, int maxWidth) {
        return trimString(text.getString(), maxWidth);
    }

    /**
     * Cuts to fit maxWidth by keeping the prefix method_27523 returns for the width left after the
     * ellipsis, then appending the ellipsis.
     */
    private String trimString(String text, int maxWidth) {
        if (field_22793.method_1727(text) <= maxWidth) {
            return text;
        }
        String ellipsis = "…";
        int available = Math.max(0, maxWidth - field_22793.method_1727(ellipsis));
        return field_22793.method_27523(text, available) + ellipsis;
    }

    /**
     * Known attribute ids map to this mod's translation keys; several ids share one key, so their
     * effects merge into a single summary row. Any other id uses its registry entry's translation
     * when that differs from the raw key, else the id itself for both names.
     */
    private EffectName friendlyEffectName(String id) {
        return switch (id) {
            case "minecraft:generic.max_health" -> translatedEffectName("max_health");
            case "minecraft:generic.armor" -> translatedEffectName("armor");
            case "minecraft:generic.attack_damage" -> translatedEffectName("damage_per_hit");
            case "puffish_attributes:melee_damage" -> translatedEffectName("melee_damage");
            case "puffish_attributes:ranged_damage" -> translatedEffectName("ranged_damage");
            case "puffish_attributes:magic_damage", "spell_power:generic" -> translatedEffectName("magic_damage");
            case "ranged_weapon:damage", "projectile_damage:generic" -> translatedEffectName("projectile_damage");
            case "puffish_attributes:bow_projectile_speed" -> translatedEffectName("arrow_velocity");
            case "puffish_attributes:crossbow_projectile_speed" -> translatedEffectName("crossbow_velocity");
            case "tiered:generic.crit_chance", "spell_power:critical_chance" -> translatedEffectName("critical_chance");
            case "spell_power:critical_damage" -> translatedEffectName("magic_critical_damage");
            case "puffish_attributes:magic_resistance", "spell_power:resistance.generic" -> translatedEffectName("magic_resistance");
            case "puffish_attributes:melee_resistance" -> translatedEffectName("melee_resistance");
            case "minecraft:generic.attack_speed" -> translatedEffectName("attack_speed");
            case "minecraft:generic.movement_speed" -> translatedEffectName("movement_speed");
            case "puffish_attributes:sprinting_speed" -> translatedEffectName("sprinting_speed");
            case "minecraft:generic.luck" -> translatedEffectName("luck");
            case "puffish_attributes:fortune" -> translatedEffectName("fortune");
            case "more_rpg_classes:armor_piercing" -> translatedEffectName("armor_penetration");
            default -> {
                class_1320 attribute = resolve(id);
                if (attribute != null) {
                    String translated = class_2561.method_43471(attribute.method_26830()).getString();
                    if (!translated.equals(attribute.method_26830())) {
                        yield new EffectName(translated, translated);
                    }
                }
                yield new EffectName(id, id);
            }
        };
    }

    /**
     * The compact name comes from the same key with .short appended.
     */
    private EffectName translatedEffectName(String key) {
        String translationKey = "adventurers_stats.effect." + key;
        return new EffectName(
                class_2561.method_43471(translationKey).getString(),
                class_2561.method_43471(translationKey + ".short").getString()
        );
    }

    private void drawScaledLeftAlignedText(class_332 context, String text, int x, int y, float scale, int color) {
        if (text.isEmpty() || scale <= 0.0F) {
            return;
        }
        // Centres the shrunk text within the normal line height; a 9-pixel line at scale 0.7 moves
        // down round(1.35) = 1 pixel. The push and pop around the translate and scale keep the
        // transform out of later drawing.
        int verticalOffset = Math.round(field_22793.field_2000 * (1.0F - scale) / 2.0F);
        class_4587 matrices = context.method_51448();
        matrices.method_22903();
        matrices.method_22904(x, y + verticalOffset, 0.0D);
        matrices.method_22905(scale, scale, 1.0F);
        context.method_25303(field_22793, text, 0, 0, color);
        matrices.method_22909();
    }

    private void drawScaledRightAlignedText(class_332 context, String text, int rightX, int y, float scale, int color) {
        int textWidth = field_22793.method_1727(text);
        if (textWidth <= 0 || scale <= 0.0F) {
            return;
        }
        int verticalOffset = Math.round(field_22793.field_2000 * (1.0F - scale) / 2.0F);
        class_4587 matrices = context.method_51448();
        matrices.method_22903();
        // Anchor right-aligned scaled text at its baseline, not at the top of the font cell.
        matrices.method_22904(rightX, y + verticalOffset + field_22793.field_2000 * scale, 0.0D);
        matrices.method_22905(scale, scale, 1.0F);
        // Drawing at negative width and height puts the scaled text's right edge on rightX and its
        // bottom on the translated baseline.
        context.method_25303(field_22793, text, -textWidth, -field_22793.field_2000, color);
        matrices.method_22909();
    }

    /**
     * Groups effects by lowercased full display name in a LinkedHashMap, so rows keep first-seen
     * order across stats and their effect lists. Each contribution uses the staged value, and the
     * pending part is the staged points times valuePerPoint; value 5 with 2 staged at 0.5 per
     * point gives 3.5 with 1.0 pending.
     */
    private List<ModifierSummary> buildModifierSummaries() {
        Map<String, ModifierSummaryBuilder> grouped = new LinkedHashMap<>();

        for (RpgStat stat : RpgStat.values()) {
            if (!ClientRpgStats.isActive(stat)) {
                continue;
            }
            int previewValue = previewValue(stat);
            int savedValue = ClientRpgStats.value(stat);
            for (RpgStatsConfig.StatEffectConfig config : RpgStatsConfig.effects(stat)) {
                if (config.attribute == null || config.attribute.isBlank()) {
                    continue;
                }
                EffectName displayName = friendlyEffectName(config.attribute);
                String key = displayName.full().toLowerCase(Locale.ROOT);
                ModifierSummaryBuilder builder = grouped.computeIfAbsent(key, ignored -> new ModifierSummaryBuilder(displayName.full(), displayName.compact()));
                double contribution = previewValue * config.valuePerPoint;
                double pendingContribution = (previewValue - savedValue) * config.valuePerPoint;
                builder.add(stat, config, contribution, pendingContribution);
            }
        }

        List<ModifierSummary> result = new ArrayList<>();
        for (ModifierSummaryBuilder builder : grouped.values()) {
            ModifierSummary summary = builder.build();
            // A name whose flat and percent sums are both near zero yields no values and is left
            // out of the list.
            if (!summary.values().isEmpty()) {
                result.add(summary);
            }
        }
        return result;
    }

    /**
     * Returns the top of the target's row by counting only active stats before it; for an inactive
     * target it returns the y just past the last active row.
     */
    private int statRowY(RpgStat target, Geometry g) {
        int y = g.rowsTop;
        for (RpgStat stat : RpgStat.values()) {
            if (!ClientRpgStats.isActive(stat)) {
                continue;
            }
            if (stat == target) {
                return y;
            }
            y += g.rowHeight;
        }
        return y;
    }

    /**
     * Derives every layout edge from the window size. Content is at most 1120 by 820 with 12 and 8
     * pixels of total margin, side columns take 30% and 35% of the width clamped to 250..320 and
     * 300..400, and if they leave under 190 for the middle, the left column shrinks toward 200
     * first and then the right toward 260.
     */
    private Geometry geometry() {
        int contentWidth = Math.min(1120, Math.max(0, this.field_22789 - 24));
        int contentHeight = Math.min(820, Math.max(0, this.field_22790 - 16));
        int left = Math.max(0, (this.field_22789 - contentWidth) / 2);
        int top = Math.max(0, (this.field_22790 - contentHeight) / 2);
        int right = left + contentWidth;

        int col1Width = Math.min(320, Math.max(250, Math.round(contentWidth * 0.30F)));
        int col3Width = Math.min(400, Math.max(300, Math.round(contentWidth * 0.35F)));
        int minCol2Width = 190;
        // Example: width 640 gives contentWidth 616 with columns 250 and 300; the overflow of 148
        // takes 50 from the left column and 40 from the right, leaving 132 for the middle.
        if (col1Width + col3Width + minCol2Width + COLUMN_GAP * 2 > contentWidth) {
            int overflow = col1Width + col3Width + minCol2Width + COLUMN_GAP * 2 - contentWidth;
            int shrink = Math.min(overflow, col1Width - 200);
            col1Width -= Math.max(0, shrink);
            overflow -= Math.max(0, shrink);
            if (overflow > 0) {
                col3Width -= Math.min(overflow, col3Width - 260);
            }
        }

        int col1Left = left;
        int col1Right = col1Left + col1Width;
        int col3Right = right;
        int col3Left = col3Right - col3Width;
        int col2Left = col1Right + COLUMN_GAP;
        int col2Right = col3Left - COLUMN_GAP;
        // The header takes 34 pixels, and the action row starts 28 above the content bottom with
        // another 28 pixels reserved above it before bodyBottom.
        int bodyTop = top + 34;
        int actionY = top + contentHeight - 28;
        int bodyBottom = actionY - 28;

        int activeCount = 0;
        for (RpgStat stat : RpgStat.values()) {
            if (ClientRpgStats.isActive(stat)) {
                activeCount++;
            }
        }

        int sectionGap = 0;
        int statsTop = bodyTop;
        int statsBodyTop = statsTop + 34;
        int statsBodyBottom = bodyBottom;
        int rowsSpace = Math.max(40, statsBodyBottom - statsBodyTop);
        int rowHeight;
        if (activeCount <= 0) {
            rowHeight = 44;
        } else {
            // Rows split the stats body evenly across active stats within 30..68; a 464-high
            // content area gives a 340-pixel body, so six active stats get 56 each. With no active
            // stats a 44 default is kept.
            rowHeight = Math.max(30, Math.min(68, (rowsSpace - sectionGap) / Math.max(1, activeCount)));
        }
        int usedRows = activeCount * rowHeight + (activeCount > 0 ? sectionGap : 0);
        int rowsTop = statsBodyTop + 2;
        int rowsBottom = Math.min(statsBodyBottom, rowsTop + usedRows);

        return new Geometry(left, top, right, top + contentHeight,
                col1Left, col1Right, col2Left, col2Right, col3Left, col3Right,
                bodyTop, bodyBottom, actionY,
                statsTop, statsBodyTop, statsBodyBottom, rowsTop, rowsBottom, rowHeight, sectionGap);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT) {
            for (RpgStat stat : RpgStat.values()) {
                int ordinal = stat.ordinal();
                class_4185 plus = plusButtons[ordinal];
                class_4185 minus = minusButtons[ordinal];

                if (plus != null && plus.field_22764 && plus.field_22763 && plus.method_25405(mouseX, mouseY)) {
                    addPendingPoint(stat);
                    heldAdjustStat = stat;
                    heldAdjustDirection = 1;
                    heldAdjustTicks = 0;
                    heldAdjustRepeatTicks = 0;
                    return true;
                }

                if (minus != null && minus.field_22764 && minus.field_22763 && minus.method_25405(mouseX, mouseY)) {
                    removePendingPoint(stat);
                    heldAdjustStat = stat;
                    heldAdjustDirection = -1;
                    heldAdjustTicks = 0;
                    heldAdjustRepeatTicks = 0;
                    return true;
                }
            }
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        // Releasing the left button ends any hold; tickHeldAdjust also polls the button state
        // through GLFW.
        if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT) {
            clearHeldAdjust();
        }
        return super.method_25406(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Escape goes through method_25419, which hands control back to parent.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            method_25419();
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public void method_25419() {
        if (field_22787 != null) {
            field_22787.method_1507(parent);
        }
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    /**
     * Layout snapshot rebuilt by geometry() on each build and frame, so button placement and
     * drawing read the same numbers.
     */
    private record Geometry(
            int left,
            int top,
            int right,
            int bottom,
            int col1Left,
            int col1Right,
            int col2Left,
            int col2Right,
            int col3Left,
            int col3Right,
            int bodyTop,
            int bodyBottom,
            int actionY,
            int statsTop,
            int statsBodyTop,
            int statsBodyBottom,
            int rowsTop,
            int rowsBottom,
            int rowHeight,
            int sectionGap
    ) {
    }

    /**
     * full is the grouping key and the builder's name; compact is the text drawn in the row.
     */
    private record EffectName(String full, String compact) {
    }

    /**
     * values holds the formatted flat and percent sums, at most one of each, joined with a slash
     * in the row.
     */
    private record ModifierSummary(String name, String compactName, List<String> values, boolean hasPendingChange, List<String> contributionLines) {
    }

    /**
     * Accumulates one display name's effects: flat and percent contributions are summed separately
     * by config display, and any effect with a non-trivial staged contribution marks the whole row
     * pending.
     */
    private static final class ModifierSummaryBuilder {
        private final String name;
        private final String compactName;
        private double flat;
        private double percent;
        private boolean hasFlat;
        private boolean hasPercent;
        private boolean hasPendingChange;
        private final List<String> contributionLines = new ArrayList<>();

        private ModifierSummaryBuilder(String name, String compactName) {
            this.name = name;
            this.compactName = compactName;
        }

        private void add(RpgStat stat, RpgStatsConfig.StatEffectConfig config, double contribution, double pendingContribution) {
            if ("PERCENT".equalsIgnoreCase(config.display)) {
                percent += contribution;
                hasPercent = true;
            } else {
                flat += contribution;
                hasFlat = true;
            }
            // A 1e-7 tolerance keeps floating-point noise from flagging a change when no points
            // are staged on this stat.
            boolean pendingHere = Math.abs(pendingContribution) > 1.0E-7D;
            if (pendingHere) {
                hasPendingChange = true;
            }
            // One line per stat effect, with staged ones marked by the translated pending_short
            // label.
            contributionLines.add(
                    stat.displayName().getString()
                            + ": "
                            + formatEffect(config, contribution, false)
                            + (pendingHere ? " (" + class_2561.method_43471("adventurers_stats.rpg.pending_short").getString() + ")" : "")
            );
        }

        private ModifierSummary build() {
            List<String> values = new ArrayList<>();
            // Each sum is listed only if something fed it and it is not near zero, flat before
            // percent.
            if (hasFlat && Math.abs(flat) > 1.0E-7D) {
                values.add(AttributeFormatter.signed(flat));
            }
            if (hasPercent && Math.abs(percent) > 1.0E-7D) {
                values.add(AttributeFormatter.percent(percent));
            }
            return new ModifierSummary(name, compactName, values, hasPendingChange, contributionLines);
        }
    }

}
