/*
 * Shows a two-panel view of the attributes gathered by AttributeCollector for the client's
 * field_1724 object: a filterable, scrollable list on the left and a step-by-step breakdown of the
 * selected entry on the right. Init builds the search field and the altered-only toggle, then
 * loads the data. Every tenth tick the snapshots are collected again, the selection is re-matched
 * by id and the filtered list is rebuilt. Init, render, click and scroll each compute the same
 * layout numbers separately, so a change to any of those formulas must be made in all four to keep
 * clicks lined up with what is drawn.
 */
package com.fenvitra.adventurersstats.client.gui;

import com.fenvitra.adventurersstats.client.config.AdventurersStatsConfig;
import com.fenvitra.adventurersstats.client.stats.AttributeCollector;
import com.fenvitra.adventurersstats.client.stats.AttributeFormatter;
import com.fenvitra.adventurersstats.client.stats.AttributeSnapshot;
import com.fenvitra.adventurersstats.client.stats.ModifierBreakdown;
import com.fenvitra.adventurersstats.client.stats.ModifierSourceInfo;
import com.fenvitra.adventurersstats.stats.RpgStat;
import com.fenvitra.adventurersstats.stats.RpgStatsConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.class_124;
import net.minecraft.class_1322;
import net.minecraft.class_1329;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import org.lwjgl.glfw.GLFW;

public final class AttributeDetailsScreen extends class_437 {
    /**
     * Row pitch of the list; click hit-testing and the row count depend on it.
     */
    private static final int ROW_HEIGHT = 20;
    private static final int PANEL_GAP = 8;
    private static final int PADDING = 10;
    /**
     * Space above the first list row and above the first detail line, holding the title, count,
     * search field and toggle.
     */
    private static final int HEADER_HEIGHT = 54;
    /**
     * Space kept below both panels for the centred footer text.
     */
    private static final int FOOTER_HEIGHT = 28;

    private final class_437 parent;
    /**
     * Every snapshot from the last collect, whatever the search or filter.
     */
    private final List<AttributeSnapshot> allAttributes = new ArrayList<>();
    /**
     * The subset of allAttributes that passes the altered-only filter and the search text, in the
     * same order; list rows, clicks and scrolling index into it.
     */
    private final List<AttributeSnapshot> visibleAttributes = new ArrayList<>();

    private class_342 searchField;
    private class_4185 alteredOnlyButton;
    private boolean alteredOnly;
    /**
     * Index into visibleAttributes of the top drawn row.
     */
    private int listScroll;
    /**
     * Index of the first drawn detail line; it is clamped again on each frame because the line
     * count changes with the selection.
     */
    private int detailScroll;
    /**
     * Kept as an element of allAttributes, because the list highlight compares it by identity.
     */
    private AttributeSnapshot selected;
    /**
     * Counts ticks between re-collections.
     */
    private int refreshTicker;

    public AttributeDetailsScreen(class_437 parent) {
        super(class_2561.method_43471("adventurers_stats.screen.title"));
        this.parent = parent;
        // The filter starts from the saved setting, and the toggle handler writes it back.
        this.alteredOnly = AdventurersStatsConfig.alteredOnly();
    }

