package com.welraro.wynncraft.item.map.components;

/**
 * The five skills, in the order the requirement block lists them.
 */
public enum SkillType {
    /**
     * Display names are the labels Requirements writes before "Min:", e.g. "Strength Min:".
     */
    STRENGTH("Strength"),
    DEXTERITY("Dexterity"),
    INTELLIGENCE("Intelligence"),
    DEFENCE("Defence"),
    AGILITY("Agility");

    private final String displayName;

    SkillType(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
