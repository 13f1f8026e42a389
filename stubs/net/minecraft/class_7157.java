// Stand-in for Minecraft (net.minecraft.class_7157, CommandRegistryAccess): plain, only passed to command registration.
package net.minecraft;

public class class_7157 {
}
