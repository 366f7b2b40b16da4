package com.welraro.wynncraft.professions.enums;

/**
 * Crafting professions, the users of gathered materials.
 */
public enum CraftingType {
    /**
     * values() follows this declaration order.
     */
    ALCHEMISM,
    ARMOURING,
    COOKING,
    JEWELING,
    SCRIBING,
    TAILORING,
    WEAPONSMITHING,
    WOODWORKING
}
