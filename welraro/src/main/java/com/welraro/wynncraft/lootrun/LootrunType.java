/*
 * Lootrun kinds, each with a fixed class_243 start position; a static map built once from the
 * constant names serves fromName lookups.
 */
package com.welraro.wynncraft.lootrun;

import java.util.HashMap;

import net.minecraft.class_243;

public enum LootrunType {
    COTL(new class_243(580.5, 78, -5021.5)),
    CORKUS(new class_243(-1555.5, 96, -2673.5)),
    MOLTEN(new class_243(1272.5, 10, -5130.5)),
    SKY(new class_243(1038.5, 135, -4415.5)),
    SE(new class_243(994.5, 77, -785.5)),
    FRUMA_WEST(new class_243(-2025.0, 4.0, -780.0)),
    FRUMA_EAST(new class_243(-1287.0, 76.0, -1154.0)),
    NONE(new class_243(0, 0, 0));

    private final class_243 startPos;

    /**
     * Filled in the static block after all constants exist, keyed by exact name().
     */
    private static final HashMap<String, LootrunType> NAME_TYPE_MAPPING = new HashMap<>();

    static {
        for (LootrunType type : values()) {
            NAME_TYPE_MAPPING.put(type.name(), type);
        }
    }

    LootrunType(class_243 startPos) {
        this.startPos = startPos;
    }

    public class_243 getStartPos() {
        return startPos;
    }

    /**
     * Case-sensitive: "SKY" gives SKY but "sky", null or unknown text gives NONE.
     */
    public static LootrunType fromName(String name) {
        return NAME_TYPE_MAPPING.getOrDefault(name, NONE);
    }

}
