/*
 * Lists the three tracked Trickster abilities, each with a display label and the cooldown length
 * in seconds used when its timer is started.
 */
package com.welraro.wynncraft.combat.trickster;

public enum TricksterAbility {
	VANISH("Vanish", 5),
	MIRROR_IMAGE("Mirror Image", 15),
	BAMBOOZLE("Bamboozle", 5);

	private final String displayName;
	/**
	 * Multiplied by 1000 in TricksterState to turn the cast time into a cooldown end time in
	 * milliseconds.
	 */
	private final int fallbackCooldownSeconds;

	TricksterAbility(String displayName, int fallbackCooldownSeconds) {
		this.displayName = displayName;
		this.fallbackCooldownSeconds = fallbackCooldownSeconds;
	}

	public String getDisplayName() {
		return displayName;
	}

	public int getFallbackCooldownSeconds() {
		return fallbackCooldownSeconds;
	}
}
