package com.welraro.wynncraft.combat.trickster;

/**
 * One ability's cooldown at the time of a snapshot.
 */
public record TricksterCooldownSnapshot(TricksterAbility ability, boolean available, boolean active, int remainingSeconds) {
}