    @Override
    protected void method_25426() {
        // Worked layout for a 400-wide screen: contentWidth = min(760, 376) = 376, left = (400 -
        // 376) / 2 = 12, listWidth = max(220, 150) = 220, so the list keeps a 220 minimum on
        // narrow screens and the details panel gets the rest.
        int contentWidth = Math.min(760, this.field_22789 - 24);
        int left = (this.field_22789 - contentWidth) / 2;
        int top = 18;
        int listWidth = Math.max(220, contentWidth * 2 / 5);

        this.searchField = new class_342(
                this.field_22793,
                left + PADDING,
                top + 25,
                listWidth - PADDING * 2,
                20,
                class_2561.method_43471("adventurers_stats.search")
        );
        this.searchField.method_47404(class_2561.method_43471("adventurers_stats.search.placeholder"));
        // Any edit to the search text jumps back to the top before filtering, so the old offset
        // cannot point past a shorter list.
        this.searchField.method_1863(value -> {
            this.listScroll = 0;
            rebuildVisibleList();
        });
        this.method_37063(this.searchField);

        int buttonWidth = 120;
        // Flips the filter, saves it, relabels the button and refilters from the top.
        this.alteredOnlyButton = class_4185.method_46430(this.alteredOnlyText(), button -> {
            this.alteredOnly = !this.alteredOnly;
            AdventurersStatsConfig.setAlteredOnly(this.alteredOnly);
            button.method_25355(this.alteredOnlyText());
            this.listScroll = 0;
            rebuildVisibleList();
        }).method_46434(left + contentWidth - buttonWidth - PADDING, top + 25, buttonWidth, 20).method_46431();
        this.method_37063(this.alteredOnlyButton);

        // Runs after searchField exists, so the first filter already sees the search text.
        refreshAttributes();
    }

    private class_2561 alteredOnlyText() {
        return class_2561.method_43471(this.alteredOnly
                ? "adventurers_stats.filter.changed.on"
                : "adventurers_stats.filter.changed.off");
    }

    @Override
    public void method_25393() {
        super.method_25393();
        // Passes the tick on to the search field, which has its own per-tick handling.
        this.searchField.method_1865();

        this.refreshTicker++;
        // At 10 ticks the counter resets and the list is reloaded, so shown values keep up with
        // live changes without collecting every tick.
        if (this.refreshTicker >= 10) {
            this.refreshTicker = 0;
            refreshAttributes();
        }
    }

    private void refreshAttributes() {
        class_310 minecraft = class_310.method_1551();
        // With no field_1724 object there is nothing to collect, and the lists keep whatever they
        // held.
        if (minecraft.field_1724 == null) {
            return;
        }

        // The id is captured as a string before the list is cleared, because the old snapshot
        // objects are thrown away.
        String selectedId = this.selected == null || this.selected.id() == null ? null : this.selected.id().toString();
        this.allAttributes.clear();
        this.allAttributes.addAll(AttributeCollector.collect(minecraft.field_1724));

        if (selectedId != null) {
            // Finds the snapshot with the same id in the new list so the highlight's identity
            // check still matches. If the attribute is gone, selected becomes null.
            this.selected = this.allAttributes.stream()
                    .filter(value -> value.id() != null && selectedId.equals(value.id().toString()))
                    .findFirst()
                    .orElse(null);
        }

        // Filtering comes before the fallback below, because the fallback picks from the filtered
        // list.
        rebuildVisibleList();
        // rebuildVisibleList only replaces a selection that exists, so a null selection is filled
        // here with the first visible entry.
        if (this.selected == null && !this.visibleAttributes.isEmpty()) {
            this.selected = this.visibleAttributes.get(0);
        }
    }

    private void rebuildVisibleList() {
        // Before init the field is null and the query is empty, which lets every entry through the
        // text test. Trimming and lower-casing with Locale.ROOT make the search case-insensitive
        // without depending on the system locale.
        String query = this.searchField == null ? "" : this.searchField.method_1882().trim().toLowerCase(Locale.ROOT);
        this.visibleAttributes.clear();
        for (AttributeSnapshot snapshot : this.allAttributes) {
            // With the toggle on, snapshots whose isChanged is false are dropped before any text
            // matching.
            if (this.alteredOnly && !snapshot.isChanged()) {
                continue;
            }

            String translated = class_2561.method_43471(snapshot.attribute().method_26830())
                    .getString()
                    .toLowerCase(Locale.ROOT);
            String id = snapshot.id() == null ? "" : snapshot.id().toString().toLowerCase(Locale.ROOT);
            // An entry passes if the query is a substring of its translated name or its id; for
            // example "armor" matches an id containing "armor" whatever the display language.
            if (!query.isEmpty() && !translated.contains(query) && !id.contains(query)) {
                continue;
            }
            this.visibleAttributes.add(snapshot);
        }

        // Pulls the offset back when the list shrinks: 30 entries scrolled to 20, filtered down to
        // 8 with 5 rows, gives maxScroll 3 and listScroll 3.
        int maxScroll = Math.max(0, this.visibleAttributes.size() - visibleRowCount());
        this.listScroll = Math.min(this.listScroll, maxScroll);
        // A selection hidden by the filter is swapped for the first visible entry, or null when
        // nothing is visible, and the detail view goes back to its top.
        if (this.selected != null && !this.visibleAttributes.contains(this.selected)) {
            this.selected = this.visibleAttributes.isEmpty() ? null : this.visibleAttributes.get(0);
            this.detailScroll = 0;
        }
    }

