/*
 * Writes strings with ASCII letters and digits shifted into fixed code point ranges, each run in
 * its own colour, and builds chat and tooltip lines from them. These include per-key completion
 * boards, completion counts, and level and XP readouts. The line builders chain pieces from
 * basicWynnChar, each appended with its own colour. completionBoard fills two TextBlock columns
 * row by row and joins them side by side, so every row or blank line added to one column is also
 * added to the other.
 */
package com.welraro.util.text;

import com.welraro.constant.ColorInteger;
import com.welraro.constant.Constants;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_5250;

import org.apache.commons.lang3.tuple.Pair;

@Environment(EnvType.CLIENT)
public class WynnCharacter {
    /**
     * US locale with digit grouping and at most two decimals: 1234567 formats as "1,234,567".
     */
    private static NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);
    private static DecimalFormat df;
    static {
        nf.setMaximumFractionDigits(2);
        df = new DecimalFormat("#.##");
    }

    /**
     * Expects the code point of an ASCII digit: '7' (55) maps to 57440 + 7.
     */
    public static int getDigit(int number) {
        int start = 57440;
        return start + (number - 48);
    }

    public static int getCharacter(int c) {
        int start = 57408;

        // Upper and lower case share one range, so 'a' and 'A' give the same code point. Anything
        // outside A-Z and a-z comes back unchanged.
        if (c >= 'A' && c <= 'Z') {
            return start + (c - 'A');
        } else if (c >= 'a' && c <= 'z') {
            return start + (c - 'a');
        }

        return c;
    }

    public static String translate(String s) {
        StringBuilder sb = new StringBuilder();

        // Works on code points, so characters outside the basic plane pass through whole.
        s.codePoints().forEach(c -> {
            if (Character.isDigit(c))
                sb.appendCodePoint(getDigit(c));
            else if (Character.isAlphabetic(c))
                sb.appendCodePoint(getCharacter(c));
            else
                sb.appendCodePoint(c);
        });

        return sb.toString();
    }

    public static class_2561 buildWynnCharacters(ArrayList<Pair<String,Integer>> list){
        class_5250 text = class_2561.method_43473();

        for (Pair<String, Integer> pair : list){
            // Adds one literal per pair, coloured with the pair's integer.
            text.method_10852(class_2561.method_43470(WynnCharacter.translate(pair.getLeft())).method_54663(pair.getRight()));
        }

        return text;
    }

    public static class_2561 completionBoard(Map<String, Integer> map, String title, int color) {
        TextBlock nameBlock = new TextBlock();
        TextBlock compBlock = new TextBlock();

        int sum = 0;

        List<String> missingKeys = new ArrayList<>();

        // Rows are ordered with raid keys first, then dungeon keys. The set keeps that insertion
        // order and drops a key present in both.
        Set<String> orderedKeys = new LinkedHashSet<>();
        orderedKeys.addAll(Constants.RAIDS_LEVELS.keySet());
        orderedKeys.addAll(Constants.DUNGEON_LEVELS.keySet());

        boolean legacy = false;

        for (String key : orderedKeys) {
            // Keys from the constants that are absent from the map get no row.
            if (!map.containsKey(key)) continue;
            sum += map.get(key);

            // The raid level wins over the dungeon level. Since every key here is in one of the
            // two maps, -1 only comes from a stored level of -1.
            int definedLevel = Constants.RAIDS_LEVELS.getOrDefault(key, Constants.DUNGEON_LEVELS.getOrDefault(key, -1));

            // Before the first row with no level, both columns get one blank line, so the LEGACY
            // rows sit apart and the columns stay paired.
            if (definedLevel == -1 && !legacy) {
                legacy = true;
                nameBlock.addLine();
                compBlock.addLine();
            }

            nameBlock.addLine((definedLevel >= 0
                    ? WynnCharacter.basicWynnChar("Lv. ", ColorInteger.DARK_GRAY)
                            .method_27661()
                            .method_10852(WynnCharacter.basicWynnChar("" + definedLevel, ColorInteger.GRAY))
                    : WynnCharacter.basicWynnChar("LEGACY", ColorInteger.DARK_GRAY))
                    .method_27661()
                    .method_27693(" ")
                    .method_10852(WynnCharacter.basicWynnChar(key, ColorInteger.WHITE)));

            // A count of 1 shows "1 Comp"; any other count, such as 3, shows "3 Comps".
            compBlock.addLine(WynnCharacter.basicWynnChar(map.get(key) + " ", color)
                    .method_27661()
                    .method_10852(WynnCharacter.basicWynnChar("Comp" + (map.get(key) == 1 ? "" : "s"), ColorInteger.DARK_GRAY)));
        }

        // Collects the map keys that neither constants map holds. They follow in the map's own
        // iteration order, labelled "New".
        for (String key : map.keySet()) {
            if (orderedKeys.contains(key)) {
                continue;
            }
            missingKeys.add(key);
        }

        if (!missingKeys.isEmpty()) {
            nameBlock.addLine();
            compBlock.addLine();
        }

        for (String key : missingKeys) {
            sum += map.get(key);

            nameBlock.addLine(WynnCharacter.basicWynnChar("New", ColorInteger.GOLD)
                    .method_27661()
                    .method_27693(" ")
                    .method_10852(WynnCharacter.basicWynnChar(key, ColorInteger.WHITE)));

            compBlock.addLine(WynnCharacter.basicWynnChar(map.get(key) + " ", color)
                    .method_27661()
                    .method_10852(WynnCharacter.basicWynnChar("Comp" + (map.get(key) == 1 ? "" : "s"), ColorInteger.DARK_GRAY)));
        }

        // The title, a blank line and the total line come first. The joined columns are added only
        // when the total is above zero.
        TextBlock block = new TextBlock().addTitle(class_2561.method_43470(String.format("- %s Completions -", title)).method_54663(ColorInteger.GRAY))
                .addLine()
                .addLine(WynnCharacter.basicWynnChar("total", ColorInteger.WHITE)
                        .method_27661()
                        .method_27693(" ")
                        .method_10852(WynnCharacter.completionText(sum, color)))
                .centralize();

        if (sum > 0) {
            block.addLine().appendBlock(nameBlock
                    .pushRight()
                    .align(class_2561.method_43470(" "), 3)
                    .joinBlock(compBlock.align()))
                    .centralize();
        }

        block.addLine();
        return block.toText();
    }

    public static class_2561 completionText(int completions, int color) {
        return completionText(completions, color, false);
    }

    /**
     * 1 gives "1 COMPLETION" and 2 gives "2 COMPLETIONS", or "2 COMPS" when shortText is set.
     */
    public static class_2561 completionText(int completions, int color, boolean shortText) {
        return basicWynnChar(String.valueOf(completions), color)
                .method_27661()
                .method_10852(basicWynnChar((shortText ? " COMP" : " COMPLETION") + (completions == 1 ? "" : "S"), ColorInteger.DARK_GRAY));
    }

    public static class_2561 nodeCompletionText(String name, int completions, int countColor, int textColor) {
        return basicWynnChar(name, textColor).method_27661()
                .method_10852(basicWynnChar(" - ", ColorInteger.DARK_GRAY))
                .method_10852(basicWynnChar(String.valueOf(completions), countColor))
                .method_10852(basicWynnChar(" COMP", ColorInteger.DARK_GRAY));
    }

    public static class_2561 levelText(int level, int maxLevel, int color) {
        return WynnCharacter.basicWynnChar("Lv. ", ColorInteger.WHITE).method_27661()
                .method_10852(WynnCharacter.basicWynnChar(String.valueOf(level), color))
                .method_10852(WynnCharacter.basicWynnChar(String.format(" [%s/%s]", level, maxLevel), ColorInteger.DARK_GRAY));
    }

    public static class_2561 xpText(int level, int maxLevel, long xp, long xpMax, int color) {
        // At or past maxLevel the line shows "[+xp]" with no maximum.
        boolean overflow = level >= maxLevel;
        return xpText(overflow, xp, 0, xpMax, color);
    }
    public static class_2561 xpTextFromPercent(int level, int maxLevel, long xp, int xpPercent, int color) {
        boolean overflow = level >= maxLevel;
        // Passing -1 as the maximum makes xpText derive it from the percent.
        return xpText(overflow, xp, xpPercent, -1, color);
    }

    private static class_2561 xpText(boolean overflow, long xp, int xpPercent, long maxXp, int color){
        // Converts a whole percent to a fraction, so 25 becomes 0.25.
        float percentage = xpPercent / 100f;

        if (overflow) {
            return WynnCharacter.basicWynnChar("Xp: ", ColorInteger.WHITE).method_27661()
                    .method_10852(WynnCharacter.basicWynnChar("[+", ColorInteger.DARK_GRAY))
                    .method_10852(WynnCharacter.basicWynnChar(nf.format(xp), color))
                    .method_10852(WynnCharacter.basicWynnChar("] ", ColorInteger.DARK_GRAY));
        } else {
            // Derives the maximum from the progress: xp 500 at 25 percent gives 500 / 0.25 = 2000.
            if(maxXp < 0)
                maxXp = (long) (xp / percentage);

            return WynnCharacter.basicWynnChar("Xp: ", ColorInteger.WHITE).method_27661()
                    .method_10852(WynnCharacter.basicWynnChar(" [", ColorInteger.DARK_GRAY))
                    .method_10852(WynnCharacter.basicWynnChar(nf.format(xp), color))
                    .method_10852(WynnCharacter.basicWynnChar("/", ColorInteger.DARK_GRAY))
                    .method_10852(WynnCharacter.basicWynnChar(nf.format(maxXp), ColorInteger.WHITE))
                    .method_10852(WynnCharacter.basicWynnChar("]", ColorInteger.DARK_GRAY));
        }
    }

    public static class_2561 rawXpText(long xp, int color) {
        return WynnCharacter.basicWynnChar("Xp: ", ColorInteger.WHITE).method_27661()
                .method_10852(WynnCharacter.basicWynnChar("[", ColorInteger.DARK_GRAY))
                .method_10852(WynnCharacter.basicWynnChar(nf.format(xp), color))
                .method_10852(WynnCharacter.basicWynnChar("] ", ColorInteger.DARK_GRAY));
    }

    /**
     * Shows what is still needed, maxXp - xp, in the given colour.
     */
    public static class_2561 xpNeededText(long xp, long maxXp, int color) {
        return WynnCharacter.basicWynnChar("Xp Needed: ", ColorInteger.WHITE)
                .method_27661()
                .method_10852(WynnCharacter.basicWynnChar("[", ColorInteger.DARK_GRAY))
                .method_10852(WynnCharacter.basicWynnChar(nf.format(maxXp - xp), color))
                .method_10852(WynnCharacter.basicWynnChar("] ", ColorInteger.DARK_GRAY));
    }

    public static class_5250 basicWynnChar(String content, int textColor){
        ArrayList<Pair<String,Integer>> textList = new ArrayList<>();
        textList.add(Pair.of(content,textColor));
        // Returns a mutable copy, so callers can append further pieces to it.
        return WynnCharacter.buildWynnCharacters(textList).method_27661();
    }

    public static class_2561 buildGradiantWynnChar(String content, int startColor,int endColor) {
        ArrayList<Pair<String,Integer>> textList = new ArrayList<>();

        int count = 0;
        for (char character : content.toCharArray()) {
            // Each character's position is count / (length - 1), so "abc" uses 0, 0.5 and 1
            // between startColor and endColor.
            textList.add(Pair.of(String.valueOf(character),ColorUtils.colorGradient(startColor,endColor,(double) count/(double) (content.length() - 1))));
            count++;
        }
        return WynnCharacter.buildWynnCharacters(textList);
    }
}
