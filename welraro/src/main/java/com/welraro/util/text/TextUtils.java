/*
 * Static helpers for Minecraft text and plain strings. orderedTextToText rebuilds styled
 * components from a stream of styled code points. containWelraroTexture uses it together with
 * splitColon to look for ":id:" tokens that resolve to a HybridTextLine or a WelraroChatEmoji.
 * Other helpers cut, filter or trim a text part by part while keeping each part's style, convert
 * between naming styles, shorten large numbers, wrap strings by rendered width and draw text that
 * scrolls when it overflows its box. No state is shared; each method works only on its arguments.
 */
package com.welraro.util.text;

import com.welraro.util.general.ShortUUID;
import com.welraro.util.text.emoji.WelraroChatEmoji;
import com.welraro.util.text.render.HybridTextLine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_5250;
import net.minecraft.class_5481;
import net.minecraft.class_9290;
import net.minecraft.class_9334;

import org.jetbrains.annotations.Nullable;

@Environment(EnvType.CLIENT)
public class TextUtils {
    /**
     * Consecutive code points with an equal style are merged into one literal component, and a new
     * one starts whenever the style changes. "ab" in red followed by "c" in blue gives two
     * siblings, "ab" and "c". Empty input gives an empty text.
     */
    public static class_2561 orderedTextToText(class_5481 orderedText){
        class_5250 text = class_2561.method_43473();
        // The visitor lambda cannot reassign locals, so the current style and buffer are held in
        // AtomicReferences.
        AtomicReference<class_2583> lastStyle = new AtomicReference<>();
        AtomicReference<StringBuilder> builder = new AtomicReference<>(new StringBuilder());

        orderedText.accept((index, style, codePoint) -> {
            if(lastStyle.get() != null) {
                if (!(lastStyle.get().equals(style))){
                    text.method_10852(class_2561.method_43470(builder.get().toString()).method_10862(lastStyle.get()));
                    builder.set(new StringBuilder());
                    lastStyle.set(style);
                }
            }
            else
                lastStyle.set(style);
            builder.get().append(Character.toChars(codePoint));
            return true;
        });

        // Flushes the last run, since no later style change ever triggers it inside the visitor.
        if(!builder.get().isEmpty())
            text.method_10852(class_2561.method_43470(builder.get().toString()).method_10862(lastStyle.get()));

        return text;
    }

    /** [:1234:some text] -> [":1234:","some text"] */
    public static List<String> splitColon(String input){
        List<String> result = new ArrayList<>();
        StringBuilder lastBuilder = new StringBuilder();
        StringBuilder builder = new StringBuilder();
        boolean started = false;
        // Text before an opening colon is parked in lastBuilder and emitted only when the token
        // closes. If no closing colon follows, that text is joined back onto the rest at the end.
        // "ab:12:cd" gives ["ab", ":12:", "cd"], while "a:b:c:d" gives ["a", ":b:", "c:d"].
        for (char character : input.toCharArray()){
            if(character == ':'){
                // lastBuilder is only filled by an opening colon and only emptied by a closing
                // one. A non-empty lastBuilder here therefore means this colon closes a token.
                if (!lastBuilder.isEmpty()){
                    result.add(lastBuilder.toString());
                }
                if (!started){
                    started = true;
                    if (!builder.isEmpty()){
                        lastBuilder = builder;
                        builder = new StringBuilder();
                    }
                    builder.append(character);
                }
                else{
                    started = false;
                    builder.append(character);
                    result.add(builder.toString());
                    lastBuilder = new StringBuilder();
                    builder = new StringBuilder();
                }
            }
            else{
                builder.append(character);
            }
        }
        // Handles an unclosed remainder. For "a:b", lastBuilder holds "a" and builder holds ":b",
        // which gives the single element "a:b".
        StringBuilder finalBuilder = lastBuilder.append(builder);
        if(!finalBuilder.isEmpty())
            result.add(finalBuilder.toString());
        return result;
    }

