package com.welraro.wynncraft.spell;

import com.welraro.wynncraft.character.CharacterType;

/**
 * Spells the mod reacts to, with the class that casts them.
 */
public enum SpellType {
    DASH(CharacterType.ASSASSIN),
    MULTI_HIT(CharacterType.ASSASSIN);

    private final CharacterType characterType;

    SpellType(CharacterType characterType) {
        this.characterType = characterType;
    }

    public CharacterType getCharacterType() {
        return characterType;
    }

    /**
     * The constant's name in words: "Dash", "Multi Hit".
     */
    public String getName() {
        // The name is rebuilt on every call.
        StringBuilder sb = new StringBuilder();
        for (String word : name().split("_")) {
            if (!sb.isEmpty()) sb.append(' ');
            // Each underscore-separated word must be non-empty, because charAt(0) throws on an
            // empty word.
            sb.append(word.charAt(0)).append(word.substring(1).toLowerCase());
        }
        return sb.toString();
    }
}
