/*
 * Holds an item's identification stats in display order and renders them as text blocks, either as
 * ranges before identifying or as actual rolls with percentages. The constructor and
 * injectBaseStat both go through arrange, which sorts the stats by STATS_ORDER, puts null
 * separators between non-empty groups, and appends any stats not in that order after one more
 * separator. arrange also rebuilds the pattern list from StatType. getIdData walks the ordered
 * list against an item's data and returns a Data object that computes each roll's percentage and
 * builds the final block. The other block methods walk the same list directly, turning each null
 * into an empty line.
 */
package com.welraro.wynncraft.item.map.components;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.llamalad7.mixinextras.lib.apache.commons.tuple.Pair;
import com.welraro.constant.ColorInteger;
import com.welraro.util.text.TextBlock;
import com.welraro.util.wynncraft.item.data.AbstractItemData;
import com.welraro.util.wynncraft.item.stats.RangedStat;
import com.welraro.util.wynncraft.item.stats.RollPercentage;
import com.welraro.wynncraft.item.map.WynncraftItemData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Pattern;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_5250;

import org.apache.commons.lang3.mutable.MutableBoolean;

@Environment(EnvType.CLIENT)
public class Identification {

    /**
     * Display order of the stats by API name; blank entries separate groups.
     */

    public static final List<String> STATS_ORDER = Arrays.asList(
            "rawStrength", "rawDexterity", "rawIntelligence", "rawDefence", "rawAgility",
            "",
            "rawAttackSpeed", "rawMainAttackDamage", "mainAttackDamage",
            "rawNeutralMainAttackDamage", "neutralMainAttackDamage",
            "rawEarthMainAttackDamage", "earthMainAttackDamage",
            "rawThunderMainAttackDamage", "thunderMainAttackDamage",
            "rawWaterMainAttackDamage", "waterMainAttackDamage",
            "rawFireMainAttackDamage", "fireMainAttackDamage",
            "rawAirMainAttackDamage", "airMainAttackDamage",
            "rawElementalMainAttackDamage", "elementalMainAttackDamage",
            "criticalDamageBonus",
            "rawSpellDamage", "spellDamage",
            "rawNeutralSpellDamage", "neutralSpellDamage",
            "rawEarthSpellDamage", "earthSpellDamage",
            "rawThunderSpellDamage", "thunderSpellDamage",
            "rawWaterSpellDamage", "waterSpellDamage",
            "rawFireSpellDamage", "fireSpellDamage",
            "rawAirSpellDamage", "airSpellDamage",
            "rawElementalSpellDamage", "elementalSpellDamage",
            "",
            "rawHealth", "healthRegenRaw", "healthRegen", "lifeSteal",
            "manaRegen", "manaSteal", "rawMaxMana",
            "",
            "rawDamage", "damage",
            "rawNeutralDamage", "neutralDamage",
            "rawEarthDamage", "earthDamage",
            "rawThunderDamage", "thunderDamage",
            "rawWaterDamage", "waterDamage",
            "rawFireDamage", "fireDamage",
            "rawAirDamage", "airDamage",
            "rawElementalDamage", "elementalDamage",
            "",
            "elementalDefence", "earthDefence", "thunderDefence",
            "waterDefence", "fireDefence", "airDefence",
            "",
            "exploding", "poison", "thorns", "reflection",
            "",
            "walkSpeed", "sprint", "sprintRegen", "jumpHeight",
            "",
            "lootBonus", "lootQuality", "stealing",
            "xpBonus", "gatherXpBonus", "gatherSpeed",
            "",
            "raw1stSpellCost", "1stSpellCost",
            "raw2ndSpellCost", "2ndSpellCost",
            "raw3rdSpellCost", "3rdSpellCost",
            "raw4thSpellCost", "4thSpellCost",
            "",
            "healingEfficiency", "knockback", "slowEnemy", "weakenEnemy",
            "mainAttackRange");

    /**
     * Null entries mark group breaks, so every consumer must skip them or render them as blank
     * lines.
     */
    private List<RangedStat> ordered;
    /**
     * Built from the StatType patterns of the non-null stats, in the same order as ordered.
     */
    private List<Pair<Pattern, String>> patternList;

    public Identification(List<RangedStat> stats) {
        arrange(stats);
    }

