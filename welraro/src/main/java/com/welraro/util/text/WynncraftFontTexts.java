package com.welraro.util.text;

import com.welraro.feature.accessibility.OverlaysConfiguration;

import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.class_11719;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_5250;

/**
 * A central place for the custom fonts and characters
 * along with utilities on creating custom elements using the font.
 */
@SuppressWarnings("unused")
public final class WynncraftFontTexts {
    private WynncraftFontTexts() {
    }

    /**
     * Font ids without a namespace resolve under the minecraft namespace.
     */
    public static final class_11719.class_11721 COMMON_FONT = new class_11719.class_11721(class_2960.method_60656("common"));

    public static final class_11719.class_11721 WYNNCRAFT_FONT = new class_11719.class_11721(class_2960.method_60656("language/wynncraft"));

    public static final class_11719 FIVE_FONT = new class_11719.class_11721(class_2960.method_60656("language/five"));

    public static final class_11719.class_11721 CHAT_PREFIX_FONT = new class_11719.class_11721(class_2960.method_60656("chat/prefix"));

    public static final class_11719.class_11721 SPACE_FONT = new class_11719.class_11721(class_2960.method_60656("space"));

    public static final class_11719.class_11721 TOOLTIP_PAGE_FONT = new class_11719.class_11721(class_2960.method_60656("tooltip/page"));
    public static final class_11719.class_11721 ATTRIBUTE_SPRITE_FONT = new class_11719.class_11721(class_2960.method_60656("tooltip/attribute/sprite"));
    public static final class_11719.class_11721 REQ_FRAME_FONT = new class_11719.class_11721(class_2960.method_60656("tooltip/requirement/frame"));
    public static final class_11719.class_11721 REQ_SPRITE_FONT = new class_11719.class_11721(class_2960.method_60656("tooltip/requirement/sprite"));
    public static final class_11719.class_11721 ID_ROLL_WHEEL = new class_11719.class_11721(class_2960.method_60656("tooltip/identification/meter"));

    public enum BannerEnds {
        PILL(2),
        BOX(2),
        FLAG(4),
        RIBBON(6);

        /**
         * The number of extra pixels to shift after creating a banner of this style.
         */
        private final int extraPx;
        private final String fontStr;
        BannerEnds(int extraPx) {
            this.extraPx = extraPx;
            // ROOT locale keeps the font id stable whatever the default locale is, for example
            // under the Turkish dotless i.
            this.fontStr = "minecraft:banner/" + name().toLowerCase(Locale.ROOT);
        }

        public int getExtraPx() {
            return extraPx;
        }
        public String getFontStr() {
            return fontStr;
        }
    }

    private static final String VALID_FIVE_CHARACTERS_STRING = "abcdefghijklmnopqrstuvwxyz0123456789 !\"#$%&'()*+,-./:;<=>?@[\\]^_`{|}~";
    private static final Set<Character> VALID_FIVE_CHARACTERS_SET = VALID_FIVE_CHARACTERS_STRING.chars().
            mapToObj(c -> (char) c).collect(Collectors.toSet());
    private static final String VALID_REGEX = "^[a-zA-Z0-9 !\"#$%&'()*+,\\-./:;<=>?@\\[\\\\\\]^_`{|}~]+$";

    /**
     * Checks if the input string is valid to be used in a Wynncraft font
     * @param input Input string to validate
     * @return Whether input string is valid
     */
    public static boolean isValidWynnFont(String input) {
        // Upper-case letters pass here, while the five font set below holds only lower-case
        // letters. An empty string fails, since the pattern needs at least one character. A null
        // input throws.
        return input.matches(VALID_REGEX);
    }

    /**
     * Makes a banner from a given string and colors using Wynncraft's banner font
     * @param text The input text to use
     * @param backgroundColor The color of the banner
     * @param textColor The color of the text
     * @param bannerEnds The type of ends to use for the banner
     * @return Wynncraft banner in a mutable text
     */
    public static class_5250 makeWynncraftBanner(String text, int backgroundColor, int textColor, BannerEnds bannerEnds) {
        // The order is background, then a step back over it, then the text, then the end's extra
        // pixels. This way the text draws on top of the banner and whatever follows starts after
        // it.
        return class_2561.method_43473()
                .method_10852(class_2561.method_43470(makeBackground(text, bannerEnds) + getSpacingCharacter(text, bannerEnds))
                        .method_27694(style -> style.method_27704(new class_11719.class_11721(class_2960.method_60654(bannerEnds.getFontStr()))))
                        .method_54663(backgroundColor))
                .method_10852(translateToFiveFont(text, textColor, false))
                .method_10852(getOffsetChar(bannerEnds.getExtraPx()));
    }