    public static boolean containWelraroTexture(class_5481 text){
        return containWelraroTexture(TextUtils.orderedTextToText(text));
    }

    /**
     * Returns true on the first token whose inner text is a short UUID that
     * HybridTextLine.fromShortUuid resolves, or a name that WelraroChatEmoji.getTexture finds. A
     * token is found only when it lies whole inside one part of the text.
     */
    public static boolean containWelraroTexture(class_2561 text){
        List<class_2561> textList = text.method_44746();
        for (class_2561 component : textList) {
            List<String> results = splitColon(component.getString());
            for (String element : results) {
                if(element.startsWith(":") && element.endsWith(":")){
                    // splitColon can return a lone ":" (for input ":" or ":12::"), which both
                    // starts and ends with a colon. This check keeps substring(1, 0) from throwing
                    // on it; "::" still passes and yields an empty identifier.
                    if(element.length() >= 2){
                        String identifier = element.substring(1 , element.length() - 1);
                        // Any exception from the short UUID check or lookup is dropped, so the
                        // emoji lookup below still runs.
                        try {
                            if(ShortUUID.isShortUuid(identifier)){
                                HybridTextLine welraroTextLine = HybridTextLine.fromShortUuid(identifier);
                                if(welraroTextLine != null)
                                    return true;
                            }
                        }catch (Exception e){
                            //ignore
                        }

                        WelraroChatEmoji texture = WelraroChatEmoji.getTexture(identifier);
                        if(texture != null){
                            return true;
                        }
                    }
                }
            }

        }
        return false;
    }
    private static boolean nodeContainWelraroTexture(class_2561 text){
        List<String> results = TextUtils.splitColon(text.getString());
        for (String element : results) {
            if(element.startsWith(":") && element.endsWith(":")){
                if(element.length() >= 2){
                    String identifier = element.substring(1 , element.length() - 1);
                    // Same test as containWelraroTexture but for one node's whole string, with the
                    // emoji lookup tried first.
                    if(WelraroChatEmoji.getTexture(identifier) != null){
                        return true;
                    }
                    try {
                        if(ShortUUID.isShortUuid(identifier)){
                            HybridTextLine welraroTextLine = HybridTextLine.fromShortUuid(identifier);
                            if(welraroTextLine != null)
                                return true;
                        }
                    }catch (Exception e){
                        //ignore
                    }
                }
            }
        }
        return false;
    }

    public static boolean isUUID(String string) {
        String uuidRegex = "^[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}$";
        // Null gives false. Otherwise the string must be 8-4-4-4-12 groups of hex digits in either
        // case, with nothing around them.
        return string != null && string.matches(uuidRegex);
    }

    public static String snakeToTitle(String input) {
        // Empty parts from doubled or edge underscores are skipped, and the trailing space is
        // trimmed: "ROLL__CHANCE_" gives "Roll Chance".
        String[] parts = input.split("_");
        StringBuilder result = new StringBuilder();
        for (String part : parts) {
            if (!part.isEmpty()) {
                result.append(Character.toUpperCase(part.charAt(0)))
                        .append(part.substring(1).toLowerCase())
                        .append(" ");
            }
        }
        return result.toString().trim();
    }

    public static class_2561 maxLength(class_2561 text, int maxLength){
        class_5250 result = class_2561.method_43473();
        int count = 0;
        // Parts are kept whole until the one that reaches the limit, which is cut and ends the
        // loop. Parts "abc" and "defg" with maxLength 5 give "abc" then "de".
        for (class_2561 node : text.method_44746()){
            String textString = node.getString();
            if(textString.length() >= maxLength - count){
                result.method_10852(class_2561.method_43470(textString.substring(0, maxLength - count)).method_10862(node.method_10866()));
                break;
            }
            result.method_10852(node);
            count += textString.length();
        }
        return result;
    }
    public static class_2561 removeComponentIfContain(class_2561 text, String regex){
        class_5250 result = class_2561.method_43473();

        for (class_2561 node : text.method_44746()) {
            // Matches with String.contains, so the argument is taken as literal text. Each part
            // whose string contains it is dropped.
            if(!node.getString().contains(regex)){
                result.method_10852(node);
            }
        }
        return result;
    }