    private int visibleRowCount() {
        int top = 18;
        int panelBottom = this.field_22790 - top - FOOTER_HEIGHT;
        int listTop = top + HEADER_HEIGHT;
        // For a 240-high screen: panelBottom = 240 - 18 - 28 = 194, listTop = 72, and (194 - 72 -
        // 10) / 20 = 5 rows. The result is never below 1, even on a very short screen.
        return Math.max(1, (panelBottom - listTop - PADDING) / ROW_HEIGHT);
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        // Drawing order matters: panel fills first, then text, list and details, and the super
        // call last so what the base class draws lands over the panels.
        this.method_25420(graphics);

        int contentWidth = Math.min(760, this.field_22789 - 24);
        int left = (this.field_22789 - contentWidth) / 2;
        int top = 18;
        int bottom = this.field_22790 - top;
        int listWidth = Math.max(220, contentWidth * 2 / 5);
        int detailsLeft = left + listWidth + PANEL_GAP;
        // The details panel takes what is left after the list and the gap, so its width shrinks as
        // the list takes its minimum.
        int detailsWidth = contentWidth - listWidth - PANEL_GAP;
        int panelBottom = bottom - FOOTER_HEIGHT;

        graphics.method_25294(left, top, left + contentWidth, panelBottom, 0xD0101010);
        graphics.method_25294(left, top, left + listWidth, panelBottom, 0xAA181818);
        graphics.method_25294(detailsLeft, top, detailsLeft + detailsWidth, panelBottom, 0xAA181818);

        graphics.method_27535(this.field_22793, this.field_22785, left + PADDING, top + 7, 0xFFFFFF);
        // Shows how many entries pass the filter against the full collected count.
        graphics.method_27535(this.field_22793, class_2561.method_43469(
                "adventurers_stats.count",
                this.visibleAttributes.size(),
                this.allAttributes.size()
        ).method_27692(class_124.field_1080), detailsLeft + PADDING, top + 8, 0xFFFFFF);

        renderAttributeList(graphics, mouseX, mouseY, left, top + HEADER_HEIGHT, listWidth, panelBottom);
        renderDetails(graphics, detailsLeft, top + HEADER_HEIGHT, detailsWidth, panelBottom);

        class_2561 footer = class_2561.method_43471("adventurers_stats.footer").method_27692(class_124.field_1063);
        graphics.method_27534(this.field_22793, footer, this.field_22789 / 2, bottom - 18, 0xAAAAAA);

        super.method_25394(graphics, mouseX, mouseY, partialTick);
    }

