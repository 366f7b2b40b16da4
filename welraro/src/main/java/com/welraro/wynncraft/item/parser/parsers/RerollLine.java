/*
 * Finds the reroll count as the first run of digits in square brackets anywhere in the line's
 * text. isFull turns true as soon as one line is taken.
 */
package com.welraro.wynncraft.item.parser.parsers;

import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_2561;

import org.jetbrains.annotations.Nullable;

/**
 * The line heading the stat block that gives how often the item was rerolled, as a number in
 * brackets ("[3]").
 */
public final class RerollLine extends ParsedLine implements ItemParser.ParsedComponent {
    private static final Pattern REROLLS = Pattern.compile("\\[(\\d+)]");

    private final int rerolls;

    private RerollLine(class_2561 line, int index, int rerolls) {
        super(line, index);
        this.rerolls = rerolls;
    }

    static Parser parser() {
        return new Parser();
    }

    public int getRerolls() {
        return rerolls;
    }

    @Override
    public String toString() {
        return "RerollLine[" + rerolls + "]";
    }

    static class Parser implements ItemParser.SingleLineParser<RerollLine> {
        private @Nullable RerollLine rerollLine;

        private Parser() {}

        @Override
        public boolean accept(class_2561 line, int index, ItemParser.Context context) {
            Matcher matcher = REROLLS.matcher(line.getString());
            // find searches the whole line, so "Mythic [3]" matches too, and only the first
            // bracket pair counts; "[x]" or "[]" does not match.
            if (!matcher.find()) return false;
            try {
                rerollLine = new RerollLine(line, index, Integer.parseInt(matcher.group(1)));
            } catch (NumberFormatException e) {
                return false;
            }
            return true;
        }

        @Override
        public boolean isFull() {
            return rerollLine != null;
        }

        @Override
        public Optional<RerollLine> collect() {
            return Optional.ofNullable(rerollLine);
        }
    }
}
