// Stand-in for Minecraft (net.minecraft.entity.player.PlayerEntity): a player with a profile, abilities, messages and saved data.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.List;

public class class_1657 extends class_1309 {
	/** Chat and action-bar lines sent to the player; the host prints then clears them. */
	public final List<String> messages = new ArrayList<>();
	private final GameProfile profile;
	private final class_1656 abilities = new class_1656();

	public class_1657(class_1937 world, GameProfile profile) {
		super(class_1299.PLAYER, world);
		this.profile = profile;
		this.uuid = profile.getId();
		class_5131 attributes = method_6127();
		attributes.add(Vanilla.ATTACK_DAMAGE, 1.0D);
		attributes.add(Vanilla.MOVEMENT_SPEED, 0.1D);
		attributes.add(Vanilla.ATTACK_SPEED, Vanilla.ATTACK_SPEED.defaultValue());
		attributes.add(Vanilla.LUCK, Vanilla.LUCK.defaultValue());
	}

	public void method_7353(class_2561 text, boolean actionBar) {
		messages.add((actionBar ? "[action bar] " : "[chat] ") + text.getString());
	}

	public class_1656 method_31549() {
		return abilities;
	}

	public GameProfile method_7334() {
		return profile;
	}

	@Override
	public class_2561 method_5477() {
		return class_2561.method_43470(profile.getName());
	}

	/** Saves the player's own data; the server calls it when saving the player. */
	public void writeCustomDataToNbt(class_2487 nbt) {
		// Only instabuild is saved here. Minecraft also saves the other ability flags and much
		// more player data.
		class_2487 abilityData = new class_2487();
		abilityData.method_10569("instabuild", abilities.field_7477 ? 1 : 0);
		nbt.method_10566("abilities", abilityData);
	}

	/** Loads what writeCustomDataToNbt saved; the server calls it when loading the player. */
	public void readCustomDataFromNbt(class_2487 nbt) {
		if (nbt.method_10545("abilities")) {
			abilities.field_7477 = nbt.method_10562("abilities").method_10550("instabuild") != 0;
		}
	}
}
