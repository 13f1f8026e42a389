// Stand-in for Minecraft (net.minecraft.class_634, ClientPlayNetworkHandler): the client end of the connection (plain).
package net.minecraft;

public class class_634 {
}
