/*
 * Parses identification lines in an item's stat block into a map keyed by StatType, plus a list of
 * lines whose name and unit match no known stat. Each line is split by font into an optional
 * indicator sprite, a display name, a value and roll-wheel sprites. The value must match
 * IDENTIFICATION_PATTERN, and the last wheel's colour decides whether the roll is perfect.
 * UncheckedStatLine holds the raw pieces and becomes either a StatLine with the parsed number or
 * an UnknownStatLine. The parser never reports full, and collect packs the result with the first
 * and last accepted line.
 */
package com.welraro.wynncraft.item.parser.parsers;

import com.welraro.constant.ColorInteger;
import com.welraro.util.text.WynncraftFontTexts;
import com.welraro.wynncraft.item.map.components.StatType;
import com.welraro.wynncraft.item.parser.ItemParserUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import net.minecraft.class_11719;
import net.minecraft.class_2561;

import org.jetbrains.annotations.Nullable;

public final class ItemStats implements ItemParser.ParsedComponent {
    /**
     * Matches a whole roll: an optional sign, one to three digits, optional comma groups of three,
     * then optionally one of the non-empty unit display names quoted literally. For "+1,250" the
     * value group is "+1,250" and the unit group is null.
     */
    private static final Pattern IDENTIFICATION_PATTERN = Pattern.compile("^(?<value>[+-]?\\d{1,3}(?:,\\d{3})*)(?<unit>(" + Arrays.stream(StatType.Unit.values()).map(StatType.Unit::getDisplayName).filter(s -> !s.isEmpty()).map(Pattern::quote).collect(Collectors.joining("|")) + "))?$");

    private final Map<StatType, StatLine> stats;
    private final List<UnknownStatLine> unknowns;
    private final LineLoc loc;
    private ItemStats(Map<StatType, StatLine> stats, List<UnknownStatLine> unknowns, LineLoc loc) {
        this.stats = stats;
        this.unknowns = unknowns;
        this.loc = loc;
    }

    static Parser parser() {
        return new Parser();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (obj == null || obj.getClass() != this.getClass()) return false;
        var that = (ItemStats) obj;
        return Objects.equals(this.stats, that.stats) &&
                Objects.equals(this.unknowns, that.unknowns) &&
                Objects.equals(this.loc, that.loc);
    }

    @Override
    public int hashCode() {
        return Objects.hash(stats, unknowns, loc);
    }

    @Override
    public String toString() {
        return "ItemStats{" +
                "stats=" + stats +
                ", unknowns=" + unknowns +
                ", loc=" + loc +
                '}';
    }

    public Map<StatType, StatLine> getStats() {
        return stats;
    }

    public List<UnknownStatLine> getUnknowns() {
        return unknowns;
    }

    public LineLoc getLoc() {
        return loc;
    }