    /**
     * Draws only the rows that fit, from listScroll onward, each with its name on the left and its
     * value right-aligned, then a scrollbar when the list overflows.
     */
    private void renderAttributeList(
            class_332 graphics,
            int mouseX,
            int mouseY,
            int left,
            int listTop,
            int listWidth,
            int panelBottom
    ) {
        int rowCount = visibleRowCount();
        int right = left + listWidth;

        for (int row = 0; row < rowCount; row++) {
            int index = this.listScroll + row;
            // Stops early when the list ends before the panel does.
            if (index >= this.visibleAttributes.size()) {
                break;
            }

            AttributeSnapshot snapshot = this.visibleAttributes.get(index);
            int y = listTop + row * ROW_HEIGHT;
            boolean hovered = mouseX >= left && mouseX < right && mouseY >= y && mouseY < y + ROW_HEIGHT;
            boolean selected = snapshot == this.selected;

            // The selection highlight takes priority over hover, so a hovered selected row keeps
            // its selection fill.
            if (selected) {
                graphics.method_25294(left + 4, y, right - 4, y + ROW_HEIGHT - 1, 0x884C78A8);
            } else if (hovered) {
                graphics.method_25294(left + 4, y, right - 4, y + ROW_HEIGHT - 1, 0x55383838);
            }

            class_2561 name = class_2561.method_43471(snapshot.attribute().method_26830());
            // The name is cut to 96 less than the list width, leaving room for the value drawn at
            // the right edge.
            graphics.method_27535(this.field_22793, trim(name, listWidth - 96), left + PADDING, y + 6, 0xFFFFFF);

            String value;
            int valueColor;
            if (snapshot.hasFiniteValue()) {
                value = AttributeFormatter.number(snapshot.finalValue());
                // The 1.0E-9 margin keeps rounding noise from colouring an unchanged value; only a
                // real rise or fall against the base gets one of the two change colours, and
                // anything else gets the default colour.
                valueColor = snapshot.finalValue() > snapshot.baseValue() + 1.0E-9
                        ? 0x55FF55
                        : snapshot.finalValue() < snapshot.baseValue() - 1.0E-9
                        ? 0xFF6B6B
                        : 0xFFFFFF;
            } else {
                // Without a finite value the row shows the modifier totals instead of a number.
                value = dynamicModifierSummary(snapshot);
                valueColor = 0x55FF55;
            }

            int valueWidth = this.field_22793.method_1727(value);
            // Right-aligned: x = right - PADDING - width of the text.
            graphics.method_25303(this.field_22793, value, right - PADDING - valueWidth, y + 6, valueColor);
        }

        int maxScroll = Math.max(0, this.visibleAttributes.size() - rowCount);
        if (maxScroll > 0) {
            int trackTop = listTop;
            int trackBottom = panelBottom - PADDING;
            int trackHeight = trackBottom - trackTop;
            // Thumb size is proportional to the visible share, at least 16. With a track of 184 -
            // 72 = 112, 5 rows and 20 entries: thumb = 112 * 5 / 20 = 28, travel = 84, maxScroll =
            // 15, so at listScroll 15 the thumb top sits at 72 + 84 = 156.
            int thumbHeight = Math.max(16, trackHeight * rowCount / Math.max(rowCount, this.visibleAttributes.size()));
            // A travel of at least 1 keeps the position maths from collapsing when the thumb fills
            // the track.
            int thumbTravel = Math.max(1, trackHeight - thumbHeight);
            int thumbY = trackTop + (int) ((double) this.listScroll / maxScroll * thumbTravel);
            graphics.method_25294(left + listWidth - 3, trackTop, left + listWidth - 1, trackBottom, 0x55333333);
            graphics.method_25294(left + listWidth - 3, thumbY, left + listWidth - 1, thumbY + thumbHeight, 0xFF999999);
        }
    }

