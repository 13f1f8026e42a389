// Stand-in for Fabric API (net.fabricmc.fabric.api.networking.v1): the reply side handed to receivers (plain).
package net.fabricmc.fabric.api.networking.v1;

/**
 * No methods here; Fabric API's sender can send packets.
 */
public interface PacketSender {
}
