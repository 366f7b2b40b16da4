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
    private final LineLoc loc;

    private ItemPriceTag(List<class_2561> lines, LineLoc loc) {
        this.lines = lines;
        this.loc = loc;
    }

    static Parser parser() {
        return new Parser();
    }

    public List<class_2561> getLines() {
        return lines;
    }

    public LineLoc getLoc() {
        return loc;
    }

    @Override
    public String toString() {
        return "ItemPriceTag[" + lines.size() + " lines, loc=" + loc + "]";
    }

    /**
     * Gathers every price line before the first divider; never full.
     */
    static class Parser implements ItemParser.AccumulativeParser<ItemPriceTag> {
        private final List<class_2561> lines = new ArrayList<>();
        private int start = -1, last = -1;

        private Parser() {}

        @Override
        public boolean accept(class_2561 line, int index, ItemParser.Context context) {
            boolean price = ItemParserUtils.cleanFlattenList(line).stream()
                    .anyMatch(part -> WynncraftFontTexts.WYNNCRAFT_FONT.equals(part.method_10866().method_27708())
                            && part.getString().contains(MARK));
            if (!price) return false;
            if (start == -1) start = index;
            last = index;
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
            return Optional.of(new ItemPriceTag(List.copyOf(lines), new LineLoc(start, last)));
        }
    }
}
