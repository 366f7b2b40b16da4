/*
 * Gathers the trade market's price lines: a lore line counts when any one of its flattened parts
 * is in the wynncraft font and contains MARK. The parser keeps each matching line whole, in the
 * order given, never reports full, and yields nothing when no line matched.
 */
package com.welraro.wynncraft.item.parser.parsers;

import com.welraro.util.text.WynncraftFontTexts;
import com.welraro.wynncraft.item.parser.ItemParserUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.class_2561;

/**
 * The trade market's price lines: parts in the wynncraft font that carry the zero-width spacing
 * mark the price text is laid out with.
 */
public final class ItemPriceTag implements ItemParser.ParsedComponent {
    static final String MARK = "\uDB00\uDC00";

    private final List<class_2561> lines;

    private ItemPriceTag(List<class_2561> lines) {
        this.lines = lines;
    }

    static Parser parser() {
        return new Parser();
    }

    public List<class_2561> getLines() {
        return lines;
    }

    @Override
    public String toString() {
        return "ItemPriceTag[" + lines.size() + " lines]";
    }

    /**
     * Gathers every price line before the first divider; never full.
     */
    static class Parser implements ItemParser.AccumulativeParser<ItemPriceTag> {
        private final List<class_2561> lines = new ArrayList<>();

        private Parser() {}

        @Override
        public boolean accept(class_2561 line, int index, ItemParser.Context context) {
            // Both tests must hold for the same part, so a MARK in another font, or a
            // wynncraft-font part without MARK, does not make a price line.
            boolean price = ItemParserUtils.cleanFlattenList(line).stream()
                    .anyMatch(part -> WynncraftFontTexts.WYNNCRAFT_FONT.equals(part.method_10866().method_27708())
                            && part.getString().contains(MARK));
            if (!price) return false;
            lines.add(line);
            return true;
        }

        @Override
        public boolean isFull() {
            return false;
        }

        @Override
        public Optional<ItemPriceTag> collect() {
            if (lines.isEmpty()) return Optional.empty();
            // Returns a copy so the component does not change when the parser takes more lines.
            return Optional.of(new ItemPriceTag(List.copyOf(lines)));
        }
    }
}
