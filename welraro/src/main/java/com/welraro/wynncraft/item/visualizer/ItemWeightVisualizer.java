package com.welraro.wynncraft.item.visualizer;

import com.welraro.constant.ColorInteger;
import com.welraro.service.api.items.ItemWeight;
import com.welraro.util.text.TextBlock;
import com.welraro.util.text.WynncraftFontTexts;
import com.welraro.wynncraft.item.parser.ParsedItemData;
import com.welraro.wynncraft.item.stats.WeightScales;
import com.welraro.wynncraft.item.stats.WeightableStats;
import com.welraro.wynncraft.item.visualizer.args.ItemVisualsStyle;
import com.welraro.wynncraft.item.visualizer.args.StatsStyle;

import java.util.List;
import java.util.Optional;

import net.minecraft.class_2561;
import net.minecraft.class_5250;

/**
 * The item's score on each weight scale the style turns on, one line per scale.
 */
public final class ItemWeightVisualizer {

    private ItemWeightVisualizer() {}

    /**
     * "Source Scale: [score%]" per enabled scale; in the weight view the selected scale is marked
     * and white, the others grey. Empty when the item has no stats or no enabled scale.
     */
    public static Optional<TextBlock> makeBlock(ParsedItemData parsed, WeightableStats stats, WeightScales scales,
                                                ItemVisualsStyle style, StatsStyle statsStyle, int width) {
        List<ItemWeight.Scale> enabled = scales.enabled(style);
        if (parsed.stats() == null || enabled.isEmpty()) return Optional.empty();

        // The selected scale is looked up only in the weight view. In every other view no line is
        // marked and all are grey.
        ItemWeight.Scale selected = statsStyle.type() == StatsStyle.Type.WEIGHT_DISTRIBUTION
                ? scales.selected(style, statsStyle.scrollDepth()).orElse(null)
                : null;
        TextBlock block = new TextBlock();
        for (ItemWeight.Scale scale : enabled) {
            // Identity comparison works because selected comes from the same scales that enabled
            // lists.
            boolean marked = scale == selected;
            class_5250 line = class_2561.method_43470((marked ? "\u00BB " : "") + WeightScales.sourceName(scale.getWeightType()) + " " + scale.getName() + ": ")
                    .method_54663(marked ? ColorInteger.WHITE : ColorInteger.GRAY);
            // A null score shows a dark grey dash in place of a tag.
            Double score = stats.weigh(scale.getWeights());
            line.method_10852(score == null
                    ? class_2561.method_43470("-").method_54663(ColorInteger.DARK_GRAY)
                    : PercentageTagDecorator.makeTag(score, style, true, !style.isLegacyTooltip()));
            // The font is set on the whole line, prefix and tag together.
            if (!style.isLegacyTooltip()) line.method_27694(s -> s.method_27704(WynncraftFontTexts.WYNNCRAFT_FONT));
            block.addLine(line);
        }
        // Wrapped to width, so a long source or scale name breaks onto further lines.
        return Optional.of(block.wrapLine(width));
    }
}
