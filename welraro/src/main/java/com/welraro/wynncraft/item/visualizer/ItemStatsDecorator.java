package com.welraro.wynncraft.item.visualizer;

import com.welraro.constant.ColorInteger;
import com.welraro.service.api.items.ItemWeight;
import com.welraro.util.general.GeneralUtils;
import com.welraro.util.general.McUtils;
import com.welraro.util.text.TextBlock;
import com.welraro.util.text.WynncraftFontTexts;
import com.welraro.wynncraft.item.map.WynncraftItemData;
import com.welraro.wynncraft.item.map.components.StatType;
import com.welraro.wynncraft.item.parser.ItemParserUtils;
import com.welraro.wynncraft.item.parser.parsers.ItemStats;
import com.welraro.wynncraft.item.parser.parsers.ParsedLine;
import com.welraro.wynncraft.item.stats.WeightProvider;
import com.welraro.wynncraft.item.stats.WeightScales;
import com.welraro.wynncraft.item.stats.WeightableStats;
import com.welraro.wynncraft.item.visualizer.args.ItemVisualsStyle;
import com.welraro.wynncraft.item.visualizer.args.StatsStyle;

import java.util.function.Function;

import net.minecraft.class_2561;
import net.minecraft.class_5250;

import org.jetbrains.annotations.Nullable;

/**
 * The identification lines of a decorated tooltip: each parsed stat with what the stats style
 * asks for (percentage, range, reroll chances, true roll range or scale weight), in the style's
 * stat order.
 */
public final class ItemStatsDecorator {

    private ItemStatsDecorator() {}

    /**
     * Lore tooltips keep each lore line and put the information in it (a percentage tag takes the
     * roll wheel's place); legacy tooltips rebuild the line as "value name" with the tag after it.
     * Stats the lore showed but no stat type matched follow after an empty line, unchanged.
     * Lines wider than width get their stat name shortened when the style truncates this view.
     */
    public static TextBlock buildStats(ItemStats stats, @Nullable WynncraftItemData data, @Nullable WeightableStats rolls,
                                       @Nullable WeightScales scales, ItemVisualsStyle style, StatsStyle statsStyle, int width) {
        boolean legacy = style.isLegacyTooltip();
        // Rolls are worked out here when the caller passed none but the database entry has
        // identifications. Without them, every view that needs a roll adds no tag.
        if (rolls == null && data != null && data.identifications != null) rolls = WeightableStats.of(stats, data.identifications);
        // Weights are only needed in the weight view. With no scales, or no scale selected at this
        // scroll depth, weights stays null and makeTag adds no weight tag.
        WeightProvider weights = statsStyle.type() == StatsStyle.Type.WEIGHT_DISTRIBUTION && scales != null
                ? scales.selected(style, statsStyle.scrollDepth()).map(ItemWeight.Scale::getWeights).orElse(null)
                : null;
        boolean truncate = style.getTruncateStatName().shouldTruncate(statsStyle.type());

        TextBlock block = new TextBlock();
        // The order can hold nulls, each standing for an empty line between stat groups.
        for (StatType type : style.getStatOrder().order(stats.getStats(), ParsedLine::getIndex)) {
            if (type == null) {
                block.addLine();
                continue;
            }
            // StatOrder returns only keys of this map, or null for a gap, so line is never null
            // here.
            ItemStats.StatLine line = stats.getStats().get(type);
            WeightableStats.Roll roll = rolls == null ? null : rolls.roll(type).orElse(null);
            class_2561 tag = makeTag(type, roll, weights, style, statsStyle);
            // fit calls the builder again for every shorter name it tries, so the whole line is
            // rebuilt on each attempt with the same roll and tag.
            Function<String, class_2561> build = legacy
                    ? name -> legacyLine(line, name, roll, tag, style)
                    : name -> loreLine(line, name, roll, tag, style, statsStyle);
            // The trimmed display name is the full name. loreLine compares the name it gets
            // against it to tell a shortened name from the original.
            block.addLine(fit(build, line.getDisplayNameComp().getString().trim(), truncate, width));
        }

        if (!stats.getUnknowns().isEmpty()) {
            // The empty line separating unknown stats is added only when decorated stats stand
            // above them.
            if (!block.isEmpty()) block.addLine();
            for (ItemStats.UnknownStatLine unknown : stats.getUnknowns()) {
                block.addLine(legacy
                        ? class_2561.method_43470(unknown.getValueComp().getString().trim() + " " + unknown.getDisplayNameComp().getString().trim()).method_54663(ColorInteger.GRAY)
                        : unknown.getLine());
            }
        }
        return block;
    }

