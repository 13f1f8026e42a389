// Stand-in for Minecraft (net.minecraft.entity.player.PlayerAbilities): a player's abilities.
package net.minecraft;

public final class class_1656 {
	/** Creative mode: items are not used up. */
	public boolean field_7477;
}
