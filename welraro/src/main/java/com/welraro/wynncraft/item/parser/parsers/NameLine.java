package com.welraro.wynncraft.item.parser.parsers;

import com.welraro.wynncraft.item.parser.ItemParserUtils;

import java.util.List;
import java.util.Optional;

import net.minecraft.class_2561;
import net.minecraft.class_5250;

import org.jetbrains.annotations.Nullable;

/**
 * The first lore line, which repeats the item's name after its icon.
 */
public final class NameLine extends ParsedLine implements ItemParser.ParsedComponent {
    private final List<class_2561> icon;

    private NameLine(class_2561 line, int index, List<class_2561> icon) {
        super(line, index);
        this.icon = icon;
    }

    static Parser parser() {
        return new Parser();
    }

    /**
     * The parts before the name (glyphs and spacing), or null when the name starts the line.
     */
    public @Nullable class_2561 getIcon() {
        // A new text is built from the stored parts on each call.
        if (icon.isEmpty()) return null;
        class_5250 text = class_2561.method_43473();
        icon.forEach(text::method_10852);
        return text;
    }

    @Override
    public String toString() {
        return "NameLine[" + getString() + "]";
    }

    static class Parser implements ItemParser.StaticLineParser<NameLine> {
        private @Nullable NameLine nameLine;

        private Parser() {}

        @Override
        public boolean validIndex(int index) {
            // Only the first lore line is tried.
            return index == 0;
        }

        /**
         * Takes the line when it holds the custom name's text; the icon is every part before the
         * first part with a letter or digit.
         */
        @Override
        public boolean accept(class_2561 line, int index, ItemParser.Context context) {
            // With a blank custom name no line is taken, so no NameLine results.
            String name = context.getCustomName().itemName().trim();
            if (name.isEmpty() || !line.getString().replace("\u00c0", "").contains(name)) return false;

            List<class_2561> parts = ItemParserUtils.cleanFlattenList(line);
            int start = 0;
            while (start < parts.size() && !parts.get(start).getString().matches("(?s).*[\\p{L}\\p{N}].*")) start++;
            nameLine = new NameLine(line, index, List.copyOf(parts.subList(0, start)));
            return true;
        }

        @Override
        public boolean isFull() {
            // Full once a line has been taken.
            return nameLine != null;
        }

        @Override
        public Optional<NameLine> collect() {
            return Optional.ofNullable(nameLine);
        }
    }
}