    /**
     * Makes a banner from a given string and colors using Wynncraft's banner font
     * @param text The input text to use
     * @param backgroundColor The color of the banner
     * @param textColor The color of the text
     * @return Wynncraft banner in a mutable text
     */
    public static class_5250 makeWynncraftBanner(String text, int backgroundColor, int textColor) {
        return makeWynncraftBanner(text, backgroundColor, textColor, BannerEnds.PILL);
    }

    /**
     * Makes a banner from a given string and colors using Wynncraft's banner font
     * @param text The input text to use
     * @param backgroundColor The color of the banner
     * @return Wynncraft banner in a mutable text
     */
    public static class_5250 makeWynncraftBanner(String text, int backgroundColor) {
        // A text color of 0 is black.
        return makeWynncraftBanner(text, backgroundColor, 0);
    }

    /**
     * Makes a banner from a given string and colors using Wynncraft's banner font.
     * Colored from left to right
     * @param text The input text to use
     * @param backgroundStartColor The color of the left side of the banner
     * @param backgroundEndColor The color of the right side of the banner
     * @param textColor The color of the text
     * @param bannerEnds The type of ends to use for the banner
     * @return Wynncraft banner in a mutable text
     */
    public static class_5250 makeWynncraftGradientBanner(String text, int backgroundStartColor, int backgroundEndColor,
                                                         int textColor, BannerEnds bannerEnds) {
        return class_2561.method_43473()
                .method_10852(makeGradientBackground(text, backgroundStartColor, backgroundEndColor, bannerEnds))
                .method_10852(class_2561.method_43470(getSpacingCharacter(text, bannerEnds))
                        .method_27694(style -> style.method_27704(new class_11719.class_11721(class_2960.method_60654(bannerEnds.getFontStr())))))
                .method_10852(translateToFiveFont(text, textColor, false))
                .method_10852(getOffsetChar(bannerEnds.getExtraPx()));
    }

    /**
     * Makes a banner from a given string and colors using Wynncraft's banner font.
     * Colored from left to right
     * @param text The input text to use
     * @param backgroundStartColor The color of the left side of the banner
     * @param backgroundEndColor The color of the right side of the banner
     * @param textColor The color of the text
     * @return Wynncraft banner in a mutable text
     */
    public static class_5250 makeWynncraftGradientBanner(String text, int backgroundStartColor, int backgroundEndColor, int textColor) {
        return makeWynncraftGradientBanner(text, backgroundStartColor, backgroundEndColor, textColor, BannerEnds.PILL);
    }


    /**
     * Create a mutable text in Wynncraft's Five-Pixel font using the given color
     * This method will shadow the text given the color
     * @param string The text to translate to five pixel style
     * @param color The hex code
     * @return Mutable Text in Wynncraft's Five Pixel Font style
     */
    public static class_5250 translateToFiveFont(String string, Integer color) {
        return translateToFiveFont(string, color, true);
    }

    public static class_5250 translateToFiveFont(String string, Integer color, boolean shadow) {
        class_5250 text = class_2561.method_43473()
                .method_54663(color);

        if (!shadow)
            text.method_27694(s -> s.method_65302(0x00FFFFFF));

        // Input is lower-cased, since the five font set holds only lower-case letters. Characters
        // outside the set are appended in the parent's default font and keep its color.
        for(char c : string.toLowerCase().toCharArray()) {
            if(!VALID_FIVE_CHARACTERS_SET.contains(c)) {
                text.method_27693(String.valueOf(c));
            } else {
                text.method_10852(class_2561.method_43473()
                        .method_27694(style -> style.method_27704(FIVE_FONT))
                        .method_27693(String.valueOf(c)));
            }
        }
        return text;
    }