    /**
     * Removes each matched stat from the list it is given, so callers must pass a list they own
     * that supports removal.
     */
    private void arrange(List<RangedStat> stats) {
        List<RangedStat> ordered = new ArrayList<>();
        Map<String, RangedStat> nameMap = new HashMap<>();

        // With duplicate names the map keeps the last stat. Only that instance is placed and
        // removed, so an earlier duplicate ends up among the leftovers.
        stats.forEach(name -> nameMap.put(name.getStatName(), name));
        Set<String> nameList = nameMap.keySet();
        // Records whether any stat was placed since the last separator, so empty groups never
        // produce consecutive nulls.
        MutableBoolean lastExist = new MutableBoolean(false);

        STATS_ORDER.forEach(apiName -> {
            // Example: when only rawStrength and walkSpeed are present, the result is rawStrength,
            // null, walkSpeed, because the empty groups between them leave lastExist false.
            if (apiName.isBlank() && lastExist.isTrue()) {
                ordered.add(null);
                lastExist.setFalse();
                return;
            }

            if (nameList.contains(apiName)) {
                lastExist.setTrue();
                ordered.add(nameMap.get(apiName));
                stats.remove(nameMap.get(apiName));
            }
        });

        // The last blank in STATS_ORDER leaves a trailing separator when the groups after it are
        // empty; dropping it keeps the block from ending on an empty line.
        if (!ordered.isEmpty() && ordered.getLast() == null) {
            ordered.removeLast();
        }

        // Stats whose names are not in STATS_ORDER keep their input order and go after one more
        // separator.
        if (!stats.isEmpty()) {
            ordered.add(null);
            ordered.addAll(stats);
        }

        this.ordered = ordered;

        // This string is never used; the patterns come from StatType.getPatterns for each placed
        // stat.
        String regex = "^(?<value>[+-]?\\d+)%s(?<star>\\*)*\\s*\\b%s\\b$";
        List<Pair<Pattern, String>> patternList = new ArrayList<>();

        for (RangedStat rangedStat : ordered) {
            // Separators carry no name, so they add no patterns.
            if (rangedStat == null) { continue; }
            patternList.addAll(StatType.getPatterns(rangedStat.getStatName()));
        }

        this.patternList = patternList;
    }

    /**
     * Jackson 2 entry point; expects an object whose property names are API stat names.
     */
    public static Identification fromNode(JsonNode node) {
        List<RangedStat> newMap = RangedStat.fromNodes(node);
        return new Identification(newMap);
    }

    /**
     * From a Jackson 3 tree (part 001's item database). Every item type's identifications share
     * one shape, so the type changes nothing in the reading.
     */
    public static Identification fromNode(tools.jackson.databind.JsonNode node, String type) {
        return new Identification(RangedStat.fromNodes(node));
    }

    /**
     * Adds the identifications the base stats carry (those not already present by name) and
     * orders the whole set again.
     */
    public void injectBaseStat(BaseStat base) {
        // Copies the current stats into a fresh mutable list without separators, since arrange
        // removes entries from the list it receives.
        List<RangedStat> stats = new ArrayList<>(ordered.stream().filter(Objects::nonNull).toList());
        Set<String> names = new HashSet<>(stats.stream().map(RangedStat::getStatName).toList());
        base.getIdentifications().forEach(stat -> {
            // Set.add returns false for a name already present, so the item's own stat wins over
            // the base stat with that name.
            if (names.add(stat.getStatName())) stats.add(stat);
        });
        arrange(stats);
    }

