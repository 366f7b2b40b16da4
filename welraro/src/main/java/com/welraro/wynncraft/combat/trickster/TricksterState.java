/*
 * Tracks Trickster ability cooldowns from spell casts and from the mirror image bar being added,
 * and exposes them as immutable snapshots. Spell events and the anonymous bar subclass both go
 * through startCooldown. startCooldown records an end time, marks the ability as seen and stamps
 * lastRelevantTime. snapshot later compares each end time with the current clock. A character
 * change wipes all of this through reset.
 */
package com.welraro.wynncraft.combat.trickster;

import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.util.math.BoundedValue;
import com.welraro.wynncraft.WynncraftState;
import com.welraro.wynncraft.character.events.CharacterChangeEvent;
import com.welraro.wynncraft.combat.trickster.bossbar.MirrorImageBar;
import com.welraro.wynncraft.spell.event.SpellCastEvent;

import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;

public class TricksterState extends WynncraftState {

	/**
	 * Adding the bar starts the Mirror Image cooldown at the moment the add is handled.
	 */
	public final MirrorImageBar mirrorImage = new MirrorImageBar() {

		@Override
		protected void onAdd() {
			startCooldown(TricksterAbility.MIRROR_IMAGE, System.currentTimeMillis());
		}

	};
	private final EnumMap<TricksterAbility, Long> cooldownEndTimes = new EnumMap<>(TricksterAbility.class);
	/**
	 * Abilities whose cooldown has been started at least once since the last reset; only reset
	 * clears this set.
	 */
	private final EnumSet<TricksterAbility> availableCooldowns = EnumSet.noneOf(TricksterAbility.class);
	private boolean tricksterObserved = false;
	private long lastRelevantTime = 0L;

	public BoundedValue getCloneCount() {
		return mirrorImage.getClones();
	}

	public TricksterStatusSnapshot snapshot() {
		long now = System.currentTimeMillis();
		EnumMap<TricksterAbility, TricksterCooldownSnapshot> cooldowns = new EnumMap<>(TricksterAbility.class);
		for (TricksterAbility ability : TricksterAbility.values()) {
			long endAt = cooldownEndTimes.getOrDefault(ability, 0L);
			boolean active = endAt > now;
			// Rounds up, so 1200 ms left reports 2 seconds, and any positive remainder reports at
			// least 1.
			int remainingSeconds = active ? (int) Math.ceil((endAt - now) / 1000.0) : 0;
			cooldowns.put(ability, new TricksterCooldownSnapshot(
				ability,
				availableCooldowns.contains(ability),
				active,
				remainingSeconds
			));
		}
		return new TricksterStatusSnapshot(
			getCloneCount(),
			tricksterObserved,
			lastRelevantTime,
			Collections.unmodifiableMap(cooldowns)
		);
	}

	@EventHandler(phase = Phase.POST)
	public void onSpell(SpellCastEvent event) {
		long now = System.currentTimeMillis();
		switch (event.getSpell()) {
			case DASH -> startCooldown(TricksterAbility.VANISH, now);
			case MULTI_HIT -> {
				// A multi-hit cast starts the Bamboozle cooldown only when the clone count is
				// zero; with clones up it starts nothing.
				if (getCloneCount().value() == 0) {
					startCooldown(TricksterAbility.BAMBOOZLE, now);
				}
			}
			default -> {
			}
		}
	}

	@EventHandler(alwaysInvoke = true)
	public void onNewCharacter(CharacterChangeEvent event) {
		reset();
	}

	private void startCooldown(TricksterAbility ability, long now) {
		availableCooldowns.add(ability);
		cooldownEndTimes.put(ability, now + ability.getFallbackCooldownSeconds() * 1000L);
		touch(now);
	}

	private void touch(long now) {
		lastRelevantTime = now;
	}

	private void reset() {
		cooldownEndTimes.clear();
		availableCooldowns.clear();
		tricksterObserved = false;
		lastRelevantTime = 0L;
	}

}