    /**
     * Draws a placeholder when nothing is selected; otherwise the slice of detail lines that fits
     * from detailScroll on, with its own scrollbar.
     */
    private void renderDetails(class_332 graphics, int left, int top, int width, int panelBottom) {
        if (this.selected == null) {
            graphics.method_27534(
                    this.field_22793,
                    class_2561.method_43471("adventurers_stats.empty"),
                    left + width / 2,
                    top + 20,
                    0xAAAAAA
            );
            return;
        }

        List<class_2561> lines = buildDetailLines(this.selected);
        int availableHeight = panelBottom - top - PADDING;
        // Lines are 11 pixels apart; the scroll handler uses the same height and the same 11 when
        // it computes its limit.
        int maxLines = Math.max(1, availableHeight / 11);
        int maxScroll = Math.max(0, lines.size() - maxLines);
        // Clamped on each frame because switching selection or reloading can leave fewer lines
        // than the old offset.
        this.detailScroll = Math.min(this.detailScroll, maxScroll);

        int y = top + 2;
        for (int i = this.detailScroll; i < lines.size() && i < this.detailScroll + maxLines; i++) {
            // Six more pixels are held back on the right so text stays clear of the scrollbar.
            graphics.method_27535(this.field_22793, trim(lines.get(i), width - PADDING * 2 - 6), left + PADDING, y, 0xFFFFFF);
            y += 11;
        }

        if (maxScroll > 0) {
            int trackTop = top;
            int trackBottom = panelBottom - PADDING;
            int trackHeight = trackBottom - trackTop;
            int thumbHeight = Math.max(16, trackHeight * maxLines / Math.max(maxLines, lines.size()));
            int thumbTravel = Math.max(1, trackHeight - thumbHeight);
            int thumbY = trackTop + (int) ((double) this.detailScroll / maxScroll * thumbTravel);
            graphics.method_25294(left + width - 3, trackTop, left + width - 1, trackBottom, 0x55333333);
            graphics.method_25294(left + width - 3, thumbY, left + width - 1, thumbY + thumbHeight, 0xFF999999);
        }
    }

    /**
     * Builds a short text from the three totals, skipping any within 1.0E-7 of neutral, and joins
     * them with " / ". When every total is neutral, the translated short dynamic label is used.
     */
    private String dynamicModifierSummary(AttributeSnapshot snapshot) {
        List<String> parts = new ArrayList<>();
        if (Math.abs(snapshot.additionTotal()) > 1.0E-7) {
            parts.add(AttributeFormatter.signed(snapshot.additionTotal()));
        }
        if (Math.abs(snapshot.multiplyBaseTotal()) > 1.0E-7) {
            parts.add(AttributeFormatter.percent(snapshot.multiplyBaseTotal()));
        }
        // The total factor is multiplicative, so its neutral value is 1; subtracting 1 turns a
        // factor of 1.25 into a 0.25 contribution for the percent format.
        double totalMultiplierContribution = snapshot.multiplyTotalFactor() - 1.0D;
        if (Math.abs(totalMultiplierContribution) > 1.0E-7) {
            parts.add(AttributeFormatter.percent(totalMultiplierContribution));
        }
        return parts.isEmpty()
                ? class_2561.method_43471("adventurers_stats.value.dynamic_short").getString()
                : String.join(" / ", parts);
    }

