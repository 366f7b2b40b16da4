package com.welraro.wynncraft.item.parser.parsers;

import com.welraro.constant.WynncraftIcon;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_2561;

import org.jetbrains.annotations.Nullable;

/**
 * The base stat lines before the first divider: an armour's health and the per-element defence
 * or damage values, each line starting with its icon.
 */
public final class ItemBase implements ItemParser.ParsedComponent {
    /**
     * A value or range at the line's end, e.g. "40", "+12" or "10-14".
     */
    private static final Pattern VALUE = Pattern.compile("[+-]?\\d+(?:-\\d+)?");

    private final MainStat mainStat;
    private final Map<Element, String> elements;

    private ItemBase(MainStat mainStat, Map<Element, String> elements) {
        this.mainStat = mainStat;
        this.elements = elements;
    }

    static Parser parser() {
        return new Parser();
    }

    public MainStat mainStat() {
        return mainStat;
    }

    /**
     * Element values in lore order.
     */
    public Map<Element, String> elements() {
        return elements;
    }

    @Override
    public String toString() {
        return "ItemBase[mainStat=" + mainStat + ", elements=" + elements + "]";
    }

    /**
     * What the base section is about: the name labels every element line.
     */
    public record MainStat(Type type, String name, String value) {
        /**
         * The constant's statName becomes MainStat.name: "Defence" for armour, "Damage" for
         * weapons.
         */
        public enum Type {
            /**
             * Has a health line; elements are defences.
             */
            ARMOR("Defence"),
            /**
             * No health line; elements are damages.
             */
            WEAPON("Damage");

            private final String statName;

            Type(String statName) {
                this.statName = statName;
            }
        }
    }

    public enum Element {
        EARTH(WynncraftIcon.EARTH),
        THUNDER(WynncraftIcon.THUNDER),
        WATER(WynncraftIcon.WATER),
        FIRE(WynncraftIcon.FIRE),
        AIR(WynncraftIcon.AIR),
        NEUTRAL(WynncraftIcon.NEUTRAL);

        private final WynncraftIcon icon;

        Element(WynncraftIcon icon) {
            this.icon = icon;
        }

    }

    static class Parser implements ItemParser.AccumulativeParser<ItemBase> {
        /**
         * A LinkedHashMap keeps the element values in the order their lines appeared.
         */
        private final Map<Element, String> elements = new LinkedHashMap<>();
        private @Nullable String health;
        private boolean found;

        private Parser() {}

        /**
         * Takes a line whose first visible character is the health icon or an element icon and
         * that ends in a value.
         */
        @Override
        public boolean accept(class_2561 line, int index, ItemParser.Context context) {
            // Stripping means the icon checks below see the first visible character.
            String text = line.getString().strip();
            if (text.isEmpty()) return false;
            // Only the last value on the line counts, so earlier numbers are skipped. "10-14" is
            // taken whole, but "10 - 14" yields "14".
            String value = lastValue(text);
            if (value == null) return false;

            if (text.startsWith(WynncraftIcon.HEALTH.getIcon())) {
                // A second health line is rejected and does not overwrite the first.
                if (health != null) return false;
                health = value;
            } else {
                Element element = null;
                // There is no break, so when several icons prefix the text, the later constant in
                // declaration order wins.
                for (Element e : Element.values()) {
                    if (text.startsWith(e.icon.getIcon())) element = e;
                }
                // A repeated element line is rejected, and the first value stays.
                if (element == null || elements.containsKey(element)) return false;
                elements.put(element, value);
            }
            // Set by any accepted line, whether health or element.
            found = true;
            return true;
        }

        private static @Nullable String lastValue(String text) {
            Matcher matcher = VALUE.matcher(text);
            String value = null;
            while (matcher.find()) value = matcher.group();
            return value;
        }

        @Override
        public boolean isFull() {
            // Never full, so every line offered is still tried.
            return false;
        }

        @Override
        public Optional<ItemBase> collect() {
            if (!found) return Optional.empty();
            // The section is armour exactly when a health line was seen.
            MainStat.Type type = health != null ? MainStat.Type.ARMOR : MainStat.Type.WEAPON;
            // For a weapon the main value is the neutral damage, or "" when there is no neutral
            // line.
            String value = health != null ? health : elements.getOrDefault(Element.NEUTRAL, "");
            // The copy stays fixed if this parser's map changes after collect.
            return Optional.of(new ItemBase(new MainStat(type, type.statName, value),
                    Collections.unmodifiableMap(new LinkedHashMap<>(elements))));
        }
    }
}
