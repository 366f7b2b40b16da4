/*
 * Reads a major ID out of the lore: the first line it takes must match "+Name: description",
 * giving the name and the styled parts after the first colon, and each later line is appended to
 * the description only while lore indices stay consecutive. The parser keeps its state (name,
 * description parts, last taken index) across calls, so lines must arrive in lore order. isFull
 * never turns true, and collect builds the component once a name line has been seen.
 */
package com.welraro.wynncraft.item.parser.parsers;

import com.welraro.wynncraft.item.parser.ItemParserUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_2561;

import org.jetbrains.annotations.Nullable;

/**
 * A major ID in the stat block: "+Name: description", the description running on over the lines
 * right below.
 */
public final class ItemMajorId implements ItemParser.ParsedComponent {
    /**
     * The name is everything between "+" and the first colon, e.g. "+Peaceful Effigy: text" gives
     * "Peaceful Effigy".
     */
    private static final Pattern MAJOR_ID = Pattern.compile("^\\+([^:]+):(.*)$", Pattern.DOTALL);

    private final String majorId;
    private final List<class_2561> description;

    private ItemMajorId(String majorId, List<class_2561> description) {
        this.majorId = majorId;
        this.description = description;
    }

    static Parser parser() {
        return new Parser();
    }

    public String majorId() {
        return majorId;
    }

    /**
     * The description's parts with their styles, from after the colon on.
     */
    public List<class_2561> description() {
        return description;
    }

    @Override
    public String toString() {
        return "ItemMajorId[" + majorId + "]";
    }

    /**
     * Takes the "+Name:" line, then each line that directly follows it.
     */
    static class Parser implements ItemParser.AccumulativeParser<ItemMajorId> {
        private @Nullable String majorId;
        private final List<class_2561> description = new ArrayList<>();
        private int last = -1;

        private Parser() {}

        @Override
        public boolean accept(class_2561 line, int index, ItemParser.Context context) {
            List<class_2561> parts = ItemParserUtils.cleanFlattenList(line);
            if (majorId != null) {
                if (index != last + 1 || parts.isEmpty()) return false;
                // Adds a space part so the end of the previous line and the start of this one do
                // not run together.
                description.add(class_2561.method_43470(" "));
                description.addAll(parts);
                last = index;
                return true;
            }

            Matcher matcher = MAJOR_ID.matcher(line.getString().strip());
            // A name made only of spaces, as in "+ : text", is refused.
            if (!matcher.find() || matcher.group(1).isBlank()) return false;
            majorId = matcher.group(1).strip();

            // Everything after the first colon, each part keeping its style.
            boolean afterColon = false;
            for (class_2561 part : parts) {
                if (afterColon) {
                    description.add(part);
                    continue;
                }
                String string = part.getString();
                // The colon is looked for in the styled parts rather than in the matched string,
                // so each description part keeps its own style; only the first part holding a
                // colon is split, and whatever comes before the colon is dropped.
                int colon = string.indexOf(':');
                if (colon == -1) continue;
                afterColon = true;
                String rest = string.substring(colon + 1).stripLeading();
                // When the colon ends its part ("+Name:" then " text"), nothing is added here and
                // the next part is kept whole, leading space included.
                if (!rest.isEmpty()) description.add(class_2561.method_43470(rest).method_10862(part.method_10866()));
            }
            last = index;
            return true;
        }

        @Override
        public boolean isFull() {
            return false;
        }

        @Override
        public Optional<ItemMajorId> collect() {
            if (majorId == null) return Optional.empty();
            // Copies the list so the component does not change when the parser takes more lines.
            return Optional.of(new ItemMajorId(majorId, List.copyOf(description)));
        }
    }
}
