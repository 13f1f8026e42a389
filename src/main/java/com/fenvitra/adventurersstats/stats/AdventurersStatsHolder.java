/*
 * Lets callers fetch a player's stats object by casting the player to this interface.
 */
package com.fenvitra.adventurersstats.stats;

public interface AdventurersStatsHolder {
    PlayerRpgStats adventurersStats$getRpgStats();
}
