/*
 * Keeps one client flag, alteredOnly, in a small JSON file in the loader's config directory. Both
 * public methods call ensureLoaded first, so the file is read lazily on first use. setAlteredOnly
 * writes the file only when the value changes. Read and write errors are ignored, so the in-memory
 * value stays authoritative for the session.
 */
package com.fenvitra.adventurersstats.client.config;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.loader.api.FabricLoader;

public final class AdventurersStatsConfig {
    private static final Path CONFIG_PATH = FabricLoader.getInstance().getConfigDir().resolve("adventurers_stats_client.json");
    // The config file is tiny, so the single flag is read with a regex instead of a JSON parser.
    private static final Pattern ALTERED_ONLY_PATTERN = Pattern.compile("\"alteredOnly\"\\s*:\\s*(true|false)", Pattern.CASE_INSENSITIVE);

    /**
     * Set to true before any file access, so a failed read is not retried and the default stays in
     * effect.
     */
    private static boolean loaded;
    private static boolean alteredOnly;

    private AdventurersStatsConfig() {
    }

    public static boolean alteredOnly() {
        ensureLoaded();
        return alteredOnly;
    }

    public static void setAlteredOnly(boolean value) {
        ensureLoaded();
        if (alteredOnly == value) {
            return;
        }
        alteredOnly = value;
        save();
    }

    private static void ensureLoaded() {
        if (loaded) {
            return;
        }
        loaded = true;
        alteredOnly = false;

        // A missing file is created at once with the default false.
        if (!Files.exists(CONFIG_PATH)) {
            save();
            return;
        }

        try {
            String json = Files.readString(CONFIG_PATH, StandardCharsets.UTF_8);
            Matcher matcher = ALTERED_ONLY_PATTERN.matcher(json);
            // Only the first match counts, and parseBoolean ignores case, so "True" also reads as
            // true.
            if (matcher.find()) {
                alteredOnly = Boolean.parseBoolean(matcher.group(1));
            }
        } catch (IOException ignored) {
        }
    }

    private static void save() {
        // The written text always matches ALTERED_ONLY_PATTERN, so the saved value reads back
        // unchanged.
        String json = "{\n  \"alteredOnly\": " + alteredOnly + "\n}\n";
        try {
            Files.createDirectories(CONFIG_PATH.getParent());
            Files.writeString(CONFIG_PATH, json, StandardCharsets.UTF_8);
        } catch (IOException ignored) {
        }
    }
}
