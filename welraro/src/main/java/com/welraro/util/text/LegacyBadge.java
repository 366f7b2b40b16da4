/*
 * Builds colored badge texts for player names, ranks and progress bars. Most builders put together
 * a list of entries, each holding content, a background color and a text color. The list starts
 * with a "default" entry whose two colors open and close the badge, and badgeGenerate walks every
 * character of the list and chains styled literals onto one text. basicBadge, the two gradient
 * builders and buildProgressBadge differ only in how they color those entries: flat, a linear
 * ramp, a ramp that peaks in the middle, or a filled part and an unfilled part split at a pixel
 * cutoff. badgeName reads a JSON player record and uses badgeOld, which returns a plain string,
 * for prefix badges.
 */
package com.welraro.util.text;

import com.fasterxml.jackson.databind.JsonNode;
import com.welraro.constant.ColorInteger;
import com.welraro.util.cache.CacheMap;

import java.io.Serializable;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_5250;
import net.minecraft.class_5251;

import org.apache.commons.lang3.tuple.Triple;

@Environment(EnvType.CLIENT)
public class LegacyBadge {
    /**
     * US-locale formatter capped at two fraction digits. progressBadge uses it for XP counts, so
     * 1234567 prints with grouping as 1,234,567.
     */
    private static NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);

    /**
     * Both caches are public, static and made through CacheMap.of with a name, so every caller in
     * the program shares the same two instances.
     */
    public static CacheMap<String, class_2561> rankBadgeCache = CacheMap.of("rankBadge");
    public static CacheMap<Triple<String, Boolean, Boolean>, class_2561> badgeNameCache = CacheMap.of("badgeName");

    private static final ExecutorService executor = Executors.newCachedThreadPool();

    static {
        nf.setMaximumFractionDigits(2);
    }

    /** To replace character in the String into a colored badge character
     * @param input Input String
     * @param backgroundColor 0 - f
     * @param textColor 0 - f
     * @return Badge string
     */
    public static String badgeOld(String input, String backgroundColor, String textColor) {
        // The builder opens with a fixed literal around backgroundColor. Every later segment
        // repeats backgroundColor before textColor, so the background code is given again for each
        // character rather than carried over from the one before.
        StringBuilder result = new StringBuilder("" + backgroundColor + "");

        // An empty input still emits one segment between the opening and the closing literal, so
        // the badge has a body even with no characters.
        if (input.isEmpty() || input == null) {
            result.append("").append(backgroundColor).append("").append(textColor).append("");
        }

        // Characters are read one at a time as one-char substrings, so a character outside the
        // basic plane arrives as two halves and both fall to the default case.
        for (int i = 0; i < input.length(); i++) {
            // Add starting and ending coloring for each character
            switch (input.substring(i, i + 1)) {
                // Digits 0-9 and uppercase A-Z each have their own case that swaps the character
                // for a fixed literal. Lowercase letters other than m, w, a, s and n are not
                // matched, which is why badgeName upper-cases the prefix before calling in.
                case "1" ->
                        result.append("").append(backgroundColor).append("").append(textColor).append("");
                case "2" ->
                        result.append("").append(backgroundColor).append("").append(textColor).append("");
                case "3" ->
                        result.append("").append(backgroundColor).append("").append(textColor).append("");
                case "4" ->
                        result.append("").append(backgroundColor).append("").append(textColor).append("");
                case "5" ->
                        result.append("").append(backgroundColor).append("").append(textColor).append("");
                case "6" ->
                        result.append("").append(backgroundColor).append("").append(textColor).append("");
                case "7" ->
                        result.append("").append(backgroundColor).append("").append(textColor).append("");
                case "8" ->
                        result.append("").append(backgroundColor).append("").append(textColor).append("");
                case "9" ->
                        result.append("").append(backgroundColor).append("").append(textColor).append("");
                case "0" ->
                        result.append("").append(backgroundColor).append("").append(textColor).append("");
                case "A" ->
                        result.append("").append(backgroundColor).append("").append(textColor).append("");
                case "B" ->
                        result.append("").append(backgroundColor).append("").append(textColor).append("");
                case "C" ->
                        result.append("").append(backgroundColor).append("").append(textColor).append("");
                case "D" ->
                        result.append("").append(backgroundColor).append("").append(textColor).append("");
                case "E" ->
                        result.append("").append(backgroundColor).append("").append(textColor).append("");
                case "F" ->
                        result.append("").append(backgroundColor).append("").append(textColor).append("");
                case "G" ->
                        result.append("").append(backgroundColor).append("").append(textColor).append("");
                case "H" ->
                        result.append("").append(backgroundColor).append("").append(textColor).append("");
                case "I" ->
                        result.append("").append(backgroundColor).append("").append(textColor).append("");
                case "J" ->
                        result.append("").append(backgroundColor).append("").append(textColor).append("");
                case "K" ->
                        result.append("").append(backgroundColor).append("").append(textColor).append("");
                case "L" ->
                        result.append("").append(backgroundColor).append("").append(textColor).append("");
                case "M" ->
                        result.append("").append(backgroundColor).append("").append(textColor).append("");
                case "N" ->
                        result.append("").append(backgroundColor).append("").append(textColor).append("");
                case "O" ->
                        result.append("").append(backgroundColor).append("").append(textColor).append("");
                case "P" ->
                        result.append("").append(backgroundColor).append("").append(textColor).append("");
                case "Q" ->
                        result.append("").append(backgroundColor).append("").append(textColor).append("");
                case "R" ->
                        result.append("").append(backgroundColor).append("").append(textColor).append("");
                case "S" ->
                        result.append("").append(backgroundColor).append("").append(textColor).append("");
                case "T" ->
                        result.append("").append(backgroundColor).append("").append(textColor).append("");
                case "U" ->
                        result.append("").append(backgroundColor).append("").append(textColor).append("");
                case "V" ->
                        result.append("").append(backgroundColor).append("").append(textColor).append("");
                case "W" ->
                        result.append("").append(backgroundColor).append("").append(textColor).append("");
                case "X" ->
                        result.append("").append(backgroundColor).append("").append(textColor).append("");
                case "Y" ->
                        result.append("").append(backgroundColor).append("").append(textColor).append("");
                case "Z" ->
                        result.append("").append(backgroundColor).append("").append(textColor).append("");
                // Lowercase m, w, a, s and n each share a case with one private-use character, so
                // either spelling yields the same replacement literal.
                case "m", "\ue02e" ->
                        result.append("").append(backgroundColor).append("").append(textColor).append("");
                case "w", "\ue030" ->
                        result.append("").append(backgroundColor).append("").append(textColor).append("");
                case "a", "\ue02c" ->
                        result.append("").append(backgroundColor).append("").append(textColor).append("");
                case "s", "\ue02f" ->
                        result.append("").append(backgroundColor).append("").append(textColor).append("");
                case "n", "\ue02d" ->
                        result.append("").append(backgroundColor).append("").append(textColor).append("");
                // No replacement
                default ->
                        result.append("").append(backgroundColor).append("").append(textColor).append(input.substring(i, i + 1));
            }
        }

        // The closing literal carries backgroundColor again, so the badge ends with the same
        // background code it opened with.
        result.append("").append(backgroundColor).append("");

        return result.toString();
    }

    /** To generate badge
     * @param list ArrayList to put colored badge info into it
     * ArrayList only have three elements: 0. String content 1. background color 2. text color
     * @return Badge text
     */
    public static class_2561 badgeGenerate(ArrayList<ArrayList<Object>> list) {
        // Starts from an empty literal. Calling with an empty list throws at getFirst, since the
        // first entry is read for the opening and closing colors.
        class_2561 result = class_2561.method_43470("");
        // The first entry's index 1 is passed through class_5251.method_27717 and method_27716
        // before styling. A null here only skips the opening segment, but any non-null value must
        // be an Integer or the cast throws.
        if (list.getFirst().get(1) != null) {result = result.method_27661().method_10852(class_2561.method_43470("").method_54663(class_5251.method_27717((int) list.getFirst().get(1)).method_27716()));}
        // Entries render in list order and characters within each entry left to right, so in
        // buildProgressBadge the filled half always precedes the unfilled half.
        for(ArrayList component : list) {
            // The "default" marker entry only supplies the opening and closing colors and its
            // content is never rendered. It matches by reference against the same string literal
            // that the builders in this class insert.
            if (component.get(0) == "default") {continue;} // default coloring
            // Calling toString lets content be a String, a boxed Character from the gradient
            // builders, or a StringBuilder from buildProgressBadge. Colors at index 1 and 2 of
            // these entries are cast to int without a null check.
            for (int i = 0; i < component.get(0).toString().length(); i++) {
                String character = component.get(0).toString().substring(i,i+1);
                // The five private-use icon characters style their segments with the raw int
                // through method_54663 and are kept as themselves. All other characters go through
                // the class_5251 conversion first.
                switch (character) {
                    // Make non-text background consistent with specific color
                    case "\ue02e", "\ue030", "\ue02c", "\ue02f", "\ue02d" -> result = result.method_27661().method_10852(class_2561.method_43470("").method_54663((int) component.get(1))).method_10852(class_2561.method_43470(character).method_54663((int) component.get(2)));
                    // Each ordinary character emits a background segment first and then its text
                    // segment, so the left-part coloring the comment below describes always has a
                    // background to pick up.
                    default -> {
                        // Minecraft use color from only left part (Prefix) for the following characters
                        result = result.method_27661().method_10852(class_2561.method_43470("").method_54663(class_5251.method_27717((int) component.get(1)).method_27716()));
                        // Minecraft color aligner is default color
                        switch (character) {
                            // As in badgeOld, digits and uppercase letters are replaced by a fixed
                            // literal in the text color rather than rendered as the character.
                            case "1" -> result = result.method_27661().method_10852(class_2561.method_43470("").method_54663(class_5251.method_27717((int) component.get(2)).method_27716()));
                            case "2" -> result = result.method_27661().method_10852(class_2561.method_43470("").method_54663(class_5251.method_27717((int) component.get(2)).method_27716()));
                            case "3" -> result = result.method_27661().method_10852(class_2561.method_43470("").method_54663(class_5251.method_27717((int) component.get(2)).method_27716()));
                            case "4" -> result = result.method_27661().method_10852(class_2561.method_43470("").method_54663(class_5251.method_27717((int) component.get(2)).method_27716()));
                            case "5" -> result = result.method_27661().method_10852(class_2561.method_43470("").method_54663(class_5251.method_27717((int) component.get(2)).method_27716()));
                            case "6" -> result = result.method_27661().method_10852(class_2561.method_43470("").method_54663(class_5251.method_27717((int) component.get(2)).method_27716()));
                            case "7" -> result = result.method_27661().method_10852(class_2561.method_43470("").method_54663(class_5251.method_27717((int) component.get(2)).method_27716()));
                            case "8" -> result = result.method_27661().method_10852(class_2561.method_43470("").method_54663(class_5251.method_27717((int) component.get(2)).method_27716()));
                            case "9" -> result = result.method_27661().method_10852(class_2561.method_43470("").method_54663(class_5251.method_27717((int) component.get(2)).method_27716()));
                            case "0" -> result = result.method_27661().method_10852(class_2561.method_43470("").method_54663(class_5251.method_27717((int) component.get(2)).method_27716()));
                            case "A" -> result = result.method_27661().method_10852(class_2561.method_43470("").method_54663(class_5251.method_27717((int) component.get(2)).method_27716()));
                            case "B" -> result = result.method_27661().method_10852(class_2561.method_43470("").method_54663(class_5251.method_27717((int) component.get(2)).method_27716()));
                            case "C" -> result = result.method_27661().method_10852(class_2561.method_43470("").method_54663(class_5251.method_27717((int) component.get(2)).method_27716()));
                            case "D" -> result = result.method_27661().method_10852(class_2561.method_43470("").method_54663(class_5251.method_27717((int) component.get(2)).method_27716()));
                            case "E" -> result = result.method_27661().method_10852(class_2561.method_43470("").method_54663(class_5251.method_27717((int) component.get(2)).method_27716()));
                            case "F" -> result = result.method_27661().method_10852(class_2561.method_43470("").method_54663(class_5251.method_27717((int) component.get(2)).method_27716()));
                            case "G" -> result = result.method_27661().method_10852(class_2561.method_43470("").method_54663(class_5251.method_27717((int) component.get(2)).method_27716()));
                            case "H" -> result = result.method_27661().method_10852(class_2561.method_43470("").method_54663(class_5251.method_27717((int) component.get(2)).method_27716()));
                            case "I" -> result = result.method_27661().method_10852(class_2561.method_43470("").method_54663(class_5251.method_27717((int) component.get(2)).method_27716()));
                            case "J" -> result = result.method_27661().method_10852(class_2561.method_43470("").method_54663(class_5251.method_27717((int) component.get(2)).method_27716()));
                            case "K" -> result = result.method_27661().method_10852(class_2561.method_43470("").method_54663(class_5251.method_27717((int) component.get(2)).method_27716()));
                            case "L" -> result = result.method_27661().method_10852(class_2561.method_43470("").method_54663(class_5251.method_27717((int) component.get(2)).method_27716()));
                            case "M" -> result = result.method_27661().method_10852(class_2561.method_43470("").method_54663(class_5251.method_27717((int) component.get(2)).method_27716()));
                            case "N" -> result = result.method_27661().method_10852(class_2561.method_43470("").method_54663(class_5251.method_27717((int) component.get(2)).method_27716()));
                            case "O" -> result = result.method_27661().method_10852(class_2561.method_43470("").method_54663(class_5251.method_27717((int) component.get(2)).method_27716()));
                            case "P" -> result = result.method_27661().method_10852(class_2561.method_43470("").method_54663(class_5251.method_27717((int) component.get(2)).method_27716()));
                            case "Q" -> result = result.method_27661().method_10852(class_2561.method_43470("").method_54663(class_5251.method_27717((int) component.get(2)).method_27716()));
                            case "R" -> result = result.method_27661().method_10852(class_2561.method_43470("").method_54663(class_5251.method_27717((int) component.get(2)).method_27716()));
                            case "S" -> result = result.method_27661().method_10852(class_2561.method_43470("").method_54663(class_5251.method_27717((int) component.get(2)).method_27716()));
                            case "T" -> result = result.method_27661().method_10852(class_2561.method_43470("").method_54663(class_5251.method_27717((int) component.get(2)).method_27716()));
                            case "U" -> result = result.method_27661().method_10852(class_2561.method_43470("").method_54663(class_5251.method_27717((int) component.get(2)).method_27716()));
                            case "V" -> result = result.method_27661().method_10852(class_2561.method_43470("").method_54663(class_5251.method_27717((int) component.get(2)).method_27716()));
                            case "W" -> result = result.method_27661().method_10852(class_2561.method_43470("").method_54663(class_5251.method_27717((int) component.get(2)).method_27716()));
                            case "X" -> result = result.method_27661().method_10852(class_2561.method_43470("").method_54663(class_5251.method_27717((int) component.get(2)).method_27716()));
                            case "Y" -> result = result.method_27661().method_10852(class_2561.method_43470("").method_54663(class_5251.method_27717((int) component.get(2)).method_27716()));
                            case "Z" -> result = result.method_27661().method_10852(class_2561.method_43470("").method_54663(class_5251.method_27717((int) component.get(2)).method_27716()));
                            // Anything else, such as lowercase letters, spaces or the percent
                            // sign, is rendered as the original character in the entry's text
                            // color.
                            default -> result = result.method_27661().method_10852(class_2561.method_43470(component.get(0).toString().substring(i,i+1)).method_54663(class_5251.method_27717((int) component.get(2)).method_27716()));
                        } // inner switch
                    } // default
                } // outer switch
            } // for(char)
        } // for(arraylist)
        // The first entry's index 2 closes the badge. For basicBadge this equals the background,
        // and for gradientBadgeGenerate it is endColor.
        if (list.getFirst().get(2) != null) { // Ending color
            result = result.method_27661().method_10852(class_2561.method_43470("").method_54663(class_5251.method_27717((int) list.getFirst().get(2)).method_27716()));
        }
        return result;
    } // badgeGenerate()

    /**
     * The header uses backgroundColor for both opening and closing, so the badge is one flat color
     * from end to end. The single content entry gives every character that background and
     * textColor.
     */
    public static class_2561 basicBadge(String content, int backgroundColor, int textColor) {
        ArrayList<ArrayList<Object>> textList = new ArrayList<>();
        textList.add(new ArrayList<>(Arrays.asList("default", backgroundColor, backgroundColor)));
        textList.add(new ArrayList<>(Arrays.asList(content, backgroundColor, textColor)));
        return badgeGenerate(textList);
    }

    /**
     * Background ramps linearly from startColor to endColor across the characters, and text ramps
     * from textColorStart to textColorEnd.
     */
    public static class_2561 gradientBadgeGenerate(String content, int startColor, int endColor, int textColorStart, int textColorEnd) {
        int contentLength = content.length();
        // Two extra steps are reserved for the opening and closing segments, which the header
        // paints in startColor and endColor, so content backgrounds stay strictly between them.
        // For "ABC", totalLength is 5 and the three backgrounds sit at 1/5, 2/5 and 3/5 of the
        // ramp.
        int totalLength = contentLength + 2;
        ArrayList<ArrayList<Object>> textList = new ArrayList<>();
        textList.add(new ArrayList<>(Arrays.asList("default", startColor, endColor)));
        int count = 0;
        // Each char becomes its own entry so that every character can carry distinct colors. Empty
        // content adds no entries and never reaches the divisions.
        for (char character : content.toCharArray()) {
            textList.add(new ArrayList<>(Arrays.asList(
                    character,
                    ColorUtils.colorGradient(startColor, endColor, (double) (count + 1) / totalLength),
                    ColorUtils.colorGradient(textColorStart, textColorEnd, (double) count / contentLength))));
            count++;
        }
        return badgeGenerate(textList);
    }

    /**
     * Colors rise from the start colors toward the end colors at the middle of the content and
     * fall back at the far end. The header opens and closes with startColor so both edges match.
     */
    public static class_2561 mirroredGradientBadgeGenerate(String content, int startColor, int endColor, int textColorStart, int textColorEnd) {
        // contentLength here is the last index, not the length. The text ramp therefore reaches
        // its peak exactly on the middle character.
        int contentLength = content.length() - 1;
        double halfContent = (double) contentLength / 2;
        int totalLength = contentLength + 2;
        double halfTotal = (double) totalLength / 2;
        ArrayList<ArrayList<Object>> textList = new ArrayList<>();
        textList.add(new ArrayList<>(Arrays.asList("default", startColor, startColor)));
        int count = 0;
        for (char character : content.toCharArray()) {
            // Background uses positions 1 to length against half of totalLength. For five
            // characters halfTotal is 3, giving fractions 1/3, 2/3, 1, 2/3 and 1/3.
            double background = (count + 1) > halfTotal ? (halfTotal - ((count + 1) - halfTotal)) / halfTotal : (double) (count + 1) / halfTotal;
            // Text uses positions 0 to last against halfContent. For five characters halfContent
            // is 2, giving 0, 0.5, 1, 0.5 and 0, so both ends land exactly on textColorStart.
            double text = count > halfContent ? (halfContent - (count - halfContent)) / halfContent : (double) count / halfContent;
            textList.add(new ArrayList<>(Arrays.asList(
                    character,
                    ColorUtils.colorGradient(startColor, endColor, background),
                    ColorUtils.colorGradient(textColorStart, textColorEnd, text))));
            count++;
        }
        return badgeGenerate(textList);
    }

    /**
     * Returns null when the node is missing, has an /Error field, or has no usable name. Otherwise
     * it returns a mutable text with one appended string.
     */
    public static class_2561 badgeName(JsonNode node, boolean appendName) {
        class_5250 returnText = class_2561.method_43473();

        if ((!(node.isMissingNode())) && (node.at("/Error").isMissingNode() == true)) {
            // Determine rank and supportrank
            if ((node.at("/name").isMissingNode() == true && node.at("/username").isMissingNode() == true) || node.at("/rank").isMissingNode() == true) {
                // A prefix only counts alongside /name. A record with only username and prefix
                // falls through to the plain username branch.
                if (node.at("/name").isMissingNode() == false && node.at("/prefix").isMissingNode() == false) {
                    // Use prefix badge
                    returnText.method_27693(LegacyBadge.badgeOld(node.at("/prefix").asText().toUpperCase(),"8","") + "" + node.at("/name").asText());
                } else if (node.at("/name").isMissingNode() == false) {
                    // Unranked without prefix
                    returnText.method_27693(node.at("/name").asText());
                } else if (node.at("/username").isMissingNode() == false) {
                    // Unranked without prefix
                    returnText.method_27693(node.at("/username").asText());
                } else {
                    return null;
                }
            } else { // With rank
                // name wins over username when both exist.
                String name = node.at("/name").isMissingNode() ? node.at("/username").asText() : node.at("/name").asText();
                String rank = node.at("/rank").asText();
                String badgeIcon = ""; // To store the text icon before the badge
                String namePrefix = ""; // To store the literal prefix
                // The supportRank switch runs first and the rank switch second. A matched staff
                // rank overwrites the icon and prefix chosen from supportRank, an unmatched rank
                // keeps them, and if neither matches both keep their initial values.
                if (!(node.at("/supportRank").isMissingNode())) {
                    String supportRank = node.at("/supportRank").asText();
                    switch (supportRank) {
                        case "champion" -> {badgeIcon = ""; namePrefix = "";}
                        case "heroplus", "hero+" -> {badgeIcon = ""; namePrefix = "";}
                        case "hero" -> {badgeIcon = ""; namePrefix = "";}
                        case "vipplus", "vip+" -> {badgeIcon = ""; namePrefix = "";}
                        case "vip" -> {badgeIcon = ""; namePrefix = "";}
                    }
                }
                switch (rank) {
                    case "Administrator" -> {badgeIcon = ""; namePrefix = "";}
                    case "Moderator" -> {badgeIcon = ""; namePrefix = "";}
                    case "Developer" -> {badgeIcon = ""; namePrefix = "";}
                    case "Owner" -> {badgeIcon = ""; namePrefix = "";}
                    case "WebDev" -> {badgeIcon = ""; namePrefix = "";}
                    case "Game Master" -> {badgeIcon = ""; namePrefix = "";}
                    case "Item" -> {badgeIcon = ""; namePrefix = "";}
                    case "Media" -> {badgeIcon = ""; namePrefix = "";}
                    case "Builder" -> {badgeIcon = ""; namePrefix = "";}
                    case "Command" -> {badgeIcon = ""; namePrefix = "";}
                    case "Music" -> {badgeIcon = ""; namePrefix = "";}
                    case "Hybrid" -> {badgeIcon = ""; namePrefix = "";}
                }
                // When appendName is false the name is left out and only the icon and prefix are
                // appended.
                returnText.method_27693(badgeIcon + (appendName ? (namePrefix + name) : namePrefix));
            }
            return returnText;
        } else {
            return null;
        }
    }

    public static class_2561 progressBadge(int level, int maxLevel, int color) {
        // The xp value -2 selects level-based progress in the overload below, and xpPercentage is
        // then ignored.
        return progressBadge(level, maxLevel, -2L, 0, color);
    }

    public static class_2561 progressBadge(int level, int maxLevel, long xp, int xpPercentage, int color) {
        // overflow is true once level reaches maxLevel, so level 10 of 10 counts as maxed.
        boolean overflow = level >= maxLevel;
        float percentage;
        String content;
        // An xp of -1 means the label shows a percentage only. An xp of 0 or more shows the XP
        // count once maxed, and anything below -1 falls to level progress.
        if (xp >= -1) { // Use XP progress
            // xpPercentage is a whole percent, so 45 becomes a 0.45 fill. The fill still follows
            // xpPercentage even when overflow changes the label.
            percentage = (float) xpPercentage / 100;
            if (xp >= 0) { // Xp percentage
                // When maxed the label shows the surplus XP through nf, so 12345 becomes "MAX +
                // 12,345 XP". Otherwise the percent and the next level number are formatted into a
                // fixed pattern.
                content = overflow ? String.format("MAX + %s XP", nf.format(xp)) : String.format("", xpPercentage + "%", (level + 1));
            } else { // Percentage only
                content = overflow ? ("MAXED") : String.format("", xpPercentage + "%", (level + 1));
            }
        } else { // Use level progress
            // Level 3 of 8 gives 0.375, and Math.round(37.5) makes the label "38%".
            percentage = (float)level / (float)maxLevel;
            content = Math.round(percentage * 100) + "%"; // XX, level progress
        }
        // All callers get text color 0 and a minimum width of 100 from this call.
        return progressBadge(content, 0, percentage, 100, color);
    }

    // Pass in percentage such as 16.22% to 0.1622!
    private static class_2561 progressBadge(String content, int textColor, float percentage, int minLength, int themeColor) {
        // The fill ramps from white through a color halfway between white and themeColor up to
        // themeColor. The unfilled part is dark gray.
        int minColor = ColorInteger.WHITE;
        int midColor = ColorUtils.colorGradient(minColor, themeColor, 0.5);
        return buildProgressBadge(content, textColor, percentage, minLength, ColorInteger.DARK_GRAY, minColor, midColor, themeColor);
    }

    // TODO: This does not support colored texts (ex. from translation) at all, so exercise caution when using this
    public static class_2561 buildProgressBadge(String content, int textColor, float percentage, int minLength, int backgroundColor, int minColor, int midColor, int maxColor) {
        // Every width below comes from method_1727 on the client's text renderer. The layout is
        // therefore in rendered units rather than character counts, and the client instance must
        // already exist.
        class_327 textRenderer = class_310.method_1551().field_1772;

        // Clamping keeps the cutoff inside the badge, so 1.3 becomes 1 and -0.2 becomes 0.
        percentage = Math.max(Math.min(percentage, 1), 0);

        String aligner = "";
        int oLength = textRenderer.method_1727(""); // Starting aligner
        int eLength = textRenderer.method_1727(""); // Ending aligner
        // The measured width includes both aligners, so minLength is compared against the whole
        // badge including its ends.
        int contentLength = textRenderer.method_1727(content) + oLength + eLength;
        int badgeLength = Math.max(contentLength, minLength);
        // cutoff is the position where the fill stops. With badgeLength 100 and percentage 0.3 it
        // is 30.
        int cutoff = Math.round(badgeLength * percentage);
        int alignerLength = textRenderer.method_1727(aligner);
        int dLength = badgeLength - contentLength;
        // The padding is split into aligner copies on each side. If dLength were 56 and the
        // aligner 4 wide, the 14 copies would split 7 and 7. A count of 13 rounds to 7 on the left
        // and 6 on the right.
        float alignerNeeded = (float)dLength / alignerLength;
        int firstHalf = Math.round(alignerNeeded / 2);
        int secondHalf = Math.round(alignerNeeded - firstHalf);
        String alignedContent = (aligner).repeat(firstHalf) + content + (aligner).repeat(secondHalf);

        // Both ends skip the split: an empty bar is flat background, and a full bar uses the
        // mirrored gradient from maxColor to midColor without minColor. Clamping makes these exact
        // float comparisons reachable.
        if (percentage == 0.0f) {return basicBadge(alignedContent, backgroundColor, textColor);}
        if (percentage == 1.0f) {return mirroredGradientBadgeGenerate(alignedContent, maxColor, midColor, textColor, textColor);}

        // The counter starts after the opening aligner's width, matching how contentLength was
        // measured, so the split lines up with the painted badge.
        int lengthCounter = oLength;
        StringBuilder firstHalfString = new StringBuilder();
        StringBuilder secondHalfString = new StringBuilder();

        for (char character : alignedContent.toCharArray()) {
            // A character joins the filled half when its left edge is before cutoff, so a
            // character straddling the cutoff is painted fully as filled.
            if (lengthCounter < cutoff) {
                firstHalfString.append(character);
            } else {
                secondHalfString.append(character);
            }
            lengthCounter += textRenderer.method_1727(String.valueOf(character));
        }

        // TODO: This may leave out some colored text, but at least that colored text should have a background indicating its progress color
        int progressColor = ColorUtils.tripleColorGradient(minColor, midColor, maxColor, percentage);
        ArrayList<ArrayList<Object>> textLst = new ArrayList<>();
        // The header opens with progressColor and closes with backgroundColor. These match the
        // first and last content entries, so each end blends into the half next to it.
        textLst.add(new ArrayList<>(Arrays.asList("default", progressColor, backgroundColor)));
        // The StringBuilders go in as they are, and badgeGenerate reads them through toString. An
        // empty half adds no characters.
        textLst.add(new ArrayList<>(Arrays.asList(firstHalfString, progressColor, textColor)));
        textLst.add(new ArrayList<>(Arrays.asList(secondHalfString, backgroundColor, textColor)));
        return badgeGenerate(textLst);
    }
}
