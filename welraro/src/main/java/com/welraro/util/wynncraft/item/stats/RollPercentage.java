/*
 * Turns a roll percentage into a bracketed, colored label such as "[87.5%]", with the number
 * formatted by GeneralUtils.formatDownDouble at the configured precision. NORMAL picks one of five
 * fixed colors by threshold. LERP blends between neighbouring colors across four bands. The
 * one-argument getText chooses between them from the config flag on every call.
 */
package com.welraro.util.wynncraft.item.stats;

import com.welraro.config.Config;
import com.welraro.constant.ColorInteger;
import com.welraro.util.general.GeneralUtils;
import com.welraro.util.text.ColorUtils;

import java.util.function.Function;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;

@Environment(EnvType.CLIENT)
public class RollPercentage {

    @Environment(EnvType.CLIENT)
    public enum Style {
        /**
         * Each constant carries the builder it delegates to, so a new style needs both a builder
         * method and a constant.
         */
        NORMAL(RollPercentage::buildNormal),
        LERP(RollPercentage::buildLerp)
        ;

        final Function<Double, class_2561> function;

        Style(Function<Double, class_2561> function) {
            this.function = function;
        }

        private class_2561 getText(Double percentage) {
            return function.apply(percentage);
        }
    }

    public static class_2561 getText(Double percentage) {
        // Config.colorLerp is read on every call, so a config change applies to the next label
        // built.
        return getText(percentage, Config.colorLerp ? Style.LERP : Style.NORMAL);
    }

    public static class_2561 getText(Double percentage, Style style) {
        return style.getText(percentage);
    }

    private static class_2561 buildNormal(Double percentage) {
        int precision = Config.itemStatsDecimalPlace;

        int color;

        // Thresholds are inclusive lower bounds. 96 and up is aqua, 80 to under 96 is green, 50 to
        // under 80 is yellow, and 30 to under 50 is gold. Anything lower, negatives included, is
        // red.
        if (percentage >= 96) {
            color = ColorInteger.AQUA;
        } else if (percentage >= 80) {
            color = ColorInteger.GREEN;
        } else if (percentage >= 50) {
            color = ColorInteger.YELLOW;
        } else if (percentage >= 30) {
            color = ColorInteger.GOLD;
        } else {
            color = ColorInteger.RED;
        }

        String displayNumber = GeneralUtils.formatDownDouble(percentage, precision);

        return class_2561.method_43470("[" + displayNumber + "%]").method_54663(color);
    }

    private static class_2561 buildLerp(Double percentage) {
        int precision = Config.itemStatsDecimalPlace;

        // Clamping only affects the color; the printed number still uses the unclamped value, so
        // 104 shows as "104%" but takes the color of 100.
        double clamped = Math.min(100, Math.max(0, percentage));

        int color;

        int firstThreshold = 90;
        int secondThreshold = 70;
        int thirdThreshold = 40;

        // Each band is open at its bottom. Exactly 90 falls in the yellow-to-green band with
        // factor (90-70)/(90-70) = 1, which is pure green. 95 gives (95-90)/(100-90) = 0.5,
        // halfway from green to aqua.
        if (clamped > firstThreshold) {
            color = ColorUtils.colorGradient(
                    ColorInteger.GREEN, ColorInteger.AQUA,
                    (clamped - firstThreshold) / (100 - firstThreshold));
        } else if (clamped > secondThreshold) {
            color = ColorUtils.colorGradient(
                    ColorInteger.YELLOW, ColorInteger.GREEN,
                    (clamped - secondThreshold) / (firstThreshold - secondThreshold));
        } else if (clamped > thirdThreshold) {
            color = ColorUtils.colorGradient(
                    ColorInteger.GOLD, ColorInteger.YELLOW,
                    (clamped - thirdThreshold) / (secondThreshold - thirdThreshold));
        } else {
            // Exactly 40 lands here with factor 40/40 = 1, which is pure gold; 0 and anything
            // clamped up to 0 give pure red.
            color = ColorUtils.colorGradient(
                    ColorInteger.RED, ColorInteger.GOLD,
                    clamped / thirdThreshold);
        }

        String displayNumber = GeneralUtils.formatDownDouble(percentage, precision);

        return class_2561.method_43470("[" + displayNumber + "%]").method_54663(color);
    }
}
