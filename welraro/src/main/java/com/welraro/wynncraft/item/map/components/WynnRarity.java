/*
 * Item rarity tiers, each with the lowercase name used by the API and JSON, a display name and two
 * colours. Jackson builds a constant from a JSON string through fromRarity, which falls back to
 * UNKNOWN so an unrecognised tier still deserialises.
 */
package com.welraro.wynncraft.item.map.components;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.welraro.constant.ColorInteger;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public enum WynnRarity {
    /**
     * The API name is "common", not the constant name: fromRarity("Common") gives NORMAL,
     * fromRarity("normal") gives UNKNOWN.
     */
    NORMAL("common", "Normal", ColorInteger.WHITE, ColorInteger.GRAY),
    UNIQUE("unique", "Unique", ColorInteger.YELLOW, ColorInteger.GOLD),
    RARE("rare", "Rare", ColorInteger.LIGHT_PURPLE, ColorInteger.DARK_PURPLE),
    LEGENDARY("legendary", "Legendary", ColorInteger.AQUA, ColorInteger.DARK_AQUA),
    FABLED("fabled", "Fabled", ColorInteger.RED, ColorInteger.DARK_RED),
    MYTHIC("mythic", "Mythic", ColorInteger.DARK_PURPLE, ColorInteger.LIGHT_PURPLE),
    SET("set", "Set", ColorInteger.GREEN, ColorInteger.DARK_GREEN),
    UNKNOWN("unknown", "Unknown", ColorInteger.GRAY, ColorInteger.DARK_GRAY),
    ;

    private final String apiName;
    /**
     * Separate from Enum.name(), which still returns "NORMAL" while getName returns "Normal".
     */
    private final String name;
    private final int color;
    /**
     * The secondary colour (dividers and other accents): the other shade of the main colour.
     */
    private final int dividerColor;

    WynnRarity(String apiName, String name, int color, int dividerColor) {
        this.apiName = apiName;
        this.name = name;
        this.color = color;
        this.dividerColor = dividerColor;
    }

    @JsonCreator
    public static WynnRarity fromRarity(String name) {
        // Case-insensitive over the API names in declaration order; a null name matches none, as
        // equalsIgnoreCase(null) is false, and gives UNKNOWN.
        for (WynnRarity rarity : values()) {
            if (rarity.apiName.equalsIgnoreCase(name)) {
                return rarity;
            }
        }

        return UNKNOWN;
    }

    public String getApiName() {
        return apiName;
    }

    public String getName() {
        return name;
    }

    public int getColor() {
        return color;
    }

    public int getDividerColor() {
        return dividerColor;
    }
}