    /**
     * The information the view adds to a stat; null when there is none (no roll, or a scale that
     * does not weigh the stat).
     */
    private static @Nullable class_2561 makeTag(StatType type, @Nullable WeightableStats.Roll roll, @Nullable WeightProvider weights,
                                                ItemVisualsStyle style, StatsStyle statsStyle) {
        // Without a roll there is no tag in any view, weight view included.
        if (roll == null) return null;
        int precision = style.getPrecision();
        class_5250 tag = switch (statsStyle.type()) {
            // The percentage view adds a tag only when the style turns tags on. The tag is copied
            // because the font is set on the returned tag below, which would otherwise change the
            // decorator's text.
            case PERCENTAGE -> style.isPercentageTag() ? PercentageTagDecorator.makeTag(roll.percentage(), style).method_27661() : null;
            // For example, min 5 and max 12 give "[+5, +12]". A negative bound keeps its own minus
            // sign, and zero shows no sign.
            case ROLL_RANGE -> class_2561.method_43470("[" + signed(roll.min()) + ", " + signed(roll.max()) + "]").method_54663(ColorInteger.DARK_GRAY);
            case ROLL_CHANCE -> {
                // The tier, 0 to 3, comes from the scroll depth: the same tier the amplifier
                // selector line marks.
                int amplifier = RollAmpSelectorVisualizer.amplifier(statsStyle);
                yield class_2561.method_43473()
                        .method_10852(class_2561.method_43470("\u25B2" + percent(roll.chanceBetter(amplifier), precision)).method_54663(ColorInteger.GREEN))
                        .method_27693(" ")
                        .method_10852(class_2561.method_43470("\u25BC" + percent(roll.chanceWorse(amplifier), precision)).method_54663(ColorInteger.RED))
                        .method_27693(" ")
                        .method_10852(class_2561.method_43470("\u2605" + percent(roll.chancePerfect(amplifier), precision)).method_54663(ColorInteger.AQUA));
            }
            case TRUE_ROLL_RANGE -> {
                double[] range = roll.trueRange();
                // The colour is looked up at the middle of the range, so bounds 40 and 60 colour
                // the tag as 50.
                yield class_2561.method_43470("[" + GeneralUtils.formatDownDouble(range[0], precision) + "% - "
                        + GeneralUtils.formatDownDouble(range[1], precision) + "%]").method_54663(style.getColor().get((range[0] + range[1]) / 2));
            }
            case WEIGHT_DISTRIBUTION -> {
                Double weight = weights == null ? null : weights.get(type.getApiName());
                // A missing or zero weight means the selected scale does not count this stat, so
                // the stat gets no tag. A negative weight shows its absolute value in red, so
                // -0.25 shows as 25 percent in red.
                yield weight == null || weight == 0 ? null
                        : class_2561.method_43470("[" + GeneralUtils.formatDownDouble(Math.abs(weight) * 100, precision) + "%]")
                                .method_54663(weight > 0 ? ColorInteger.GREEN : ColorInteger.RED);
            }
        };
        // Lore tooltips write added text in the wynncraft font, as the percentage tags are.
        if (tag != null && !style.isLegacyTooltip()) tag.method_27694(s -> s.method_27704(WynncraftFontTexts.WYNNCRAFT_FONT));
        return tag;
    }

    /**
     * The lore line's parts with the stat name given, stars after the value, and the tag in
     * place of the roll wheels (percentage view) or at the end.
     */
    private static class_2561 loreLine(ItemStats.StatLine line, String name, @Nullable WeightableStats.Roll roll,
                                       @Nullable class_2561 tag, ItemVisualsStyle style, StatsStyle statsStyle) {
        // Wheels are swapped for the tag only in the percentage view, and only when a tag exists.
        // Every other view keeps the wheels and puts its tag at the end of the line.
        boolean replaceWheels = tag != null && statsStyle.type() == StatsStyle.Type.PERCENTAGE;
        boolean tagPlaced = false, namePlaced = false;
        String valueText = line.getValueComp().getString();
        class_5250 text = class_2561.method_43473();
        for (class_2561 part : ItemParserUtils.cleanFlattenList(line.getLine())) {
            boolean wynnFont = WynncraftFontTexts.WYNNCRAFT_FONT.equals(part.method_10866().method_27708());
            // Every wheel part is dropped. The tag is added once, in place of the first wheel.
            if (WynncraftFontTexts.ID_ROLL_WHEEL.equals(part.method_10866().method_27708()) && replaceWheels) {
                if (!tagPlaced) text.method_10852(tag);
                tagPlaced = true;
                continue;
            }
            // The name part is the first wynncraft-font part that holds at least one ASCII letter.
            // Spaces alone do not count, since isBlank ignores them.
            if (!namePlaced && wynnFont && !part.getString().replaceAll("[^A-Za-z ]", "").isBlank()) {
                namePlaced = true;
                // An unchanged name keeps the original part, with its styling, through the normal
                // path below.
                if (!name.equals(line.getDisplayNameComp().getString().trim())) {
                    // A shortened name keeps the characters around the letters, e.g. a leading space.
                    String string = part.getString();
                    String letters = string.replaceAll("[^A-Za-z ]", "").trim();
                    int at = string.indexOf(letters);
                    // For example, the part " Health" with the name "Heal…" becomes " Heal…". When
                    // the letters are not one run in the part (at is -1), the whole part is
                    // replaced by the name alone.
                    String shown = at == -1 ? name : string.substring(0, at) + name + string.substring(at + letters.length());
                    text.method_10852(class_2561.method_43470(shown).method_10862(part.method_10866()));
                    continue;
                }
            }
            text.method_10852(part);
            // Stars follow the one wynncraft-font part whose text equals the value text exactly.
            // If no part matches, the line gets no stars.
            if (wynnFont && part.getString().equals(valueText)) text.method_10852(stars(roll, line, style, part));
        }
        // When no wheel took the tag, the tag goes after the last part, following a space.
        if (tag != null && !tagPlaced) text.method_27693(" ").method_10852(tag);
        return text;
    }