    @Nullable
    public static List<class_2561> getLore(class_1799 itemStack){
        // Null when the stack has no lore component; otherwise its list of lines.
        class_9290 loreComponent = itemStack.method_57824(class_9334.field_49632);
        if (loreComponent == null){
            return null;
        }
        return loreComponent.comp_2400();
    }

    /**
     * "COPPER ORE" becomes "Copper Ore": each space-separated word capitalised, the rest lower
     * case.
     */
    public static String toTitleCase(String input) {
        // The limit of -1 keeps empty words, so doubled and trailing spaces stay as they were.
        return Arrays.stream(input.split(" ", -1))
                .map(word -> word.isEmpty() ? word : word.substring(0, 1).toUpperCase(Locale.ROOT) + word.substring(1).toLowerCase(Locale.ROOT))
                .collect(Collectors.joining(" "));
    }

    /**
     * "Party Ping" becomes "partyPing" and "Assassin - Trickster" "assassinTrickster": words are
     * split at anything not a letter or digit.
     */
    public static String toCamelCase(String input) {
        StringBuilder sb = new StringBuilder();
        // A leading separator makes an empty first word. It is skipped, so the first real word
        // still starts in lower case.
        for (String word : input.split("[^\\p{L}\\p{N}]+")) {
            if (word.isEmpty()) continue;
            if (sb.isEmpty()) sb.append(word.toLowerCase(Locale.ROOT));
            else sb.append(word.substring(0, 1).toUpperCase(Locale.ROOT)).append(word.substring(1).toLowerCase(Locale.ROOT));
        }
        return sb.toString();
    }

    /**
     * "rollChance" becomes "ROLL_CHANCE", the form of an enum constant; a value already in that
     * form ("ROLL_CHANCE") stays as it is.
     */
    public static String camelToSnake(String input) {
        // Digits count like lower-case letters: "level2Boss" gives "LEVEL2_BOSS".
        return input.replaceAll("([\\p{Ll}\\p{N}])(\\p{Lu})", "$1_$2").toUpperCase(Locale.ROOT);
    }

