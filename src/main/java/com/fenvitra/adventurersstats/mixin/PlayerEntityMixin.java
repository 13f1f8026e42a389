/*
 * Mixin that gives every player entity its own PlayerRpgStats, exposed through
 * AdventurersStatsHolder. It hooks the end of the player's custom NBT read and write methods, so
 * the stats load and save along with the rest of the player data.
 */
package com.fenvitra.adventurersstats.mixin;

import com.fenvitra.adventurersstats.stats.AdventurersStatsHolder;
import com.fenvitra.adventurersstats.stats.PlayerRpgStats;

import net.minecraft.class_1657;
import net.minecraft.class_2487;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1657.class)
public abstract class PlayerEntityMixin implements AdventurersStatsHolder {
	@Unique
	private final PlayerRpgStats adventurersStats$rpgStats = new PlayerRpgStats();

	@Override
	public PlayerRpgStats adventurersStats$getRpgStats() {
		return adventurersStats$rpgStats;
	}

	/**
	 * Injected at TAIL, so the stats load after the player's own data and are read into the
	 * existing instance instead of replacing it.
	 */
	@Inject(method = "readCustomDataFromNbt", at = @At("TAIL"))
	private void adventurersStats$readRpgStats(class_2487 nbt, CallbackInfo ci) {
		adventurersStats$rpgStats.readNbt(nbt);
	}

	@Inject(method = "writeCustomDataToNbt", at = @At("TAIL"))
	private void adventurersStats$writeRpgStats(class_2487 nbt, CallbackInfo ci) {
		adventurersStats$rpgStats.writeNbt(nbt);
	}
}