    /**
     * The lines follow the order in which attribute modifiers are applied: base, plus additions,
     * plus that sum times the summed base multipliers, then times the total factor, then the range
     * clamp.
     */
    private List<class_2561> buildDetailLines(AttributeSnapshot snapshot) {
        List<class_2561> lines = new ArrayList<>();
        // Header: translated name, then the id when there is one, then a blank spacer line.
        lines.add(class_2561.method_43471(snapshot.attribute().method_26830())
                .method_27695(class_124.field_1065, class_124.field_1067));

        if (snapshot.id() != null) {
            lines.add(class_2561.method_43470(snapshot.id().toString()).method_27692(class_124.field_1063));
        }

        lines.add(class_2561.method_43473());

        // Without a finite value, the final and base lines both show the short dynamic label
        // instead of numbers.
        if (snapshot.hasFiniteValue()) {
            lines.add(class_2561.method_43469("adventurers_stats.value.final", AttributeFormatter.number(snapshot.finalValue()))
                    .method_27692(class_124.field_1068));
            lines.add(class_2561.method_43469("adventurers_stats.value.base", AttributeFormatter.number(snapshot.baseValue()))
                    .method_27692(class_124.field_1080));
        } else {
            lines.add(class_2561.method_43469("adventurers_stats.value.final", class_2561.method_43471("adventurers_stats.value.dynamic_short"))
                    .method_27692(class_124.field_1068));
            lines.add(class_2561.method_43469("adventurers_stats.value.base", class_2561.method_43471("adventurers_stats.value.dynamic_short"))
                    .method_27692(class_124.field_1080));
        }

        // Only attributes that are instances of class_1329 carry the two bounds shown here.
        if (snapshot.attribute() instanceof class_1329 ranged) {
            lines.add(class_2561.method_43469(
                    "adventurers_stats.value.range",
                    AttributeFormatter.number(ranged.method_35061()),
                    AttributeFormatter.number(ranged.method_35062())
            ).method_27692(class_124.field_1063));
        }

        lines.add(class_2561.method_43473());
        if (snapshot.hasFiniteValue()) {
            lines.add(class_2561.method_43471("adventurers_stats.calculation").method_27695(class_124.field_1075, class_124.field_1067));
            lines.add(class_2561.method_43469("adventurers_stats.calc.base", AttributeFormatter.number(snapshot.baseValue()))
                    .method_27692(class_124.field_1080));

            // Each step is shown only when it moves the value by more than 1.0E-12, and each
            // step's running total builds on the one before it.
            double afterAddition = snapshot.baseValue();
            if (Math.abs(snapshot.additionTotal()) > 1.0E-12) {
                afterAddition += snapshot.additionTotal();
                lines.add(class_2561.method_43469(
                        "adventurers_stats.calc.addition",
                        AttributeFormatter.signed(snapshot.additionTotal()),
                        AttributeFormatter.number(afterAddition)
                ).method_27692(snapshot.additionTotal() >= 0.0D ? class_124.field_1060 : class_124.field_1061));
            }

            double afterMultiplyBase = afterAddition;
            if (Math.abs(snapshot.multiplyBaseTotal()) > 1.0E-12) {
                // Base multipliers scale the value after the additions. Base 10, +2 added,
                // +50% base gives 12 + 12 * 0.5 = 18.
                afterMultiplyBase += afterAddition * snapshot.multiplyBaseTotal();
                lines.add(class_2561.method_43469(
                        "adventurers_stats.calc.multiply_base",
                        AttributeFormatter.percent(snapshot.multiplyBaseTotal()),
                        AttributeFormatter.number(afterMultiplyBase)
                ).method_27692(snapshot.multiplyBaseTotal() >= 0.0D ? class_124.field_1060 : class_124.field_1061));
            }

            // The factor and the pre-clamp value come straight from the snapshot and are not
            // recomputed from afterMultiplyBase here.
            if (Math.abs(snapshot.multiplyTotalFactor() - 1.0D) > 1.0E-12) {
                lines.add(class_2561.method_43469(
                        "adventurers_stats.calc.multiply_total",
                        AttributeFormatter.number(snapshot.multiplyTotalFactor()),
                        AttributeFormatter.number(snapshot.calculatedBeforeClamp())
                ).method_27692(snapshot.multiplyTotalFactor() >= 1.0D ? class_124.field_1060 : class_124.field_1061));
            }

            // The clamp line appears only when the snapshot's pre-clamp and final values differ by
            // more than 1.0E-7.
            if (Math.abs(snapshot.calculatedBeforeClamp() - snapshot.finalValue()) > 1.0E-7) {
                lines.add(class_2561.method_43469(
                        "adventurers_stats.calc.clamped",
                        AttributeFormatter.number(snapshot.calculatedBeforeClamp()),
                        AttributeFormatter.number(snapshot.finalValue())
                ).method_27692(class_124.field_1054));
            }
        } else {
            lines.add(class_2561.method_43471("adventurers_stats.value.dynamic").method_27692(class_124.field_1075));
            lines.add(class_2561.method_43471("adventurers_stats.value.dynamic_explanation").method_27692(class_124.field_1080));
            String modifierSummary = dynamicModifierSummary(snapshot);
            if (!modifierSummary.isEmpty()) {
                lines.add(class_2561.method_43469("adventurers_stats.value.dynamic_modifier", modifierSummary)
                        .method_27692(class_124.field_1060));
            }
        }

        // One section per operation in the enum's declared order; the heading key is built from
        // the constant name in lower case, and operations with no modifiers add nothing.
        for (class_1322.class_1323 operation : class_1322.class_1323.values()) {
            List<ModifierBreakdown> modifiers = snapshot.modifiers(operation);
            if (modifiers.isEmpty()) {
                continue;
            }

            lines.add(class_2561.method_43473());
            lines.add(class_2561.method_43471("adventurers_stats.operation." + operation.name().toLowerCase(Locale.ROOT))
                    .method_27692(class_124.field_1054));

            for (ModifierBreakdown value : modifiers) {
                double amount = value.modifier().method_6186();
                String formatted = formatModifierAmount(value, operation);
                // Colour follows the sign of the raw amount, with zero counting as positive.
                class_124 amountColor = amount >= 0.0D ? class_124.field_1060 : class_124.field_1061;
                // Each entry is an indent, the formatted amount, a spacer, then a copy of the
                // source label, so restyling it leaves the label object as it was.
                lines.add(class_2561.method_43470("  ")
                        .method_10852(class_2561.method_43470(formatted).method_27692(amountColor))
                        .method_10852(class_2561.method_43470("  ").method_27692(class_124.field_1080))
                        .method_10852(value.source().label().method_27661().method_27692(class_124.field_1080)));
            }
        }

        // Added after the sections for unchanged snapshots.
        if (!snapshot.isChanged()) {
            lines.add(class_2561.method_43473());
            lines.add(class_2561.method_43471("adventurers_stats.no_modifiers").method_27692(class_124.field_1063));
        }

        return lines;
    }