    /**
     * Shortens all but the last word to its initial: "Fury of the Dragon" becomes
     * "F. o. t. Dragon".
     */
    public static String abbreviate(String input) {
        // Trimming first keeps split from yielding an empty first word. A single word comes back
        // unchanged, and blank input gives an empty string.
        String[] words = input.trim().split("\\s+");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < words.length - 1; i++) {
            sb.append(words[i].charAt(0)).append(". ");
        }
        return sb.append(words[words.length - 1]).toString();
    }

    /**
     * 999 stays "999", 1234 becomes "1.2k", 1500000 "1.5M"; units k, M, B, T with one decimal,
     * dropped when it is 0.
     */
    public static String formatBigNumber(long number) {
        String[] units = {"", "k", "M", "B", "T"};
        double value = Math.abs((double) number);
        int unit = 0;
        // Divides by 1000 per step up to T, so 5e15 prints as "5000T".
        while (value >= 1000 && unit < units.length - 1) {
            value /= 1000;
            unit++;
        }
        // Below 1000 the number, sign included, is returned as is.
        if (unit == 0) return String.valueOf(number);
        // Uses floor, not rounding: 1999 gives 1.999, and floor(19.99) / 10 = 1.9, so the result
        // is "1.9k", not "2.0k". Negative numbers are formatted from the absolute value and the
        // sign is added back, so -1500 gives "-1.5k".
        String formatted = String.format(Locale.ROOT, "%.1f", Math.floor(value * 10) / 10);
        if (formatted.endsWith(".0")) formatted = formatted.substring(0, formatted.length() - 2);
        return (number < 0 ? "-" : "") + formatted + units[unit];
    }

    /**
     * Cuts the string into pieces no wider than maxWidth, character by character (it may hold no
     * spaces, like cipher text). A single character wider than maxWidth gets a piece of its own.
     */
    public static List<String> wrapByWidth(class_327 textRenderer, String input, int maxWidth) {
        List<String> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < input.length(); ) {
            // Steps by code point, so a surrogate pair is measured and placed as one character and
            // never split across pieces.
            int codePoint = input.codePointAt(i);
            String character = new String(Character.toChars(codePoint));
            if (!line.isEmpty() && textRenderer.method_1727(line + character) > maxWidth) {
                lines.add(line.toString());
                line.setLength(0);
            }
            line.append(character);
            i += Character.charCount(codePoint);
        }
        if (!line.isEmpty()) lines.add(line.toString());
        return lines;
    }

    /**
     * Draws the text centred on centerX and vertically between top and bottom. Text wider than
     * left..right is clipped to that box and slides back and forth over time to show all of it.
     */
    public static void drawScrollableText(class_332 context, class_327 textRenderer, class_2561 text, int centerX, int left, int top, int right, int bottom, int color) {
        int textWidth = textRenderer.method_27525(text);
        // Centres the font height between top and bottom, shifted down one pixel.
        int y = (top + bottom - textRenderer.field_2000) / 2 + 1;
        int width = right - left;
        if (textWidth > width) {
            int overflow = textWidth - width;
            double seconds = System.currentTimeMillis() / 1000.0;
            // One full back-and-forth takes half a second per pixel of overflow, but never less
            // than 3 seconds. An overflow of 50 pixels gives 25 seconds.
            double period = Math.max(overflow * 0.5, 3.0);
            // progress moves between 1 and 0 and back, lingering near the ends. At 1 the text is
            // shifted left by the whole overflow, showing its right end.
            double progress = Math.sin(Math.PI / 2 * Math.cos(Math.PI * 2 * seconds / period)) / 2 + 0.5;
            // The clip to the box is set for the scrolling draw and lifted right after, so later
            // drawing is not cut.
            context.method_44379(left, top, right, bottom);
            context.method_51439(textRenderer, text, left - (int) (progress * overflow), y, color, true);
            context.method_44380();
        } else {
            // Centres the text on centerX, but pushes it back inside left..right when centring
            // would put an end outside.
            int x = Math.max(left, Math.min(centerX - textWidth / 2, right - textWidth));
            context.method_51439(textRenderer, text, x, y, color, true);
        }
    }

    /**
     * The text up to its first space (leading spaces skipped), keeping each part's style.
     */
    public static class_2561 getFirstWord(class_2561 text) {
        class_5250 result = class_2561.method_43473();
        boolean started = false;
        for (class_2561 component : text.method_44746()) {
            String string = component.getString();
            StringBuilder word = new StringBuilder();
            for (int i = 0; i < string.length(); i++) {
                char c = string.charAt(i);
                // Any whitespace ends the word once a non-space has been seen. A word spanning
                // parts keeps each piece's style: parts "  fo" and "o bar" give "fo" and "o".
                if (Character.isWhitespace(c)) {
                    if (started) {
                        result.method_10852(class_2561.method_43470(word.toString()).method_10862(component.method_10866()));
                        return result;
                    }
                    continue;
                }
                started = true;
                word.append(c);
            }
            if (!word.isEmpty()) result.method_10852(class_2561.method_43470(word.toString()).method_10862(component.method_10866()));
        }
        return result;
    }

    /**
     * Removes every occurrence of the plain string from each part of the text; styles stay.
     */
    public static class_2561 removeFromComponents(class_2561 text, String remove) {
        class_5250 result = class_2561.method_43473();
        for (class_2561 component : text.method_44746()) {
            // Each part is rebuilt as a literal of its string with the old style, so the result
            // holds only literal parts.
            result.method_10852(class_2561.method_43470(component.getString().replace(remove, "")).method_10862(component.method_10866()));
        }
        return result;
    }
}
