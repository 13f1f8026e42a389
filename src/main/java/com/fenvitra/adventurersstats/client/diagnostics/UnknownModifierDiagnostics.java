/*
 * Logs a warning for each distinct synced attribute modifier passed to report, at most once per
 * key, and skips modifiers whose amount is effectively zero. REPORTED keeps the keys already
 * logged across calls until clear() empties it, after which the same modifiers can be logged
 * again. isUnknownSyncedModifier only compares a name against the fixed label, so callers can use
 * it to choose which modifiers to pass to report.
 */
package com.fenvitra.adventurersstats.client.diagnostics;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1320;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_1657;
import net.minecraft.class_7923;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class UnknownModifierDiagnostics {
    /**
     * Amounts within this distance of zero, such as 5e-13 or -5e-13, return early and are never
     * added to REPORTED.
     */
    private static final double ZERO_MODIFIER_EPSILON = 1.0E-12D;
    private static final Logger LOGGER = LoggerFactory.getLogger("adventurers_stats");
    // Keys of modifiers already logged, so each one is reported only once.
    private static final Set<String> REPORTED = new HashSet<>();
    private static final String UNKNOWN_SYNCED_NAME = "Unknown synced attribute modifier";

    private UnknownModifierDiagnostics() {
    }

    public static boolean isUnknownSyncedModifier(String name) {
        return UNKNOWN_SYNCED_NAME.equals(name);
    }

    public static void report(class_1657 player, class_1320 attribute, class_1324 instance, class_1322 modifier) {
        if (Math.abs(modifier.method_6186()) <= ZERO_MODIFIER_EPSILON) {
            return;
        }

        String attributeId = String.valueOf(class_7923.field_41190.method_10221(attribute));
        UUID uuid = modifier.method_6189();
        // The key joins attribute id, UUID, amount and operation with "|". The same UUID with an
        // amount of 2.0 instead of 1.0 gives a new key and is logged again.
        String key = attributeId + "|" + uuid + "|" + modifier.method_6186() + "|" + modifier.method_6182().name();
        // Set.add returns false for a key already present, so repeats return before logging.
        if (!REPORTED.add(key)) {
            return;
        }

        LOGGER.warn(
                "Unknown synced attribute modifier detected for player {}: attribute={}, uuid={}, amount={}, operation={}, raw_name={}, current_value={}, base_value={}",
                player.method_5477().getString(),
                attributeId,
                uuid,
                modifier.method_6186(),
                modifier.method_6182().name(),
                modifier.method_6185(),
                instance.method_6194(),
                instance.method_6201()
        );
    }

    /**
     * After this call, modifiers that were already reported can be logged once more.
     */
    public static void clear() {
        REPORTED.clear();
    }
}
