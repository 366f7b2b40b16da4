/*
 * Finds players from the client's view of the loaded world. getTargetedPlayer casts a ray from the
 * camera entity up to a given distance and returns the first player it hits, and isPvp reads the
 * tag in front of a loaded player's display name.
 */
package com.welraro.util.player;

import com.welraro.constant.Constants;
import com.welraro.util.general.GeneralUtils;

import java.util.regex.Matcher;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1675;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3966;

@Environment(EnvType.CLIENT)
public class PlayerUtil {
	public static class_1657 getTargetedPlayer(double maxDistance) {
		class_310 client = class_310.method_1551();
		class_1297 camera = client.method_1560();
		if (client.field_1687 == null || camera == null) return null;

		// The ray runs from start to end, maxDistance along the normalised direction; the search
		// box is the camera's box stretched along that ray and grown by 1 on each side.
		class_243 start = camera.method_5836(1);
		class_243 direction = camera.method_5828(1).method_1029();
		class_243 end = start.method_1019(direction.method_1021(maxDistance));
		class_238 box = camera.method_5829().method_18804(direction.method_1021(maxDistance)).method_1014(1.0);

		// Only players that are not spectators, are alive and are not invisible can be hit. The
		// last argument is the squared distance, e.g. 25.0 for a maxDistance of 5.
		class_3966 result = class_1675.method_18075(camera,
				start,
				end,
				box,
				(e) -> e instanceof class_1657
						&& !((class_1657) e).method_7325()
						&& e.method_5805()
						&& !e.method_5767(), // skip invisible players
				maxDistance * maxDistance
		);
		// Returns null when nothing passing the filter lies on the ray.
		return result != null ? ((class_1657) result.method_17782()) : null;
	}

	/**
	 * Whether the player with this UUID shows the "[PvP]" tag in front of the display name of their
	 * entity in the loaded world; false when the player is not loaded.
	 */
	public static boolean isPvp(String uuid) {
		class_310 client = class_310.method_1551();
		if (client.field_1687 == null || uuid == null) return false;
		class_1657 player = client.field_1687.method_18456().stream()
				.filter(p -> p.method_5667().toString().equals(uuid)).findFirst().orElse(null);
		if (player == null || player.method_5476() == null) return false;
		// The colour prefix is stripped before matching, and the tag must be exactly "[PvP]".
		Matcher matcher = Constants.TAGGED_PLAYER.matcher(GeneralUtils.removeColorPrefix(player.method_5476().getString()));
		return matcher.matches() && matcher.group("tag").equals("[PvP]");
	}
}
