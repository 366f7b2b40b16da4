package com.welraro.wynncraft.item.visualizer;

import com.welraro.wynncraft.item.map.components.Identification;
import com.welraro.wynncraft.item.map.components.StatType;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.ToIntFunction;

/**
 * Order of the identification lines in a decorated tooltip.
 */
public enum StatOrder {
    /**
     * The identification table's order (Identification.STATS_ORDER), in one run.
     */
    DEFAULT,
    /**
     * The same order, groups split by an empty line as the old tooltip had them.
     */
    LEGACY,
    /**
     * The order the lore shows them in.
     */
    WYNNCRAFT;

    /**
     * The stats in this order; a null entry stands for an empty line between groups.
     */
    public <T> List<StatType> order(Map<StatType, T> stats, ToIntFunction<T> loreIndex) {
        // Sorting by the lore index of each stat's line places stats in the order the lore shows
        // them.
        Comparator<StatType> byLore = Comparator.comparingInt(type -> loreIndex.applyAsInt(stats.get(type)));
        List<StatType> ordered = new ArrayList<>();
        if (this == WYNNCRAFT) {
            ordered.addAll(stats.keySet());
            ordered.sort(byLore);
            return ordered;
        }

        boolean placedInGroup = false;
        for (String apiName : Identification.STATS_ORDER) {
            // Blank entries in STATS_ORDER mark where one group ends and the next begins.
            if (apiName.isBlank()) {
                // A gap is added only after a group that placed at least one stat, so empty groups
                // and runs of blanks give at most one gap.
                if (this == LEGACY && placedInGroup) ordered.add(null);
                placedInGroup = false;
                continue;
            }
            StatType type = StatType.fromApi(apiName);
            if (type == null || !stats.containsKey(type)) continue;
            ordered.add(type);
            placedInGroup = true;
        }
        // A gap left after the last group is removed. No gap can lead, since placedInGroup starts
        // false.
        if (!ordered.isEmpty() && ordered.getLast() == null) ordered.removeLast();

        // Stats the table does not list follow in lore order.
        List<StatType> rest = new ArrayList<>(stats.keySet().stream().filter(type -> !ordered.contains(type)).toList());
        // This includes stat types missing from the table, and stat types that fromApi does not
        // map back to themselves.
        rest.sort(byLore);
        // In the legacy order a gap separates table stats from the rest, but only when both sides
        // have stats.
        if (!rest.isEmpty() && this == LEGACY && !ordered.isEmpty()) ordered.add(null);
        ordered.addAll(rest);
        return ordered;
    }
}
