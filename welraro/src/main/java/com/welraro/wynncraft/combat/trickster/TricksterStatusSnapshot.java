/*
 * A record of what the Trickster overlay reads at one moment: a clone count, whether a Trickster
 * was seen, a time value and per-ability cooldowns, with a lookup by ability.
 */
package com.welraro.wynncraft.combat.trickster;

import com.welraro.util.math.BoundedValue;

import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * What the Trickster overlay shows, taken at one moment.
 */
public record TricksterStatusSnapshot(BoundedValue clones, boolean tricksterObserved, long lastRelevantTime,
                                      Map<TricksterAbility, TricksterCooldownSnapshot> cooldowns) {
    /**
     * Null when the map holds no entry for this ability.
     */
    @Nullable
    public TricksterCooldownSnapshot cooldown(TricksterAbility ability) {
        return cooldowns.get(ability);
    }
}
