package com.welraro.wynncraft.item.visualizer;

import com.welraro.constant.ColorInteger;
import com.welraro.util.text.TextBlock;
import com.welraro.util.text.WynncraftFontTexts;
import com.welraro.wynncraft.item.map.WynncraftItemData;
import com.welraro.wynncraft.item.visualizer.args.ItemVisualsStyle;
import com.welraro.wynncraft.item.visualizer.args.StatsStyle;

import java.util.Objects;
import java.util.Optional;

import net.minecraft.class_2561;
import net.minecraft.class_5250;

import org.jetbrains.annotations.Nullable;

/**
 * The amplifier selector of the roll chance view: which amplifier tier the chances are worked
 * out for.
 */
public final class RollAmpSelectorVisualizer {
    private static final String[] TIERS = {"None", "I", "II", "III"};
    /**
     * The scroll depth the roll chance view starts at (CachedWynnItem), which selects no
     * amplifier; each step up selects the next tier.
     */
    private static final int START_DEPTH = 4;

    private RollAmpSelectorVisualizer() {}

    /**
     * The selected tier, 0 for none; scrolling past either end stays at that end.
     */
    public static int amplifier(StatsStyle statsStyle) {
        return Math.clamp(START_DEPTH - statsStyle.scrollDepth(), 0, TIERS.length - 1);
    }

    /**
     * Empty when the item has no identification that can roll.
     */
    public static Optional<TextBlock> makeBlock(@Nullable WynncraftItemData data, ItemVisualsStyle style, StatsStyle statsStyle) {
        // Null entries are skipped. allMatch is true on an empty stream, so identifications with
        // no entries also give an empty result.
        if (data == null || data.identifications == null
                || data.identifications.getOrdered().stream().filter(Objects::nonNull).allMatch(stat -> stat.isFixed())) {
            return Optional.empty();
        }

        int selected = amplifier(statsStyle);
        class_5250 line = class_2561.method_43470("Amplifier:").method_54663(ColorInteger.GRAY);
        // Every tier is listed; only the selected one is bracketed and yellow.
        for (int tier = 0; tier < TIERS.length; tier++) {
            line.method_27693(" ");
            if (tier == selected) {
                line.method_10852(class_2561.method_43470("[" + TIERS[tier] + "]").method_54663(ColorInteger.YELLOW));
            } else {
                line.method_10852(class_2561.method_43470(TIERS[tier]).method_54663(ColorInteger.DARK_GRAY));
            }
        }
        // Lore tooltips write added text in the wynncraft font, as the percentage tags are.
        if (!style.isLegacyTooltip()) line.method_27694(s -> s.method_27704(WynncraftFontTexts.WYNNCRAFT_FONT));
        return Optional.of(new TextBlock().addLine(line));
    }
}
