package com.welraro.wynncraft.spell.event;

import com.welraro.core.event.Event;
import com.welraro.wynncraft.spell.SpellType;

/**
 * Posted by SpellState when the player casts a spell.
 */
public class SpellCastEvent extends Event {
    /**
     * The spell whose name appeared in the action bar; it is set once.
     */
    private final SpellType spell;

    public SpellCastEvent(SpellType spell) {
        this.spell = spell;
    }

    public SpellType getSpell() {
        return spell;
    }
}
