package com.welraro.wynncraft.character.events;

import com.welraro.core.event.Event;
import com.welraro.wynncraft.character.WynncraftCharacter;

import org.jetbrains.annotations.Nullable;

/**
 * Posted when the current character changes; null means the player is on no known character.
 */
public class CharacterChangeEvent extends Event {
    /**
     * The null case is the one posted when no character is known.
     */
    public CharacterChangeEvent(@Nullable WynncraftCharacter character) {
    }
}
