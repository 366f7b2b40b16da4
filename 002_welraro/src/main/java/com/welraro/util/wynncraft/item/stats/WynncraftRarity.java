package com.welraro.util.wynncraft.item.stats;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.welraro.constant.ColorInteger;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public enum WynncraftRarity {
    /**
     * Note that the API name "common" maps to NORMAL.
     */
    NORMAL("common", "Normal", ColorInteger.WHITE),
    UNIQUE("unique", "Unique", ColorInteger.YELLOW),
    RARE("rare", "Rare", ColorInteger.LIGHT_PURPLE),
    LEGENDARY("legendary", "Legendary", ColorInteger.AQUA),
    FABLED("fabled", "Fabled", ColorInteger.RED),
    MYTHIC("mythic", "Mythic", ColorInteger.DARK_PURPLE),
    SET("set", "Set", ColorInteger.GREEN),
    UNKNOWN("unknown", "Unknown", ColorInteger.GRAY),
    ;

    private final String apiName;
    private final String name;
    private final int color;

    WynncraftRarity(String apiName, String name, int color) {
        this.apiName = apiName;
        this.name = name;
        this.color = color;
    }

    /**
     * Matching ignores case, and any unmatched or null name maps to UNKNOWN, so deserialisation
     * never fails on rarity.
     */
    @JsonCreator
    public static WynncraftRarity fromRarity(String name) {
        for (WynncraftRarity rarity : values()) {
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
}
