/*
 * Extracts an item's display name from its name text. The text is accepted only when it flattens
 * into exactly three components, with the same marker string on both sides, and the middle
 * component is kept as the name. A Parser holds at most one result: parse runs a fresh parser over
 * one line, while ItemParser keeps its own parser and reads it through collect.
 */
package com.welraro.wynncraft.item.parser.parsers;

import com.welraro.wynncraft.item.parser.ItemParserUtils;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

import net.minecraft.class_2561;

import org.jspecify.annotations.Nullable;

public final class CustomName implements ItemParser.ParsedComponent {
    private final class_2561 nameComp;

    private CustomName(class_2561 nameComp) {
        this.nameComp = nameComp;
    }

    /**
     * Index -1 and a null context are fine here because accept reads neither.
     */
    public static Optional<CustomName> parse(class_2561 line) {
        Parser p = parser();
        p.accept(line, -1, null);
        return p.collect();
    }

    static Parser parser() {
        return new Parser();
    }

    public String itemName() {
        // Every occurrence of the literal character is stripped for the plain name; the styled
        // component returned by nameComp keeps it.
        return nameComp.getString().replace("\u00c0", "");
    }

    public class_2561 nameComp() {
        return nameComp;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (obj == null || obj.getClass() != this.getClass()) return false;
        var that = (CustomName) obj;
        return Objects.equals(this.nameComp, that.nameComp);
    }

    @Override
    public int hashCode() {
        return Objects.hash(nameComp);
    }

    @Override
    public String toString() {
        return itemName();
    }

    static class Parser implements ItemParser.SingleLineParser<CustomName> {
        private @Nullable CustomName customName;

        private Parser() {}

        @Override
        public boolean accept(class_2561 customName, int ignore, ItemParser.Context ignore2) {
            List<class_2561> comps = ItemParserUtils.cleanFlattenList(customName);
            String walls = "\udafc\udc00";
            // Anything other than marker, name, marker is rejected and leaves customName null, so
            // collect returns empty.
            if (comps.size() != 3
                    || !comps.getFirst().getString().equals(walls)
                    || !comps.getLast().getString().equals(walls)) return false;
            this.customName = new CustomName(comps.get(1));
            return true;
        }

        @Override
        public boolean isFull() {
            return customName != null;
        }

        @Override
        public Optional<CustomName> collect() {
            return Optional.ofNullable(customName);
        }
    }
}
