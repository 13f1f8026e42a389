/*
 * Pairs a display label with a source kind; the order of the kinds sets the sort order of modifier
 * lists in `AttributeSnapshot`.
 */
package com.fenvitra.adventurersstats.client.stats;

import net.minecraft.class_2561;

public record ModifierSourceInfo(class_2561 label, SourceKind kind) {
    public enum SourceKind {
        EQUIPMENT,
        TRINKET,
        EFFECT,
        STAT,
        TITLE,
        SPELL_POWER,
        SKILL_TREE,
        MODDED,
        UNKNOWN
    }
}
