/*
 * Lists the known gambits, each with the exact display name shown on its item and a description of
 * its effect. fromName turns an item name into a constant and falls back to UNKNOWN, so lookups
 * never return null.
 */
package com.welraro.wynncraft.raid;

public enum GambitType {
    ANEMIC("Anemic's Gambit", "You cannot heal more than 10% max health over 1 second."),
    ARCANE_INCONTINENT("Arcane Incontinent's Gambit", "Main Attacks now cost 5 mana to use."),
    BLEEDING_WARRIOR("Bleeding Warrior's Gambit", "For each 1% health you lack, make your attacks 1% weaker."),
    BURDENED_PACIFIST("Burdened Pacifist's Gambit", "For every 1 mob killed, reduce your buff durations by 10% or 4 seconds, whichever is greater."),
    CURSED_ALCHEMIST("Cursed Alchemist's Gambit", "Cannot use more than 3 consumables throughout the raid."),
    DULL_BLADE("Dull Blade's Gambit", "Your attacks cannot deal more than 30% of a mob's max health per hit."),
    ERODED_SPEEDSTER("Eroded Speedster's Gambit", "Lose 3% of your max health every 25 seconds while in a challenge room."),
    FARSIGHTED("Farsighted's Gambit", "You cannot damage mobs that are 3 blocks or less away from you."),
    FORESEEN_SWORDSMAN("Foreseen Swordsman's Gambit", "Hitting a mob 4 times will grant it 90% resistance to your attacks for 0.4s."),
    GLUTTON("Glutton's Gambit", "Picking up 3 buffs will remove -6 reward pulls."),
    HEMOPHILIAC("Hemophiliac's Gambit", "Every hit you take will deal at least 5% of your max health as damage."),
    INGENUOUS_MAGE("Ingenuous Mage's Gambit", "Your mana can only regenerate by up to +10 per second."),
    LEADEN_FIGHTER("Leaden Fighter's Gambit", "For each 2% health you have, increase your spells mana cost by +1%."),
    MADDENING_MAGE("Maddening Mage's Gambit", "Your spells will misfire every 10 spells, instead casting another random spell from your class."),
    MYOPIC("Myopic's Gambit", "You cannot damage mobs that are 12 blocks or more away from you."),
    OUTWORN_SOLDIER("Outworn Soldier's Gambit", "Your spells cost at least 20 mana."),
    /**
     * UNKNOWN is returned by fromName when no name matches; the name "Unknown's Gambit" also maps
     * to it exactly.
     */
    UNKNOWN("Unknown's Gambit", "Who knows what this does."),
    ;

    /**
     * Display name used for lookups, kept apart from the enum constant's own name().
     */
    private final String name;
    private final String description;

    GambitType(String name, String description) {
        this.name = name;
        this.description = description;
    }

    /**
     * Scans values() in declaration order with exact, case-sensitive equals. For example,
     * "Myopic's Gambit" gives MYOPIC, while "myopic's gambit" or a name with extra spaces gives
     * UNKNOWN.
     */
    public static GambitType fromName(String name) {
        for (GambitType gambit : values()) if (gambit.name.equals(name)) return gambit;
        return UNKNOWN;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