    /**
     * Reads data's identification map, keyed by stat name; getRollValue combines each value there
     * with raw to get the rolled value. The returned lines follow ordered entry for entry, except
     * that stats StatType cannot resolve are collected by name instead of rendered.
     */
    public Data getIdData(AbstractItemData data) {
        double rollSum = 0;
        int actualRolls = 0;
        List<Pair<class_2561, Double>> identifications = new ArrayList<>();
        List<String> unknowns = new ArrayList<>();

        for (RangedStat rangedStat : ordered) {
            // A separator becomes empty text with no percentage, which buildIdentificationBlock
            // adds as an empty line.
            if (rangedStat == null) {
                identifications.add(Pair.of(class_2561.method_43473(), null));
                continue;
            }

            Integer min = rangedStat.min;
            int raw = rangedStat.raw;
            Integer max = rangedStat.max;
            boolean isBuff = rangedStat.isBuff();
            int color1 = isBuff ? ColorInteger.GREEN : ColorInteger.RED;
            int color2 = isBuff ? ColorInteger.DARK_GREEN : ColorInteger.DARK_RED;
            String prefix = rangedStat.isPositive() ? "+" : "";
            StatType statEnum = StatType.fromApi(rangedStat.getStatName());

            // Stats StatType does not know are listed by name under the block rather than shown
            // with a value.
            if (statEnum == null) {
                unknowns.add(rangedStat.getStatName());
                continue;
            }

            String displayName = statEnum.getDisplayName();
            String unit = statEnum.getUnit().getDisplayName();

            // Fixed stats show their raw value and get no percentage, so they do not count toward
            // the overall mean.
            if (rangedStat.isFixed()) {
                class_2561 displayText = class_2561.method_43473()
                        .method_10852(class_2561.method_43470(prefix + raw + unit).method_54663(color1))
                        .method_27693(" ")
                        .method_10852(class_2561.method_43470(displayName).method_54663(ColorInteger.GRAY));

                identifications.add(Pair.of(displayText, null));
                continue;
            }

            Map<String, Integer> idMap = data.getIdentificationMap();

            // A ranged stat missing from the item's data shows its range text and also stays out
            // of the mean.
            if (!idMap.containsKey(rangedStat.getStatName())) {
                identifications.add(Pair.of(getRollRangeText(rangedStat), null));
                continue;
            }

            int rollValue = data.getRollValue(raw, idMap.get(rangedStat.getStatName()));
            // Fixed stats have already returned, so max differs from min and the division is never
            // by zero. Min 10, max 20 and roll 15 give (15-10)/(20-10)*100 = 50. For an inverted
            // range, min 10, max 4 and roll 5 give (5-10)/(4-10)*100 ≈ 83.3, so a roll nearer max
            // always scores higher.
            double rollPercentage = (double) (rollValue - min) / (max - min) * 100;

            // An inverted range with the roll at min gives 0/(negative) = -0.0. Since -0.0 == 0.0
            // in Java, this test maps it to +0.0, which keeps a minus sign out of the label.
            if (rollPercentage == -0d) rollPercentage = 0;

            actualRolls ++;
            rollSum += rollPercentage;

            class_2561 displayText = class_2561.method_43473()
                    .method_10852(class_2561.method_43470(prefix + rollValue + unit).method_54663(color1))
                    .method_27693(" ")
                    .method_10852(class_2561.method_43470(displayName).method_54663(ColorInteger.GRAY));

            identifications.add(Pair.of(displayText, rollPercentage));
        }

        // Stays null when no stat had an actual roll, so callers can tell "no rolls" apart from a
        // 0% average.
        Double overall = null;

        if (actualRolls > 0) {
            overall = rollSum / actualRolls;
        }

        // Unknown names from the item data join the list; remove takes out only the first
        // "SOULPOINTS" entry.
        unknowns.addAll(data.getUnknownMap());
        unknowns.remove("SOULPOINTS");

        return new Data(overall, identifications, unknowns);
    }

    /**
     * Shows the range view for every stat, with fixed stats as their raw value and nulls as blank
     * lines.
     */
    public TextBlock getUnidentifiedBlock() {
        TextBlock block = new TextBlock();

        ordered.forEach(rangedStat -> {
            if (rangedStat == null) {
                block.addLine();
                return;
            }

            block.addLine(getRollRangeText(rangedStat));
        });

        return block;
    }

    /**
     * The item's identifications before identifying: their ranges, or the fixed values for an item
     * that comes identified.
     */
    public TextBlock getUnidentifiedBlock(WynncraftItemData data) {
        // Items that are not identified fall back to the range view. Identified items print each
        // stat's raw value, colored by whether it is a buff.
        if (!data.identified) return getUnidentifiedBlock();
        TextBlock block = new TextBlock();
        ordered.forEach(rangedStat -> {
            if (rangedStat == null) {
                block.addLine();
                return;
            }
            StatType statType = StatType.fromApi(rangedStat.getStatName());
            String displayName = statType != null ? statType.getDisplayName() : rangedStat.getStatName();
            String unit = statType != null ? statType.getUnit().getDisplayName() : "";
            String prefix = rangedStat.isPositive() ? "+" : "";
            block.addLine(class_2561.method_43473()
                    .method_10852(class_2561.method_43470(prefix + rangedStat.raw + unit).method_54663(rangedStat.isBuff() ? ColorInteger.GREEN : ColorInteger.RED))
                    .method_27693(" ")
                    .method_10852(class_2561.method_43470(displayName).method_54663(ColorInteger.GRAY)));
        });
        return block;
    }

