package com.welraro.wynncraft.item.type.other;

import com.welraro.wynncraft.item.map.WynncraftItemDatabase;
import com.welraro.wynncraft.item.type.WrappedWynnItemData;

import java.util.Optional;

import net.minecraft.class_1799;

/**
 * A gathering tool: an item the item database lists with type "tool"; its kind is the database's
 * tool type (the item's sub type).
 */
public record GatheringTool(String name, String toolType) {
    private static final String TOOL_TYPE = "tool";

    /**
     * Looks the stack's name up in the loaded item database; empty when it is no tool or no database
     * is loaded.
     */
    public static Optional<GatheringTool> fromItem(class_1799 stack) {
        if (stack.method_7960()) return Optional.empty();
        // The stack's shown name (a custom name when the stack has one), with formatting dropped,
        // is the key looked up in the database.
        String name = stack.method_7964().getString();
        WrappedWynnItemData item = WynncraftItemDatabase.getInstant(name);
        // An entry whose type is null never equals "tool", so it counts as no tool.
        if (item == null || !TOOL_TYPE.equals(item.getData().type)) return Optional.empty();
        return Optional.of(new GatheringTool(name, item.getData().subType));
    }
}
