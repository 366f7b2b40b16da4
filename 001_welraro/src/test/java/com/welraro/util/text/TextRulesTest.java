package com.welraro.util.text;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.welraro.constant.ColorInteger;

import java.time.temporal.ChronoUnit;

import org.junit.jupiter.api.Test;

/** Name and colour conversions the config loading and the overlays rest on. */
class TextRulesTest {

    @Test
    void configEnumValuesTurnFromCamelCaseIntoConstantNames() {
        // the config loader converts each stored enum value before reading it as the constant
        assertEquals(ChronoUnit.HALF_DAYS, ChronoUnit.valueOf(TextUtils.camelToSnake("halfDays")));
        assertEquals("HALF_DAYS", TextUtils.camelToSnake("HALF_DAYS"));
        assertEquals("MINUTES", TextUtils.camelToSnake("minutes"));
        assertEquals("TIER_3", TextUtils.camelToSnake("TIER_3"));
    }

    @Test
    void overlayColoursBlendAndTakeAlpha() {
        // gradients run from the first colour at 0 to the second at 1
        assertEquals(ColorInteger.RED, ColorUtils.colorGradient(ColorInteger.RED, ColorInteger.WHITE, 0));
        assertEquals(ColorInteger.WHITE, ColorUtils.colorGradient(ColorInteger.RED, ColorInteger.WHITE, 1));
        assertEquals(0x7F7F7F, ColorUtils.colorGradient(0x000000, 0xFFFFFF, 0.5));
        // colours drawn on screen need their alpha byte: fully opaque, or the one given
        assertEquals(0xFFFFFF55, ColorUtils.fullAlpha(ColorInteger.YELLOW));
        assertEquals(0x50FFD700, ColorUtils.addAlpha(0xFFFFD700, 80));
        // badge text stays readable on its background
        assertEquals(ColorInteger.BLACK, ColorUtils.getContrastColor(ColorInteger.YELLOW));
        assertEquals(ColorInteger.WHITE, ColorUtils.getContrastColor(ColorInteger.DARK_RED));
    }
}