    /**
     * Create a mutable text in Wynncraft's Five-Pixel font using the given color gradient
     * @param string The text to translate to five pixel style
     * @param color1 The first hex code
     * @param color2 The second hex code
     * @return Mutable Text in Wynncraft's Five Pixel Font style of the given gradient
     */
    public static class_5250 makeWynncraftFiveFontGradient(String string, Integer color1, Integer color2) {
        class_5250 text = class_2561.method_43473();
        for(int i = 0; i < string.length(); i++) {
            // The gradient fraction is i / length, so a 4-character string uses 0, 0.25, 0.5 and
            // 0.75 and never reaches color2 in full.
            char c = string.toLowerCase().toCharArray()[i];
            double pct = (double) i/string.length();
            if(!VALID_FIVE_CHARACTERS_SET.contains(c)) {
                text.method_10852(class_2561.method_43470(String.valueOf(c))
                        .method_54663(ColorUtils.colorGradient(color1, color2, pct)));
            } else {
                text.method_10852(class_2561.method_43473()
                        .method_27694(style -> style.method_27704(FIVE_FONT))
                        .method_27693(String.valueOf(c))
                        .method_54663(ColorUtils.colorGradient(color1, color2, pct)));
            }
        }
        return text;
    }

    /**
     * Creates a text with the specified pixel offset.
     * @param offsetPx Number of px to offset
     * @return A text consisting of the specified offset character
     */
    public static class_5250 getOffsetChar(int offsetPx) {
        // offsets beyond +-1024 snap to +-1024, offsets beyond +-16384 snap to +-16384
        if (offsetPx <= -16384) {
            offsetPx = -16384;
        } else if (offsetPx >= 16384) {
            offsetPx = 16384;
        } else if (offsetPx <= -1024) {
            offsetPx = -1024;
        } else if (offsetPx >= 1024) {
            offsetPx = 1024;
        }

        // Offsets are code points counted from a zero point, so 5 px lands five code points above
        // it and -3 px three below. Values past the clamp ranges snap to the range edge; values
        // strictly between 1024 and 16384 in magnitude collapse to 1024, so a request of 2000
        // moves only 1024 px.
        int codePoint = "\udb00\udc00".codePointAt(0) + offsetPx;

        return class_2561.method_43473()
                .method_10852(class_2561.method_43470(String.valueOf(Character.toChars(codePoint))))
                .method_27694(style -> style.method_27704(new class_11719.class_11721(class_2960.method_60654("minecraft:space"))));
    }

    /**
     * A spacing character is used to 'center' text over the banner image, this will have offset space
     * characters that can be slightly different than the banner image
     * @param text The text for the banner
     * @param bannerEnds The type of ends to use
     * @return Spacing Character for the banner image
     */
    private static String getSpacingCharacter(String text, BannerEnds bannerEnds) {
        class_310 client = class_310.method_1551();
        class_327 textRenderer = client.field_1772;

        int pixelLength = textRenderer.method_27525(class_2561.method_43470(text)
                .method_27694(style -> style.method_27704(FIVE_FONT)));
        // each middle segment covers 4 px
        int numBacks = (int) Math.floor(pixelLength / 4.0);
        int remainderPx = (pixelLength % 4);

        StringBuilder sb = new StringBuilder();

        // Each middle segment is followed by a 1 px step back, so segments overlap and each adds 4
        // px. Extra segments add nothing for a zero or negative count.
        sb.append("\ue061\udaff\udfff".repeat(Math.max(0, numBacks)));
        // One partial step back of (4 - remainder) px trims the last full segment to the exact
        // text width. With a width of 10 there are 2 full segments, a remainder of 2, and a step
        // back of 2 px before the closing segment.
        sb.append(Character.toChars("\udaff\udfff".codePointAt(0) - (4 - remainderPx))).append("\ue061\udaff\udfff");
        sb.append("\ue062");

        int modifier = 0;
        if (bannerEnds == BannerEnds.RIBBON)
            modifier = 2;

        // The result steps back by the rendered width of the segment run, so the five-font text
        // that follows starts at the banner's left edge. RIBBON moves 2 px less far back.
        return new String(Character.toChars("\udaff\udfff".codePointAt(0) + modifier -
                textRenderer.method_27525(class_2561.method_43470(sb.toString())
                        .method_27694(style -> style.method_27704(new class_11719.class_11721(class_2960.method_60654(bannerEnds.getFontStr())))))));
    }

