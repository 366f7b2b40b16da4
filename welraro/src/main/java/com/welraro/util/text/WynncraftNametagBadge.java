/*
 * Builds a badge as two runs in the minecraft:banner/pill font, each in its own colour. The first
 * run is background glyphs, one per input character, followed by a spacing code point derived from
 * the rendered width of the foreground. The second run is the foreground glyphs in the text
 * colour.
 */
package com.welraro.util.text;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;

@Environment(EnvType.CLIENT)
public class WynncraftNametagBadge {
    public static class_2561 makeBadge(String text, int backGroundColor, int textColor) {
        // Computed once, so the same string is both measured for the spacing and drawn.
        String chars = getCharacters(text);
        return class_2561.method_43473()
                .method_10852(class_2561.method_43470(getBackgrounds(text) + getSpacingCharacter(chars)).method_27694(style-> style.method_27704(class_2960.method_60654("minecraft:banner/pill")).method_36139(backGroundColor)))
                .method_10852(class_2561.method_43470(chars).method_27694(style-> style.method_27704(class_2960.method_60654("minecraft:banner/pill")).method_36139(textColor)));
    }

    private static String getCharacters(String text){
        StringBuilder sb = new StringBuilder();
        text.codePoints().forEach(c -> {
            if (Character.isDigit(c)) {
                sb.appendCodePoint(getDigit(c, 57376));
            } else if (Character.isAlphabetic(c)) {
                sb.appendCodePoint(getCharacter(c, 57344));
            } else {
                sb.appendCodePoint(c);
            }
        });
        // This fixed code point follows the mapped characters. Because it is part of chars, it
        // counts toward the width getSpacingCharacter measures.
        sb.append("\uDB00\uDC02");
        return sb.toString();
    }
    /** Negative-offset glyph that moves the cursor back by the rendered width of the given characters. */
    private static String getSpacingCharacter(String characters){
        class_327 textRenderer = class_310.method_1551().field_1772;
        // Measured in the same font it is drawn in. A width of 20 gives code point 57344 - 20 =
        // 57324.
        return new String(Character.toChars(57344 - textRenderer.method_27525(class_2561.method_43470(characters).method_27694(style-> style.method_27704(class_2960.method_60654("minecraft:banner/pill"))))));
    }
    private static String getBackgrounds(String text){
        StringBuilder sb = new StringBuilder();
        sb.append("\uE060\uDAFF\uDFFF");
        // Adds one background glyph per input code point. Digits and letters are shifted as in
        // getCharacters, but from other starts, and anything else gets one shared glyph. A fixed
        // pair follows each glyph, and fixed glyphs open and close the run.
        text.codePoints().forEach(c -> {
            if (Character.isDigit(c)) {
                sb.appendCodePoint(getDigit(c, 57424));
            } else if (Character.isAlphabetic(c)) {
                sb.appendCodePoint(getCharacter(c, 57392));
            } else {
                sb.append('\uE061');
            }
            sb.append("\uDAFF\uDFFF");
        });
        sb.append('\uE062').append("\uDAFF");
        return sb.toString();
    }

    private static int getDigit(int number, int start) {
        return start + (number - 48);
    }
    private static int getCharacter(int c, int start) {
        // Case-insensitive: 'a' and 'A' map to the same code point.
        if (c >= 'A' && c <= 'Z') {
            return start + (c - 'A');
        } else if (c >= 'a' && c <= 'z') {
            return start + (c - 'a');
        }

        return c;
    }
}
