package com.welraro.wynncraft.item.stats;

import com.welraro.util.wynncraft.item.stats.RangedStat;
import com.welraro.wynncraft.item.map.components.Identification;
import com.welraro.wynncraft.item.map.components.StatType;
import com.welraro.wynncraft.item.parser.parsers.ItemStats;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import org.jetbrains.annotations.Nullable;

/**
 * The rolls of one item: each identification the lore shows, placed in the range the item
 * database gives for it. Stats that cannot roll (a fixed value, or no range in the database) are
 * left out.
 */
public final class WeightableStats {
    private final Map<StatType, Roll> rolls;
    private final @Nullable Double overall;

    private WeightableStats(Map<StatType, Roll> rolls) {
        this.rolls = rolls;
        // A plain mean of the percentages. orElse is never reached, since an empty map gives null.
        this.overall = rolls.isEmpty() ? null : rolls.values().stream().mapToDouble(Roll::percentage).average().orElse(0);
    }

    /**
     * The lore's identifications against the database's ranges.
     */
    public static WeightableStats of(ItemStats stats, Identification identifications) {
        Map<String, RangedStat> ranges = new LinkedHashMap<>();
        // Keyed by stat name; a later entry with the same name replaces an earlier one.
        identifications.getOrdered().stream().filter(Objects::nonNull).forEach(stat -> ranges.put(stat.getStatName(), stat));

        Map<StatType, Roll> rolls = new LinkedHashMap<>();
        stats.getStats().entrySet().stream()
                .sorted(Map.Entry.comparingByValue((a, b) -> Integer.compare(a.getIndex(), b.getIndex())))
                .forEach(entry -> {
                    // Looked up by the stat's API name, which must equal the range's stat name to
                    // match.
                    RangedStat range = ranges.get(entry.getKey().getApiName());
                    if (range == null || range.isFixed()) return;
                    rolls.put(entry.getKey(), new Roll(entry.getKey(), entry.getValue().getValue(), range.getMin(), range.getMax()));
                });
        return new WeightableStats(Collections.unmodifiableMap(rolls));
    }

    /**
     * The mean roll percentage, or null when no stat rolls.
     */
    public @Nullable Double overall() {
        return overall;
    }

    public Optional<Roll> roll(StatType stat) {
        return Optional.ofNullable(rolls.get(stat));
    }

    /**
     * The item's score on one scale: each rolled stat's percentage weighted by the scale's weight
     * (a negative weight counts 100 minus the percentage), divided by the weights used. Null when
     * the scale weighs none of the item's rolls.
     */
    public @Nullable Double weigh(WeightProvider weights) {
        double sum = 0, total = 0;
        for (Map.Entry<String, Double> entry : weights.getWeights().entrySet()) {
            StatType stat = StatType.fromApi(entry.getKey());
            Roll roll = stat == null ? null : rolls.get(stat);
            double weight = entry.getValue();
            // Stats the item does not roll and zero weights add nothing to either sum.
            if (roll == null || weight == 0) continue;
            double percentage = weight > 0 ? roll.percentage() : 100 - roll.percentage();
            sum += Math.abs(weight) * percentage;
            total += Math.abs(weight);
        }
        // Example: weight 2 on a roll of 80% and weight -1 on a roll of 30% give (2·80 + 1·70) / 3
        // ≈ 76.7.
        return total == 0 ? null : sum / total;
    }

    /**
     * One identification's value between the bounds it can roll, min being the worst end. A
     * reroll is taken as uniform over the range, each value covering the half unit either side
     * of it.
     */
    public record Roll(StatType stat, int value, int min, int max) {

        /**
         * Where the value sits from min (0) to max (100); outside 0..100 when the database's
         * range no longer holds it.
         */
        public double percentage() {
            return toPercentage(value);
        }

        private double toPercentage(double x) {
            double percentage = (x - min) / (max - min) * 100;
            // -0.0 == 0 holds, so a negative zero comes back as 0.
            return percentage == -0d ? 0 : percentage;
        }

        private double low() {
            return Math.min(min, max);
        }

        private double high() {
            return Math.max(min, max);
        }

        private double share(double from, double to) {
            // The fraction of the range covered by [from, to], clamped at 0. With min 10 and max
            // 20, share(15.5, 20) = 4.5 / 10 = 0.45.
            double length = Math.min(to, high()) - Math.max(from, low());
            return Math.max(0, length) / (high() - low());
        }

        /**
         * Chance that a reroll lands on a better value. With an amplifier of the given tier the
         * reroll keeps the best of tier + 1 rolls.
         */
        public double chanceBetter(int amplifier) {
            // With min 10, max 20 and value 15, single is 0.45, and amplifier 1 gives 1 - 0.55² =
            // 0.6975. When max is below min, better means lower, so the lower side is measured.
            double single = max > min ? share(value + 0.5, high()) : share(low(), value - 0.5);
            return 1 - Math.pow(1 - single, amplifier + 1);
        }

        /**
         * Chance that a reroll lands on a worse value (every roll of an amplified reroll worse).
         */
        public double chanceWorse(int amplifier) {
            double single = max > min ? share(low(), value - 0.5) : share(value + 0.5, high());
            // All amplifier + 1 rolls must be worse, hence the plain power.
            return Math.pow(single, amplifier + 1);
        }

        /**
         * Chance that a reroll lands on max.
         */
        public double chancePerfect(int amplifier) {
            // Only the half of max's unit inside the range counts: 0.5 / 10 = 0.05 for min 10 and
            // max 20.
            double single = share(max - 0.5, max + 0.5);
            return 1 - Math.pow(1 - single, amplifier + 1);
        }

        /**
         * The percentages (low, high) of the internal rolls that show this value.
         */
        public double[] trueRange() {
            // Clamped to the range, so in 10..20 a value of 20 gives 95 to 100, and a value of 15
            // gives 45 to 55.
            double a = toPercentage(Math.max(value - 0.5, low()));
            double b = toPercentage(Math.min(value + 0.5, high()));
            return new double[] {Math.min(a, b), Math.max(a, b)};
        }
    }
}