    /**
     * Generates the banner font string for the font
     * @param text The string for which the characters that make the background will be generated for
     * @param bannerEnds The type of ends to use
     * @return The Wynncraft banner font string
     */
    private static String makeBackground(String text, BannerEnds bannerEnds) {
        class_310 client = class_310.method_1551();
        class_327 textRenderer = client.field_1772;

        int pixelLength = textRenderer.method_27525(class_2561.method_43470(text)
                .method_27694(style -> style.method_27704(FIVE_FONT)));
        
        // Every style but RIBBON gets one extra pixel of background, which keeps the padding of
        // these ends matched to the text.
        if(bannerEnds != BannerEnds.RIBBON)
            pixelLength++;

        StringBuilder sb = new StringBuilder();
        // each middle segment covers 4 px
        int numBacks = (int) Math.floor(pixelLength / 4.0);
        int remainderPx = (pixelLength % 4);

        sb.append("\ue060\udaff\udfff");
        sb.append("\ue061\udaff\udfff".repeat(Math.max(0, numBacks)));
        sb.append(Character.toChars("\udaff\udfff".codePointAt(0) - (4 - remainderPx))).append("\ue061\udaff\udfff");

        // RIBBON takes a further 2 px step back before its right end, so that end overlaps the
        // last segment.
        if (bannerEnds == BannerEnds.RIBBON)
            sb.append("\udaff\udffe");

        sb.append("\ue062");

        return sb.toString();
    }

    /**
     * Generates the banner font text interpolated for gradients from the start color to
     * the end color
     * @param text The string for which the character that make the background will be generated for
     * @param backgroundStartColor The first color of the gradient
     * @param backgroundEndColor The second color of the gradient
     * @param bannerEnds The type of ends to use
     * @return The Wynncraft banner font text
     */
    private static class_2561 makeGradientBackground(String text,
                                                     int backgroundStartColor, int backgroundEndColor,
                                                     BannerEnds bannerEnds) {
        String bgString = makeBackground(text, bannerEnds);
        // Each banner glyph is a surrogate pair, so the loop counts code points and not chars so
        // that no pair is split.
        int codePointLength = bgString.codePointCount(0, bgString.length());
        class_5250 output = class_2561.method_43473();

        for (int i = 0; i < codePointLength; i++) {
            int index = bgString.offsetByCodePoints(0, i);
            int codePoint = bgString.codePointAt(index);
            // The fraction runs from 0 up to but never reaching 1, so the last code point is one
            // step short of the end color. Space code points are colored too, though they draw
            // nothing.
            double pct = (double) i / codePointLength;

            output.method_10852(class_2561.method_43470(String.valueOf(Character.toChars(codePoint)))
                    .method_54663(ColorUtils.colorGradient(backgroundStartColor, backgroundEndColor, pct))
                    .method_27694(style -> style.method_27704(new class_11719.class_11721(class_2960.method_60654(bannerEnds.getFontStr())))));
        }
        return output;
    }

    public static class OverlayTexts {

        public static class_5250 makeOverlayHeader(String text, int color1, int color2, BannerEnds bannerEnds) {
            class_5250 value = class_2561.method_43473();
            // Only DEFAULT and WYNNCRAFT are drawn bold. FANCY uses the banner, whose width is
            // measured from non-bold text. Any other style gives an empty text.
            switch (OverlaysConfiguration.getFontStyle()) {
                case DEFAULT -> value.method_10852(class_2561.method_43470(text)
                        .method_54663(color1)
                        .method_27694(style -> style.method_10982(true)));
                case WYNNCRAFT -> value.method_10852(translateToFiveFont(text, color1)
                        .method_27694(style -> style.method_10982(true)));
                case FANCY -> value.method_10852(makeWynncraftBanner(text, color1, color2, bannerEnds));
            }
            return value;
        }

        public static class_5250 makeOverlayText(String text, int color) {
            class_5250 value = class_2561.method_43473();
            switch (OverlaysConfiguration.getFontStyle()) {
                case DEFAULT -> value.method_10852(class_2561.method_43470(text).method_54663(color));
                // FANCY body text uses the plain five font; only headers get a banner.
                case WYNNCRAFT, FANCY -> value.method_10852(translateToFiveFont(text, color));
            }
            return value;
        }
    }
}
