/*
 * Client side of the stat packets. `registerClient` installs two receivers. One reads a full stat
 * snapshot in a fixed field order and hands it to `ClientRpgStats`; the other triggers the
 * point-gain banner. Both read the buffer inside the network callback and defer the state change
 * to `client.execute`. The send methods check `canSend` first, so nothing goes to a server that
 * lacks the channel.
 */
package com.fenvitra.adventurersstats.client.rpg;

import com.fenvitra.adventurersstats.client.notification.StatPointNotification;
import com.fenvitra.adventurersstats.stats.RpgStat;
import com.fenvitra.adventurersstats.stats.RpgStatsPackets;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;

public final class RpgStatsNetworking {
    private RpgStatsNetworking() {
    }

    public static void registerClient() {
        ClientPlayNetworking.registerGlobalReceiver(RpgStatsPackets.SYNC_STATS, (client, handler, buf, responseSender) -> {
            // The read order and read methods must match the server's writer field for field; a
            // change on one side misreads every later field.
            long statXp = buf.method_10792();
            long xpRequired = buf.method_10792();
            long availablePoints = buf.method_10792();
            long totalPointsEarned = buf.method_10792();
            int level = buf.method_10816();
            int maxLevel = buf.method_10816();
            int primaryPointsAllocated = buf.method_10816();
            int primaryUnlockRequirement = buf.method_10816();
            boolean primaryCapUnlocked = buf.readBoolean();
            int maximumTotalPoints = buf.method_10816();
            int activeStatMask = buf.method_10816();
            // Sized from the local `RpgStat` count, so client and server must agree on the number
            // of stats or every later read falls out of step.
            int[] caps = new int[RpgStat.values().length];
            int[] values = new int[RpgStat.values().length];
            // All caps come before all values in the packet.
            for (int i = 0; i < caps.length; i++) caps[i] = buf.method_10816();
            for (int i = 0; i < values.length; i++) values[i] = buf.method_10816();
            // The buffer is fully read before `execute`; the deferred lambda captures only the
            // decoded locals.
            client.execute(() -> ClientRpgStats.update(statXp, xpRequired, availablePoints, totalPointsEarned, level,
                    maxLevel,
                    primaryPointsAllocated, primaryUnlockRequirement, primaryCapUnlocked, maximumTotalPoints,
                    activeStatMask, caps, values));
        });
        ClientPlayNetworking.registerGlobalReceiver(RpgStatsPackets.POINT_GAINED, (client, handler, buf, responseSender) -> {
            // Clamped to at least 1 here as well as in `show`.
            int gained = Math.max(1, buf.method_10816());
            client.execute(() -> StatPointNotification.show(gained));
        });
    }

    public static void requestSync() {
        // A server without the sync channel is treated as having no stat support: the cache is
        // reset, so `serverSupportsRpg` reads false.
        if (!ClientPlayNetworking.canSend(RpgStatsPackets.REQUEST_SYNC)) {
            ClientRpgStats.clear();
            return;
        }
        ClientPlayNetworking.send(RpgStatsPackets.REQUEST_SYNC, PacketByteBufs.create());
    }

    /**
     * Sends one point for the stat by ordinal, so both sides must share the `RpgStat` order; it
     * does nothing if the channel is missing.
     */
    public static void allocate(RpgStat stat) {
        if (!ClientPlayNetworking.canSend(RpgStatsPackets.ALLOCATE_POINT)) return;
        var buf = PacketByteBufs.create();
        buf.method_10804(stat.ordinal());
        ClientPlayNetworking.send(RpgStatsPackets.ALLOCATE_POINT, buf);
    }

    public static boolean canSendBatch() {
        return ClientPlayNetworking.canSend(RpgStatsPackets.ALLOCATE_POINTS);
    }

    /**
     * Returns false without sending if the batch channel is missing, or if the array is null or
     * does not have exactly one entry per stat. The packet is the length followed by one amount
     * per stat in ordinal order.
     */
    public static boolean allocatePending(int[] pointsByStat) {
        if (!canSendBatch() || pointsByStat == null || pointsByStat.length != RpgStat.values().length) return false;
        var buf = PacketByteBufs.create();
        buf.method_10804(pointsByStat.length);
        for (int amount : pointsByStat) {
            // A negative amount aborts before sending and returns false; the partly written buffer
            // is dropped.
            if (amount < 0) return false;
            buf.method_10804(amount);
        }
        ClientPlayNetworking.send(RpgStatsPackets.ALLOCATE_POINTS, buf);
        return true;
    }
}