    /**
     * Picks signed or percent display for one modifier: stat-sourced modifiers use the display
     * mode from the stat's config entry, and anything else falls back to the operation rule at the
     * end.
     */
    private String formatModifierAmount(ModifierBreakdown breakdown, class_1322.class_1323 operation) {
        double amount = breakdown.modifier().method_6186();

        // Stat modifiers are named "adventurers_stats.stat.<stat>.<attribute>"; their display mode comes from the stat config.
        if (breakdown.source().kind() == ModifierSourceInfo.SourceKind.STAT) {
            String modifierName = breakdown.modifier().method_6185();
            if (modifierName != null) {
                String prefix = "adventurers_stats.stat.";
                if (modifierName.startsWith(prefix)) {
                    // For the name "adventurers_stats.stat.abc.minecraft_armor", rest is
                    // "abc.minecraft_armor": the stat id is "abc" and the attribute part is
                    // "minecraft_armor". Stat ids therefore cannot contain a dot, while the
                    // attribute part may.
                    String rest = modifierName.substring(prefix.length());
                    int separator = rest.indexOf('.');

                    // Requires a non-empty stat id and a non-empty attribute part; a name that
                    // fails falls through to the operation rule.
                    if (separator > 0 && separator + 1 < rest.length()) {
                        String statId = rest.substring(0, separator);
                        String sanitizedAttribute = rest.substring(separator + 1);

                        for (RpgStat stat : RpgStat.values()) {
                            if (!stat.id().equals(statId)) {
                                continue;
                            }

                            for (RpgStatsConfig.StatEffectConfig effect : RpgStatsConfig.effects(stat)) {
                                // Config ids are sanitized the same way the name was built, so
                                // "minecraft:armor" compares as "minecraft_armor". A null config
                                // attribute becomes "", which never matches the non-empty part.
                                if (!sanitize(effect.attribute).equals(sanitizedAttribute)) {
                                    continue;
                                }

                                // The first matching effect decides; display "percent" in any case
                                // selects the percent format, and any other value selects signed.
                                if ("PERCENT".equalsIgnoreCase(effect.display)) {
                                    return AttributeFormatter.percent(amount);
                                }

                                return AttributeFormatter.signed(amount);
                            }
                        }
                    }
                }
            }
        }

        // No config match: operation field_6328 is shown as a signed number, every other operation
        // as a percent.
        return operation == class_1322.class_1323.field_6328
                ? AttributeFormatter.signed(amount)
                : AttributeFormatter.percent(amount);
    }

    private static String sanitize(String value) {
        // Null becomes "", and both ':' and '/' become '_'.
        return value == null ? "" : value.replace(':', '_').replace('/', '_');
    }

