package com.welraro.wynncraft.item.parser;

import com.welraro.util.text.WynncraftFontTexts;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_2561;

/**
 * Helpers shared by the lore section parsers.
 */
public final class ItemParserUtils {
    /**
     * Digits only, with no sign, so "-3" reads as 3.
     */
    private static final Pattern NUMBER = Pattern.compile("\\d+");

    private ItemParserUtils() {}

    /**
     * The line's parts in order, each a literal carrying its effective style, with empty parts
     * dropped. A new list, which callers may change.
     */
    public static List<class_2561> cleanFlattenList(class_2561 line) {
        List<class_2561> parts = new ArrayList<>();
        for (class_2561 part : line.method_44746()) {
            // Empty parts are dropped so that a leading empty part cannot hide the first real one
            // from checks such as the attribute-sprite test.
            if (!part.getString().isEmpty()) parts.add(part);
        }
        return parts;
    }

    /**
     * Sections of the lore are split by lines that show nothing: every part is whitespace or a
     * spacing part of the space font (an empty line too).
     */
    public static boolean isDivider(class_2561 line) {
        for (class_2561 part : cleanFlattenList(line)) {
            // A space-font part counts as empty whatever characters it holds.
            if (WynncraftFontTexts.SPACE_FONT.equals(part.method_10866().method_27708())) continue;
            if (!part.getString().isBlank()) return false;
        }
        // A line with no parts, i.e. an empty line, is a divider.
        return true;
    }

    /**
     * The page a page line shows: the first number in its parts of the tooltip page font. Empty
     * when the line has no such part or it holds no number.
     */
    public static Optional<Integer> pageFromLine(class_2561 line) {
        StringBuilder page = new StringBuilder();
        for (class_2561 part : cleanFlattenList(line)) {
            // Parts in other fonts are ignored. For example, page-font parts "2" and "/5" join
            // into "2/5", which gives page 2.
            if (WynncraftFontTexts.TOOLTIP_PAGE_FONT.equals(part.method_10866().method_27708())) page.append(part.getString());
        }
        Matcher matcher = NUMBER.matcher(page);
        if (!matcher.find()) return Optional.empty();
        // A digit run too long for an int fails to parse and gives empty.
        try {
            return Optional.of(Integer.parseInt(matcher.group()));
        } catch (NumberFormatException e) {
            return Optional.empty();
        }
    }
}