    /**
     * "value name", the value green for a good stat and red for a bad one, the name grey.
     */
    private static class_2561 legacyLine(ItemStats.StatLine line, String name, @Nullable WeightableStats.Roll roll,
                                         @Nullable class_2561 tag, ItemVisualsStyle style) {
        // The value is green or red by isBuff, so a negative value in an inverted range also shows
        // green.
        class_5250 value = class_2561.method_43470(line.getValueComp().getString()).method_54663(isBuff(line, roll) ? ColorInteger.GREEN : ColorInteger.RED);
        class_5250 text = class_2561.method_43473().method_10852(value).method_10852(stars(roll, line, style, value))
                .method_27693(" ")
                .method_10852(class_2561.method_43470(name).method_54663(ColorInteger.GRAY));
        if (tag != null) text.method_27693(" ").method_10852(tag);
        return text;
    }

    /**
     * A good stat's stars, one per third of its range it reached (three at max), in the value's
     * style; empty when the style shows none or the stat is bad.
     */
    private static class_2561 stars(@Nullable WeightableStats.Roll roll, ItemStats.StatLine line, ItemVisualsStyle style, class_2561 value) {
        if (!style.isStars() || roll == null || !isBuff(line, roll)) return class_2561.method_43473();
        double percentage = roll.percentage();
        // For example, 50 percent gives floor(50 / 33.3) = 1 star, and 99.9 percent gives 2. Only
        // 100 or more gives 3, and anything below 33.3, negatives included, gives 0.
        int count = percentage >= 100 ? 3 : (int) Math.max(0, Math.min(2, Math.floor(percentage / (100 / 3d))));
        // The stars take the value's style, so they share its colour and font.
        return class_2561.method_43470("*".repeat(count)).method_10862(value.method_10866());
    }

    /**
     * Good when a positive value sits in a range that grows upwards, or a negative one in a
     * range that grows downwards (a cost, where lower is better).
     */
    private static boolean isBuff(ItemStats.StatLine line, @Nullable WeightableStats.Roll roll) {
        boolean positive = line.getValue() >= 0;
        // A range whose min is above its max is inverted. With min -3 and max -7, a value of -5 is
        // negative in an inverted range, so it counts as good. A value of zero counts as positive.
        boolean inverted = roll != null && roll.min() > roll.max();
        return positive != inverted;
    }

    /**
     * The line built with the full name, or, when truncating and too wide, with the name cut
     * down (ending in "…") until it fits.
     */
    private static class_2561 fit(Function<String, class_2561> build, String name, boolean truncate, int width) {
        class_2561 line = build.apply(name);
        // Without truncation the width is ignored, and the line may be wider than it.
        if (!truncate) return line;
        String cut = name;
        // Each pass drops one character and any spaces it uncovers, then appends "…", so "Health
        // Regen" can become "Health Rege…" and later "Health…". The loop stops at one character
        // even if the line is still too wide.
        while (McUtils.getTextRenderer().method_27525(line) > width && cut.length() > 1) {
            cut = cut.substring(0, cut.length() - 1).stripTrailing();
            line = build.apply(cut + "\u2026");
        }
        return line;
    }

    private static String signed(int value) {
        // Positive values get a plus sign; zero and negative values print as they are.
        return value > 0 ? "+" + value : String.valueOf(value);
    }

    private static String percent(double chance, int precision) {
        // The chance is a fraction, so 0.25 becomes "25%".
        return GeneralUtils.formatDownDouble(chance * 100, precision) + "%";
    }
}
