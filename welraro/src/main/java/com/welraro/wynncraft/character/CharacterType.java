package com.welraro.wynncraft.character;

import java.util.Arrays;
import java.util.List;

/**
 * Wynncraft classes; UNKNOWN stands for a class that could not be determined.
 */
public enum CharacterType {
    WARRIOR,
    MAGE,
    ARCHER,
    ASSASSIN,
    SHAMAN,
    UNKNOWN;

    /**
     * "Assassin"; callers lower-case it for the API paths.
     */
    public String getName() {
        // WARRIOR gives "Warrior": the first letter stays upper case and the rest is lowered, so
        // UNKNOWN gives "Unknown".
        return name().charAt(0) + name().substring(1).toLowerCase();
    }

    /**
     * Case-insensitive; anything else (or null) gives UNKNOWN.
     */
    public static CharacterType fromName(String name) {
        for (CharacterType type : values()) {
            // The input "unknown" also matches here and returns UNKNOWN directly.
            if (type.name().equalsIgnoreCase(name)) return type;
        }
        return UNKNOWN;
    }

    /**
     * Every real class, without UNKNOWN.
     */
    public static List<CharacterType> valid() {
        return Arrays.stream(values()).filter(t -> t != UNKNOWN).toList();
    }
}