    /**
     * Builds "min to max unit name", or "raw unit name" when the stat is fixed. Stats StatType
     * does not know fall back to the API name with no unit.
     */
    private static class_2561 getRollRangeText(RangedStat rangedStat) {
        String apiName = rangedStat.getStatName();
        StatType statEnum = StatType.fromApi(apiName);
        String displayName = statEnum != null ? statEnum.getDisplayName() : apiName;
        String unit = statEnum != null ? statEnum.getUnit().getDisplayName() : "";
        boolean fixed = rangedStat.isFixed();
        // The sign prefix comes from raw and goes before both bounds. For example, raw 5, min 3
        // and max 7 give "+3 to +7", then the unit and the gray name.
        String prefix = rangedStat.isPositive() ? "+" : "";
        class_5250 rangeText = class_2561.method_43473();
        int color1 = rangedStat.isBuff() ? ColorInteger.GREEN : ColorInteger.RED;

        if (!fixed) {
            // The " to " joiner uses the darker shade of the same buff or debuff color.
            int color2 = rangedStat.isBuff() ? ColorInteger.DARK_GREEN : ColorInteger.DARK_RED;
            rangeText.method_10852(class_2561.method_43470(prefix + rangedStat.min).method_54663(color1))
                    .method_10852(class_2561.method_43470(" to ").method_54663(color2))
                    .method_10852(class_2561.method_43470(prefix + rangedStat.max).method_54663(color1));
        } else {
            rangeText.method_10852(class_2561.method_43470(prefix + rangedStat.raw).method_54663(color1));
        }

        rangeText.method_10852(class_2561.method_43470(unit).method_54663(color1))
                .method_27693(" ")
                .method_10852(class_2561.method_43470(displayName).method_54663(ColorInteger.GRAY));
        return rangeText;
    }

    /**
     * Returns the live list with its nulls. Changes made through it affect later renders but not
     * patternList.
     */
    public List<RangedStat> getOrdered() {
        return ordered;
    }

    public List<Pair<Pattern, String>> getPatternList() {
        return patternList;
    }

    @Environment(EnvType.CLIENT)
    public static class Deserializer extends JsonDeserializer<Identification> {
        @Override
        public Identification deserialize(JsonParser parser, DeserializationContext context) throws IOException {
            ObjectMapper mapper = (ObjectMapper) parser.getCodec();
            JsonNode root = mapper.readTree(parser);
            return Identification.fromNode(root);
        }
    }

    @Environment(EnvType.CLIENT)
    public static class Data {
        private final Double overall;
        /**
         * The right side is the roll percentage, or null for fixed, unrolled and separator lines.
         */
        private final List<Pair<class_2561, Double>> identifications;
        private final List<String> unknowns;

        private Data(Double overall, List<Pair<class_2561, Double>> identifications, List<String> unknowns) {
            this.overall = overall;
            this.identifications = identifications;
            this.unknowns = unknowns;
        }

        public TextBlock buildIdentificationBlock() {
            return buildIdentificationBlock(true, true);
        }

        /**
         * withPercentage drops the percentage labels and leaves the lines as they are.
         * withUnknowns controls the trailing unknown-name section, which gets a blank line before
         * it only when both parts have content.
         */
        public TextBlock buildIdentificationBlock(boolean withUnknowns, boolean withPercentage) {
            TextBlock block = new TextBlock();

            identifications.forEach(pair -> {
                class_2561 text = pair.getLeft();
                Double roll = pair.getRight();
                class_5250 line = class_2561.method_43473();

                line.method_10852(text);

                if (roll != null && withPercentage) {
                    // The label style follows the current config, so the same Data can render
                    // differently after a config change.
                    line.method_27693(" ").method_10852(RollPercentage.getText(roll));
                }

                block.addLine(line);
            });

            if (withUnknowns) {
                if (!block.isEmpty() && !unknowns.isEmpty()) {
                    block.addLine();
                }

                unknowns.forEach(stat -> block.addLine(class_2561.method_43470(stat).method_54663(ColorInteger.GRAY)));
            }

            return block;
        }

        public Double getOverall() {
            return overall;
        }
    }
}
