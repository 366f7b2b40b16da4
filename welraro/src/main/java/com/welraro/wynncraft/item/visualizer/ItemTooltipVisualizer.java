package com.welraro.wynncraft.item.visualizer;

import com.welraro.util.text.TextBlock;
import com.welraro.wynncraft.item.map.WynncraftItemData;
import com.welraro.wynncraft.item.parser.ParsedItemData;
import com.welraro.wynncraft.item.parser.parsers.ItemStats;
import com.welraro.wynncraft.item.parser.parsers.NameLine;
import com.welraro.wynncraft.item.stats.WeightScales;
import com.welraro.wynncraft.item.stats.WeightableStats;
import com.welraro.wynncraft.item.visualizer.args.ItemVisualsStyle;
import com.welraro.wynncraft.item.visualizer.args.StatsStyle;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import net.minecraft.class_2561;
import net.minecraft.class_5250;

import org.jetbrains.annotations.Nullable;

/**
 * The decorated tooltips of a parsed Wynncraft item: all of the tooltip's lines, name first.
 */
public final class ItemTooltipVisualizer {
    /**
     * Widest stat line before names are shortened, as the legacy tooltip has it.
     */
    private static final int STATS_WIDTH = 200;

    private ItemTooltipVisualizer() {}

    /**
     * The item's own lore with the stat lines decorated (and ordered) by the style, the weight or
     * amplifier block under the name line, and the overall tag after the name.
     */
    public static TextBlock decorateLore(ParsedItemData parsed, @Nullable WynncraftItemData data, @Nullable WeightableStats stats,
                                         @Nullable WeightScales scales, ItemVisualsStyle style, StatsStyle statsStyle) {
        // Copied so that appending the overall tag leaves the parsed name untouched.
        class_5250 name = parsed.customName().nameComp().method_27661();
        if (style.isOverallTag() && stats != null && stats.overall() != null) {
            name.method_27693(" ").method_10852(PercentageTagDecorator.makeTag(stats.overall(), style, true, !style.isLegacyTooltip()));
        }

        ItemStats itemStats = parsed.stats();
        // A TreeSet keeps the indices sorted, so its first element is the lowest lore index among
        // all stat lines, where the decorated block goes.
        Set<Integer> statLines = new TreeSet<>();
        if (itemStats != null) {
            itemStats.getStats().values().forEach(line -> statLines.add(line.getIndex()));
            itemStats.getUnknowns().forEach(line -> statLines.add(line.getIndex()));
        }
        // -1 matches no lore index, so an item without stats gets no stat block.
        int firstStat = statLines.isEmpty() ? -1 : statLines.iterator().next();
        TextBlock extra = WynnItemTooltipBuilder.of(parsed, data, stats, scales, style, statsStyle).getWeightsOrAmpsBlock();
        // The extra block goes right after the name line, or at the top when there is no name
        // line.
        int extraAt = parsed.nameLine() == null ? 0 : parsed.nameLine().getIndex() + 1;

        TextBlock block = new TextBlock().addLine(name);
        List<class_2561> lore = parsed.lore();
        for (int i = 0; i < lore.size(); i++) {
            // When the extra block and the stat block fall on the same index, the extra block
            // comes first.
            if (i == extraAt) block.appendBlock(extra);
            // itemStats is never null here, because firstStat matches an index only when itemStats
            // held lines.
            if (i == firstStat) block.appendBlock(ItemStatsDecorator.buildStats(itemStats, data, stats, scales, style, statsStyle, STATS_WIDTH));
            // The original stat lines are dropped, known and unknown alike. The decorated block
            // stands in for all of them at the place of the first.
            if (statLines.contains(i)) continue;
            block.addLine(lore.get(i));
        }
        // When the name line is the last lore line, or the lore is empty, the loop never reached
        // extraAt, so the extra block goes at the end.
        if (extraAt >= lore.size()) block.appendBlock(extra);
        return block;
    }

    /**
     * The tooltip rebuilt in the old layout; the name line's icon stays in front of the name
     * unless the style hides it.
     */
    public static TextBlock decorateLegacy(ParsedItemData parsed, NameLine nameLine, @Nullable WynncraftItemData data, @Nullable WeightableStats stats,
                                           @Nullable WeightScales scales, ItemVisualsStyle style, StatsStyle statsStyle) {
        WynnItemTooltipBuilder builder = WynnItemTooltipBuilder.of(parsed, data, stats, scales, style, statsStyle);
        TextBlock block = builder.getBlockTooltip();
        class_2561 icon = nameLine.getIcon();
        if (style.isHideItemIcon() || icon == null) return block;

        class_2561 name = builder.getName();
        for (int i = 0; i < block.size(); i++) {
            // The line is found by equality with the builder's name, and only the first equal line
            // gets the icon. If no line is equal, the block is returned unchanged.
            if (block.getLine(i).equals(name)) {
                block.setLine(i, class_2561.method_43473().method_10852(icon).method_27693(" ").method_10852(name));
                break;
            }
        }
        return block;
    }
}
