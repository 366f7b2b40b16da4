/*
 * Recognises the line of attribute sprites near the top of the lore and wraps it as an
 * AttributesLine. Its Parser is a static-line parser: validIndex limits which line indices it
 * considers, then accept checks the font of the line's first non-empty part. isFull and collect
 * report the one line taken.
 */
package com.welraro.wynncraft.item.parser.parsers;

import com.welraro.util.text.WynncraftFontTexts;
import com.welraro.wynncraft.item.parser.ItemParserUtils;

import java.util.List;
import java.util.Optional;

import net.minecraft.class_2561;

import org.jetbrains.annotations.Nullable;

/**
 * The top line of attribute sprites (item kind, set and the like), drawn in the attribute sprite
 * font.
 */
public final class AttributesLine extends ParsedLine implements ItemParser.ParsedComponent {

    private AttributesLine(class_2561 line, int index) {
        super(line, index);
    }

    static Parser parser() {
        return new Parser();
    }

    @Override
    public String toString() {
        return "AttributesLine[" + getString() + "]";
    }

    static class Parser implements ItemParser.StaticLineParser<AttributesLine> {
        private @Nullable AttributesLine attributesLine;

        private Parser() {}

        @Override
        public boolean validIndex(int index) {
            // True only for 1, 2 and 3, so index 0 and lines from 4 on are never considered.
            return index >= 1 && index <= 3;
        }

        /**
         * Takes the line when its first part is an attribute sprite.
         */
        @Override
        public boolean accept(class_2561 line, int index, ItemParser.Context context) {
            List<class_2561> parts = ItemParserUtils.cleanFlattenList(line);
            // Empty parts are already dropped, so a leading empty literal does not hide the
            // sprite; a line with no non-empty part is rejected.
            if (parts.isEmpty() || !isSprite(parts.getFirst())) return false;
            attributesLine = new AttributesLine(line, index);
            return true;
        }

        private static boolean isSprite(class_2561 part) {
            // The part's style font, its effective style after flattening, must equal the
            // attribute sprite font; any other font or none rejects it.
            return WynncraftFontTexts.ATTRIBUTE_SPRITE_FONT.equals(part.method_10866().method_27708());
        }

        @Override
        public boolean isFull() {
            return attributesLine != null;
        }

        @Override
        public Optional<AttributesLine> collect() {
            return Optional.ofNullable(attributesLine);
        }
    }
}