    static class Parser implements ItemParser.AccumulativeParser<ItemStats> {
        /**
         * Keyed by stat, so a second line for the same stat replaces the first.
         */
        private final Map<StatType, StatLine> stats = new EnumMap<>(StatType.class);
        private final List<UnknownStatLine> unknowns = new ArrayList<>();
        private int start = -1, last = -1;
        @Override
        public boolean accept(class_2561 line, int i, ItemParser.Context context) {
            List<class_2561> idLine = ItemParserUtils.cleanFlattenList(line);
            class_2561 indicator = null;
            // A leading attribute sprite is removed as the indicator, so it doesn't count toward
            // the two components the content needs.
            if (!idLine.isEmpty() && WynncraftFontTexts.ATTRIBUTE_SPRITE_FONT.equals(idLine.getFirst().method_10866().method_27708())) {
                indicator = idLine.removeFirst();
            }
            if (idLine.size() < 2) return false; //the content must be at least 2 components long

            class_2561 displayName = null;
            class_2561 value = null;
            List<class_2561> wheels = new ArrayList<>();
            for (class_2561 comp : idLine) {
                @Nullable class_11719 compFont = comp.method_10866().method_27708();
                if (WynncraftFontTexts.WYNNCRAFT_FONT.equals(compFont)) {
                    // The first component in this font with letters becomes the name, rebuilt as
                    // literal text of only its letters and spaces, with the original style.
                    if (displayName == null) {
                        String chars = comp.getString().replaceAll("[^A-Za-z ]", "");
                        if (!chars.isBlank()) {
                            displayName = class_2561.method_43470(chars).method_27696(comp.method_10866());
                            continue;
                        }
                    }
                    // The first later component holding a digit becomes the value, kept whole with
                    // sign, commas and unit for the pattern check. A letterless component seen
                    // before any name also lands here.
                    if (value == null) {
                        String numbs = comp.getString().replaceAll("[^0-9]", "");
                        if (!numbs.isBlank()) {
                            value = comp;
                        }
                    }
                } else if (WynncraftFontTexts.ID_ROLL_WHEEL.equals(compFont)) {
                    wheels.add(comp);
                }
            }
            if (displayName == null || value == null) return false;

            UncheckedStatLine sl = new UncheckedStatLine(line, i, indicator, displayName, value);

            String id = sl.getDisplayNameComp().getString();
            String roll = sl.getValueComp().getString();


            Matcher matcher = IDENTIFICATION_PATTERN.matcher(roll);
            // The pattern is anchored at both ends, so find succeeds only when the entire value
            // text is a roll; anything else rejects the line.
            if (!matcher.find()) return false;

            int rollValue;
            try {
                // Commas are removed before parsing, so "+1,250" gives 1250. A number beyond int
                // range throws, and the line is rejected.
                rollValue = Integer.parseInt(matcher.group("value").replace(",", ""));
            } catch (NumberFormatException e) {
                return false; //impossible but just in case
            }

            boolean perfect = false;
            // Only the last wheel counts. The roll is perfect when its colour's integer equals
            // ColorInteger.RAINBOW, and a wheel without a colour leaves it false.
            if (!wheels.isEmpty()) {
                class_2561 wheel = wheels.getLast();
                if (WynncraftFontTexts.ID_ROLL_WHEEL.equals(wheel.method_10866().method_27708()) &&
                        wheel.method_10866().method_10973() != null)
                    perfect = ColorInteger.RAINBOW == wheel.method_10866().method_10973().method_27716();
            }


            // unit is null when the roll has no unit suffix. A name and unit that match no stat
            // keep the line as unknown instead of rejecting it.
            String unit = matcher.group("unit");
            Optional<StatType> stat = StatType.fromDisplayStrings(id, unit);
            if (stat.isEmpty()) {
                unknowns.add(sl.unknown());
            } else {
                stats.put(stat.get(), sl.validate(rollValue, perfect));
            }
            // Unlike ItemReqs, the span moves only on accepted lines.
            if (start == -1) start = i;
            last = i;
            return true;
        }

        @Override
        public boolean isFull() {
            return false;
        }

        @Override
        public Optional<ItemStats> collect() {
            if (start == -1) return Optional.empty();
            // Empty when no line was accepted. Map.copyOf gives an unmodifiable map with
            // unspecified iteration order, so the working map's enum order is not kept.
            return Optional.of(new ItemStats(Map.copyOf(stats), List.copyOf(unknowns), new LineLoc(start, last)));
        }
    }

    public static class UncheckedStatLine extends ParsedLine {
        private final @Nullable class_2561 indicator;
        private final class_2561 displayNameComp;
        private final class_2561 valueComp;
        private UncheckedStatLine(class_2561 line, int index, @Nullable class_2561 indicator, class_2561 displayNameComp, class_2561 valueComp) {
            super(line, index);
            this.indicator = indicator;
            this.displayNameComp = displayNameComp;
            this.valueComp = valueComp;
        }

        private StatLine validate(int value, boolean perfect) {
            return new StatLine(line, index, indicator, displayNameComp, valueComp, value, perfect);
        }

        private UnknownStatLine unknown() {
            return new UnknownStatLine(line, index, indicator, displayNameComp, valueComp);
        }

        public @Nullable class_2561 getIndicator() {
            return indicator;
        }

        public class_2561 getDisplayNameComp() {
            return displayNameComp;
        }

        public class_2561 getValueComp() {
            return valueComp;
        }
    }

    public static class StatLine extends UncheckedStatLine {
        private final int value;
        private final boolean perfect;

        private StatLine(class_2561 line, int index, @Nullable class_2561 indicator, class_2561 displayNameComp, class_2561 valueComp, int value, boolean perfect) {
            super(line, index, indicator, displayNameComp, valueComp);
            this.value = value;
            this.perfect = perfect;
        }

        @Override
        public String toString() {
            return "StatLine[" +
                    "line=" + getString() + ", " +
                    "index=" + index + ", " +
                    "value=" + value + ']';
        }

        public int getValue() {
            return value;
        }

        public boolean isPerfect() {
            return perfect;
        }
    }

    public static class UnknownStatLine extends UncheckedStatLine {
        private UnknownStatLine(class_2561 line, int index, @Nullable class_2561 indicator, class_2561 displayNameComp, class_2561 valueComp) {
            super(line, index, indicator, displayNameComp, valueComp);
        }
    }
}