    /**
     * Returns the text unchanged if it fits; otherwise it cuts the flattened string to the width
     * left after the ellipsis and reapplies the style of the given text object.
     */
    private class_2561 trim(class_2561 text, int maxWidth) {
        if (this.field_22793.method_27525(text) <= maxWidth) {
            return text;
        }

        String value = text.getString();
        String ellipsis = "…";
        int ellipsisWidth = this.field_22793.method_1727(ellipsis);
        // The width is floored at 0, so a tiny maxWidth gives just the ellipsis.
        String trimmed = this.field_22793.method_27523(value, Math.max(0, maxWidth - ellipsisWidth));
        return class_2561.method_43470(trimmed + ellipsis).method_10862(text.method_10866());
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Only the left button selects; other buttons go straight to the superclass.
        if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT) {
            int contentWidth = Math.min(760, this.field_22789 - 24);
            int left = (this.field_22789 - contentWidth) / 2;
            int top = 18;
            int listWidth = Math.max(220, contentWidth * 2 / 5);
            int listTop = top + HEADER_HEIGHT;
            int panelBottom = this.field_22790 - top - FOOTER_HEIGHT;

            // The clickable area matches the list area that is drawn. Clicks below the last drawn
            // row find no index and fall through to the parent handler.
            if (mouseX >= left && mouseX < left + listWidth && mouseY >= listTop && mouseY < panelBottom - PADDING) {
                // Row from the y offset: with listTop 72, a click at y 115 gives row (115 - 72) /
                // 20 = 2, so index = listScroll + 2.
                int row = (int) ((mouseY - listTop) / ROW_HEIGHT);
                int index = this.listScroll + row;
                if (row < visibleRowCount() && index >= 0 && index < this.visibleAttributes.size()) {
                    this.selected = this.visibleAttributes.get(index);
                    // A new selection starts its details from the top.
                    this.detailScroll = 0;
                    return true;
                }
            }
        }

        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double amount) {
        // Same layout formulas as init and render; only the x position matters here, so height
        // values are not computed.
        int contentWidth = Math.min(760, this.field_22789 - 24);
        int left = (this.field_22789 - contentWidth) / 2;
        int listWidth = Math.max(220, contentWidth * 2 / 5);
        int detailsLeft = left + listWidth + PANEL_GAP;

        // Anything left of the details panel, including the gap, scrolls the list.
        if (mouseX < detailsLeft) {
            int maxScroll = Math.max(0, this.visibleAttributes.size() - visibleRowCount());
            // Only the sign of the amount is used, so each event moves exactly one row whatever
            // its size; a positive amount lowers the offset, toward the top.
            this.listScroll = clamp(this.listScroll - (int) Math.signum(amount), 0, maxScroll);
        } else {
            // Lines are rebuilt only to learn their count, which sets the limit for detail
            // scrolling.
            List<class_2561> lines = this.selected == null ? List.of() : buildDetailLines(this.selected);
            // Same available height as renderDetails: screen height - 18 - FOOTER_HEIGHT minus the
            // details top (18 + HEADER_HEIGHT) minus PADDING; for a 240-high screen that is 112,
            // or 10 lines.
            int availableHeight = this.field_22790 - 18 - FOOTER_HEIGHT - (18 + HEADER_HEIGHT) - PADDING;
            int maxLines = Math.max(1, availableHeight / 11);
            int maxScroll = Math.max(0, lines.size() - maxLines);
            this.detailScroll = clamp(this.detailScroll - (int) Math.signum(amount), 0, maxScroll);
        }

        // Returns true on either side, including when the offset cannot move.
        return true;
    }

    private static int clamp(int value, int min, int max) {
        // Applies max last, so if max is below min the result is min; the maxScroll values passed
        // in are never below 0.
        return Math.max(min, Math.min(max, value));
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Escape goes through the close method below, so it returns to the parent screen.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            this.method_25419();
            return true;
        }

        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public void method_25419() {
        // Closing shows the saved parent; if field_22787 is null nothing happens.
        if (this.field_22787 != null) {
            this.field_22787.method_1507(this.parent);
        }
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
