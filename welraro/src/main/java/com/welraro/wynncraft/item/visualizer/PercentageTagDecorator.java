package com.welraro.wynncraft.item.visualizer;

import com.welraro.constant.ColorInteger;
import com.welraro.util.general.GeneralUtils;
import com.welraro.util.text.WynncraftFontTexts;
import com.welraro.wynncraft.item.visualizer.args.ItemVisualsStyle;

import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_5250;

/**
 * Used to convert percentage given to a percentage tag that can be added.
 * <br>
 * (Used to make [64%] from 64%)
 */
public final class PercentageTagDecorator {

    private PercentageTagDecorator() {}

    private static final class_2561 OUT_OF_RANGE_TAG  = class_2561.method_43470("[NEW]").method_54663(ColorInteger.GOLD);
    /**
     * Copy of the [NEW] tag with the wynncraft font set; it is built once here so out-of-range
     * calls can return a shared constant instead of making new text.
     */
    private static final class_2561 WYNN_OOR_TAG      = OUT_OF_RANGE_TAG.method_27661().method_27694(s -> s.method_27704(WynncraftFontTexts.WYNNCRAFT_FONT));

    /**
     * Out-of-range values show a [NEW] tag. The wynncraft font is used unless legacy tooltips are enabled.
     * <br>
     * Used to generate percentage tags like [64%] or [NEW].
     * <br>
     * {@link #makeTag(double, ItemVisualsStyle, boolean, boolean)}
     *
     * @see #makeTag(double, ItemVisualsStyle, boolean, boolean)
     *
     * @param percentage between 0 - 100.
     * @param style {@link ItemVisualsStyle}
     * @return percentage tag
     */
    public static class_2561 makeTag(double percentage, ItemVisualsStyle style) {
        // Prefix colours are always off in this overload, and the wynncraft font is used exactly
        // when legacy tooltips are disabled.
        return makeTag(percentage, style, false, !style.isLegacyTooltip());
    }

    /**
     * Used to generate percentage tags like [64%] or [NEW]
     *
     * <br>
     * {@link #makeTag(double percent, ItemVisualsStyle visualsStyle)}
     *
     * @see #makeTag(double, ItemVisualsStyle)
     *
     * @param percentage between 0 - 100, raw percentage to be passed.
     * @param style {@link ItemVisualsStyle}
     * @param allowPrefix whether to allow the perfect and defective colors
     * @param wynnFont whether to use wynncraft font
     * @return percentage tag
     */
    public static class_2561 makeTag(double percentage, ItemVisualsStyle style, boolean allowPrefix, boolean wynnFont) {
        // Perfect and defective colours apply only when the caller allows prefixes and the style
        // enables them; the colour is looked up from the style before range checking.
        return buildText(percentage, style.getColor().get(percentage), style.getPrecision(), allowPrefix && style.isUsePerfect(), allowPrefix && style.isUseDefective(), wynnFont);
    }

    private static class_2561 buildText(double percentage, int color, int precision, boolean usePerfect, boolean useDefective, boolean wynnFont) {
        // Anything outside 0 to 100 short-circuits to the shared [NEW] tag, before formatting,
        // font or colour are applied, so precision and prefix flags never affect it.
        if (percentage < 0 || percentage > 100) return wynnFont ? WYNN_OOR_TAG : OUT_OF_RANGE_TAG;

        class_5250 text = class_2561.method_43470("[" + GeneralUtils.formatDownDouble(percentage, precision) + "%]");
        if (wynnFont) text.method_27694(s -> s.method_27704(WynncraftFontTexts.WYNNCRAFT_FONT));

        // Exact equality, so 99.99 keeps the normal colour even if precision rounds its label; 100
        // takes priority over the 0 check.
        if (percentage == 100 && usePerfect) return text.method_27696(class_2583.field_24360.method_36139(ColorInteger.RAINBOW));
        if (percentage == 0 && useDefective) return text.method_27696(class_2583.field_24360.method_36139(ColorInteger.DARK_RED));
        return text.method_54663(color);
    }

}
