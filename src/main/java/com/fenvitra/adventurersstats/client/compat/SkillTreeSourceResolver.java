/*
 * Holds the skill tree modifier sources the server sends, keyed by modifier UUID. The receiver
 * decodes the packet inside the handler and swaps the whole map on the client thread, replacing it
 * rather than merging. collect copies the entries into a caller's map, and clear empties the map.
 * All access to SOURCES is synchronized on the map itself.
 */
package com.fenvitra.adventurersstats.client.compat;

import com.fenvitra.adventurersstats.client.stats.ModifierSourceInfo;
import com.fenvitra.adventurersstats.stats.RpgStatsPackets;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_2561;

public final class SkillTreeSourceResolver {
    private static final Map<UUID, ModifierSourceInfo> SOURCES = new HashMap<>();

    private SkillTreeSourceResolver() {
    }

    public static void registerClient() {
        ClientPlayNetworking.registerGlobalReceiver(RpgStatsPackets.SYNC_SKILL_TREE_SOURCES,
                (client, handler, buf, responseSender) -> {
                    Map<UUID, ModifierSourceInfo> received = read(buf);
                    // client.execute runs the swap on the client thread, and clear followed by
                    // putAll makes each packet a full replacement.
                    client.execute(() -> {
                        synchronized (SOURCES) {
                            SOURCES.clear();
                            SOURCES.putAll(received);
                        }
                    });
                });
    }

    public static void collect(Map<UUID, ModifierSourceInfo> output) {
        synchronized (SOURCES) {
            output.putAll(SOURCES);
        }
    }

    public static void clear() {
        synchronized (SOURCES) {
            SOURCES.clear();
        }
    }

    private static Map<UUID, ModifierSourceInfo> read(class_2540 buf) {
        // Entry count from the server is clamped to keep allocation bounded.
        int size = Math.max(0, Math.min(buf.method_10816(), 4096));
        // E.g. a sent count of 10000 reads only 4096 entries and leaves the rest of the buffer
        // unread, while a negative count gives an empty map.
        Map<UUID, ModifierSourceInfo> result = new HashMap<>(size);
        for (int i = 0; i < size; i++) {
            UUID uuid = buf.method_10790();
            class_2561 label = buf.method_10808();
            // Duplicate UUIDs within one packet keep the later label.
            result.put(uuid, new ModifierSourceInfo(label, ModifierSourceInfo.SourceKind.SKILL_TREE));
        }
        return result;
    }
}
