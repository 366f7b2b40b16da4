package com.welraro.wynncraft.item.type;

import com.welraro.wynncraft.item.map.WynncraftItemData;
import com.welraro.wynncraft.item.parser.ParsedItemData;
import com.welraro.wynncraft.item.stats.WeightableStats;
import com.welraro.wynncraft.item.visualizer.WynnItemTooltipBuilder;
import com.welraro.wynncraft.item.visualizer.args.ItemVisualsStyle;
import com.welraro.wynncraft.item.visualizer.args.StatsStyle;

import net.minecraft.class_2561;

import org.jetbrains.annotations.Nullable;

/**
 * One item of the item database under the name it is listed by, with what is derived from it.
 */
public class WrappedWynnItemData {
    /**
     * The entry given is kept as is, not copied, so the item name the constructor may set is seen
     * by every other holder of the same entry.
     */
    private final WynncraftItemData data;
    /**
     * Built on first use: listing the database builds one for every match.
     */
    private @Nullable class_2561 tooltip;

    private WrappedWynnItemData(String name, WynncraftItemData data) {
        // The database keys items by name; the data itself carries it only once set.
        if (data.itemName == null) data.itemName = name;
        this.data = data;
    }

    /**
     * The name is written into the entry only when the entry has none, so the first name an entry
     * is wrapped under stays with it.
     */
    public static WrappedWynnItemData fromItemData(String name, WynncraftItemData data) {
        return new WrappedWynnItemData(name, data);
    }

    public WynncraftItemData getData() {
        return data;
    }

    /**
     * The parsed item's identifications placed in this item's ranges; null when either side has
     * no identifications.
     */
    public @Nullable WeightableStats getIdData(ParsedItemData parsed) {
        if (parsed.stats() == null || data.identifications == null) return null;
        return WeightableStats.of(parsed.stats(), data.identifications);
    }

    /**
     * The item's name, hovering to its full tooltip (ranges, requirements, lore) from the
     * database alone.
     */
    public class_2561 getTooltip() {
        if (tooltip == null) {
            // No parsed item, stats or scales go in, so every stat shows its roll range from the
            // database. The result is built once and kept, so later changes to the entry do not
            // reach it.
            tooltip = WynnItemTooltipBuilder.of(null, data, null, null, new ItemVisualsStyle(),
                    new StatsStyle(StatsStyle.Type.ROLL_RANGE, 0)).getTooltip();
        }
        return tooltip;
    }
}
