/*
 * Works on colors packed as 0xRRGGBB ints. It makes random colors and random variants of a color,
 * blends two or three colors in a straight line, picks black or white for contrast, and puts an
 * alpha byte in the top 8 bits. The methods are static and use only their arguments; progressColor
 * always blends from ColorInteger.GRAY.
 */
package com.welraro.util.text;

import com.welraro.constant.ColorInteger;

import java.util.Random;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class ColorUtils {
    public static int getRandomColor() {
        Random random = new Random();
        return random.nextInt(0x1000000);
    }


    /**
     * percentage is clamped to 0..1 and sets how far each channel moves toward a random target in
     * 0..255; r 100 with target 200 at 0.5 gives 150.
     */
    public static int getColorVariant(int baseColor, float percentage) {
        Random random = new Random();

        percentage = Math.max(Math.min(percentage, 1), 0);

        int r = (baseColor >> 16) & 0xFF;
        int g = (baseColor >> 8) & 0xFF;
        int b = baseColor & 0xFF;

        int targetR = r + random.nextInt(256 - r + 1) - random.nextInt(r + 1);
        int targetG = g + random.nextInt(256 - g + 1) - random.nextInt(g + 1);
        int targetB = b + random.nextInt(256 - b + 1) - random.nextInt(b + 1);

        targetR = Math.max(0, Math.min(255, targetR));
        targetG = Math.max(0, Math.min(255, targetG));
        targetB = Math.max(0, Math.min(255, targetB));

        int newR = (int) (r + (targetR - r) * percentage);
        int newG = (int) (g + (targetG - g) * percentage);
        int newB = (int) (b + (targetB - b) * percentage);

        return (newR << 16) | (newG << 8) | newB;
    }

    /**
     * percent 0 gives start and 1 gives end, with each channel truncated; start 0x000000 and end
     * 0x0000FF at 0.5 give blue 127. percent is not clamped, but the & 255 masks keep each channel
     * to one byte.
     */
    public static int colorGradient(int start, int end, double percent) {
        double inverse = 1 - percent;

        int startRed   = (end >> 16) & 255;
        int startGreen = (end >> 8) & 255;
        int startBlue  = end & 255;

        int endRed   = (start >> 16) & 255;
        int endGreen = (start >> 8) & 255;
        int endBlue  = start & 255;

        int red   = (int) (startRed * percent + endRed * inverse);
        int green = (int) (startGreen * percent + endGreen * inverse);
        int blue  = (int) (startBlue * percent + endBlue * inverse);

        return (red & 255) << 16 | (green & 255) << 8 | (blue & 255);
    }

    /**
     * Uses the mean of the two fractions, so 0.2 and 0.6 blend at 0.4.
     */
    public static int colorGradient(int start, int end, double xPercent, double yPercent) {
        return colorGradient(start, end, (xPercent + yPercent) / 2);
    }

    public static int progressColor(int color, double percent) {
        return colorGradient(ColorInteger.GRAY, color, percent);
    }

    public static int progressColor(int color, int progress, int max) {
        return colorGradient(ColorInteger.GRAY, color, (float) progress / max);
    }

    /**
     * Below 0.5 it blends start to mid, otherwise mid to end, each over half the range; 0.75 lands
     * halfway from mid to end.
     */
    public static int tripleColorGradient(int start, int mid, int end, double percent) {
        if (percent >= 0.5) {
            return colorGradient(mid, end, (percent - 0.5) / 0.5);
        }
        return colorGradient(start, mid, percent / 0.5);
    }

    /**
     * The weighted sum runs from 0 to 255; above 128 gives black, otherwise white.
     */
    public static int getContrastColor(int color) {
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8) & 0xFF;
        int b = color & 0xFF;

        double luminance = 0.2126 * r + 0.7152 * g + 0.0722 * b;

        return luminance > 128 ? 0x000000 : 0xFFFFFF;
    }

    /**
     * The top byte of rgb is cleared before alpha is shifted in.
     */
    public static int addAlpha(int rgb, int alpha) {
        return (alpha << 24) | (rgb & 0x00FFFFFF);
    }

    public static int fullAlpha(int rgb) {
        return addAlpha(rgb, 0xFF);
    }
}
