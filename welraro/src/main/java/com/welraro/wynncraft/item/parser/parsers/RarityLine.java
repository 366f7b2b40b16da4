package com.welraro.wynncraft.item.parser.parsers;

import com.welraro.wynncraft.item.map.components.WynnRarity;

import java.util.Optional;

import net.minecraft.class_2561;

import org.jetbrains.annotations.Nullable;

/**
 * The line under the name that starts with the item's rarity, e.g. "Legendary Item".
 */
public final class RarityLine extends ParsedLine implements ItemParser.ParsedComponent {
    private final WynnRarity rarity;

    private RarityLine(class_2561 line, int index, WynnRarity rarity) {
        super(line, index);
        this.rarity = rarity;
    }

    static Parser parser() {
        return new Parser();
    }

    @Override
    public String toString() {
        return "RarityLine[" + rarity + "]";
    }

    static class Parser implements ItemParser.StaticLineParser<RarityLine> {
        private @Nullable RarityLine rarityLine;

        private Parser() {}

        /**
         * Just under the name line, or one lower when another top line sits between.
         */
        @Override
        public boolean validIndex(int index) {
            return index == 1 || index == 2;
        }

        /**
         * Takes the line when its first word, ignoring leading glyphs and spacing, is a rarity
         * name followed by another word.
         */
        @Override
        public boolean accept(class_2561 line, int index, ItemParser.Context context) {
            // Leading digits and symbols are stripped too, so "  Legendary Item" gives the word
            // "Legendary".
            String text = line.getString().replaceAll("^[^A-Za-z]+", "");
            int space = text.indexOf(' ');
            // A line with no space is a single word and is refused. So is a rarity word followed
            // only by blanks.
            if (space <= 0 || text.substring(space).isBlank()) return false;
            String word = text.substring(0, space);
            // Matching ignores case. UNKNOWN is never taken, and the first matching rarity wins.
            for (WynnRarity rarity : WynnRarity.values()) {
                if (rarity != WynnRarity.UNKNOWN && rarity.getName().equalsIgnoreCase(word)) {
                    rarityLine = new RarityLine(line, index, rarity);
                    return true;
                }
            }
            return false;
        }

        @Override
        public boolean isFull() {
            return rarityLine != null;
        }

        @Override
        public Optional<RarityLine> collect() {
            return Optional.ofNullable(rarityLine);
        }
    }
}
