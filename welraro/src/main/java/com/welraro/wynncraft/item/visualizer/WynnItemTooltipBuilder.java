/*
 * Builds a complete item tooltip from two optional sources: parsed data taken from the in-game
 * item and a WynncraftItemData record. Optional weight stats and scales are used as well. Most
 * section getters try parsed first, fall back to data, and otherwise return an empty TextBlock.
 * getBlockTooltip joins the groups in a fixed order: price tag, name with weights, attack speed,
 * base stats, requirements, shiny, identifications with major IDs, then rarity with lore.
 * getTooltip flattens that result into a single text. Instances never change after of creates
 * them, and of requires that at least one source is present.
 */
package com.welraro.wynncraft.item.visualizer;

import com.welraro.constant.ColorInteger;
import com.welraro.constant.WynncraftIcon;
import com.welraro.util.general.GeneralUtils;
import com.welraro.util.text.TextBlock;
import com.welraro.util.text.WynncraftFontTexts;
import com.welraro.wynncraft.item.map.WynncraftItemData;
import com.welraro.wynncraft.item.map.components.BaseStat;
import com.welraro.wynncraft.item.map.components.WynnRarity;
import com.welraro.wynncraft.item.parser.ParsedItemData;
import com.welraro.wynncraft.item.parser.parsers.ItemBase;
import com.welraro.wynncraft.item.parser.parsers.ItemMajorId;
import com.welraro.wynncraft.item.stats.WeightScales;
import com.welraro.wynncraft.item.stats.WeightableStats;
import com.welraro.wynncraft.item.visualizer.args.ItemVisualsStyle;
import com.welraro.wynncraft.item.visualizer.args.StatsStyle;

import net.minecraft.class_2561;
import net.minecraft.class_5250;
import net.minecraft.class_5251;

import org.jetbrains.annotations.Nullable;

/**
 * Higher level object that combines all the output together
 */
public final class WynnItemTooltipBuilder {

    /**
     * Null when only data is available; sections that read only parsed (price tag, shiny, weights)
     * then come out empty.
     */
    @Nullable
    private final ParsedItemData parsed;
    @Nullable
    private final WynncraftItemData data;
    /**
     * Both stats and scales must be present for the weight block; stats alone is enough for the
     * overall tag on the name.
     */
    @Nullable
    private final WeightableStats stats;
    @Nullable
    private final WeightScales scales;

    private final ItemVisualsStyle style;
    private final StatsStyle statsStyle;

    private WynnItemTooltipBuilder(@Nullable ParsedItemData parsed, @Nullable WynncraftItemData data, @Nullable WeightableStats stats,
                                   @Nullable WeightScales scales, ItemVisualsStyle style, StatsStyle statsStyle) {
        this.parsed = parsed;
        this.data = data;
        this.stats = stats;
        this.scales = scales;

        this.style = style;
        this.statsStyle = statsStyle;
    }

    /**
     * Only the pair of sources is checked, so style and statsStyle are passed through as given.
     */
    public static WynnItemTooltipBuilder of(@Nullable ParsedItemData parsed, @Nullable WynncraftItemData data, @Nullable WeightableStats stats,
                                            @Nullable WeightScales scales, ItemVisualsStyle style, StatsStyle statsStyle) {
        // With neither source there would be no name, rarity or stats to show.
        if (parsed == null && data == null) throw new UnsupportedOperationException("Either parsed or api must be non-null!");
        return new WynnItemTooltipBuilder(parsed, data, stats, scales, style, statsStyle);
    }

    @Nullable
    private WynnRarity rarity() {
        // A non-null parsed wins even when its rarity() is null, so data.tier is consulted only
        // when parsed itself is null; a null result makes both color getters fall back to white.
        return parsed == null ? (data == null ? null : data.tier) : parsed.rarity();
    }

    /**
     * Returns the proper color without any other tags
     * @return color
     */
    private int getRarityColor() {
        WynnRarity rarity = rarity();
        return rarity == null ? ColorInteger.WHITE : rarity.getColor();
    }

    /**
     * Returns the secondary color for the item
     * Used for things like dividers
     * @return color
     */
    private int getRaritySecondaryColor() {
        WynnRarity rarity = rarity();
        return rarity == null ? ColorInteger.WHITE : rarity.getDividerColor();
    }

    public class_2561 getTooltip() {
        TextBlock block = getBlockTooltip();
        return block.toTooltipText();
    }

    public TextBlock getBlockTooltip() {
        // Passing the price tag first to appendBlocksWithSeparator places it above the name.
        TextBlock blockGroup1 = new TextBlock().addLine(getName()).appendBlock(getWeightsOrAmpsBlock());
        TextBlock attackSpeedBlock = getAttackSpeedBlock();
        TextBlock blockGroup2 = new TextBlock().appendBlock(getBaseStatBlock());
        TextBlock blockGroup3 = new TextBlock().appendBlock(getRequirementBlock());
        TextBlock shinyBlock = getShinyBlock();
        TextBlock blockGroup4 = new TextBlock().appendBlock(getIdentifiedBlock()).appendBlock(getMajorIdBlock().wrapLine(180));
        TextBlock blockGroup5 = new TextBlock().appendBlock(getRarityBlock()).appendBlock(getLoreBlock().wrapLine(180));

        return TextBlock.appendBlocksWithSeparator(getPriceTagBlock(), blockGroup1, attackSpeedBlock, blockGroup2, blockGroup3,
                shinyBlock, blockGroup4, blockGroup5);
    }

    public class_5250 getName() {
        // Stays empty when neither source has a name; a shiny item then shows only "Shiny ".
        String itemName = "";
        if (parsed != null && parsed.itemName() != null) {
            itemName = parsed.itemName();
        } else if (data != null && data.itemName != null) {
            itemName = data.itemName;
        }
        // Shininess is known only from the parsed shiny tracker.
        boolean shiny = parsed != null && parsed.shinyTracker() != null;
        if (shiny) itemName = "Shiny " + itemName;

        class_5250 name = class_2561.method_43470(itemName).method_54663(getRarityColor());

        // The two-argument makeTag is used, so perfect and defective colors are off and the font
        // follows the legacy-tooltip setting.
        if (style.isOverallTag() && stats != null && stats.overall() != null) {
            name.method_27693(" ").method_10852(PercentageTagDecorator.makeTag(stats.overall(), style));
        }

        if (!shiny) {
            return name;
        } else {
            // The shiny icon and a space are put in front of the already-colored name.
            return class_2561.method_43473().method_10852(WynncraftIcon.SHINY.getIconText()).method_27693(" ").method_10852(name);
        }
    }

    public TextBlock getWeightsOrAmpsBlock() {
        // Without parsed data there is no block at all, even in ROLL_CHANCE mode, which itself
        // reads only data.
        if (parsed == null) return new TextBlock();

        final TextBlock block;
        // ROLL_CHANCE takes precedence over weights and can work without stats or scales; a
        // visualizer returning empty Optional yields an empty block.
        if (statsStyle.type() == StatsStyle.Type.ROLL_CHANCE) {
            block = RollAmpSelectorVisualizer.makeBlock(data, style, statsStyle).orElse(new TextBlock());
        } else if (stats != null && scales != null) {
            block = ItemWeightVisualizer.makeBlock(parsed, stats, scales, style, statsStyle, 200).orElse(new TextBlock());
        } else {
            block = new TextBlock();
        }

        return block;
    }

    public TextBlock getPriceTagBlock() {
        if (parsed == null || parsed.priceTag() == null) return new TextBlock();

        TextBlock price = new TextBlock(parsed.priceTag().getLines());
        // Each price line is rebuilt with the given sequence removed and the Wynncraft font reset
        // to the default.
        return wynnFontToDefault(price, "\uDB00\uDC00");
    }

    public TextBlock getAttackSpeedBlock() {
        // The parsed attack speed uses getDisplayName while the data path uses getDisplayText.
        if (parsed != null && parsed.attackSpeed() != null) {
            return new TextBlock().addLine(parsed.attackSpeed().attackSpeed().getDisplayName());
        } else if (data != null && data.attackSpeed != null) {
            return new TextBlock().addLine(data.attackSpeed.getDisplayText());
        }
        return new TextBlock();
    }

    public TextBlock getBaseStatBlock() {
        if (parsed != null && parsed.base() != null) {
            ItemBase base = parsed.base();
            TextBlock block = new TextBlock();

            // Only ARMOR adds a line here; for any other type the main stat's name just labels
            // each element line below.
            ItemBase.MainStat main = parsed.base().mainStat();
            switch (main.type()) {
                case ARMOR -> {
                    // Armor's main stat is shown as health
                    block.addLine(BaseStat.makeLine(WynncraftIcon.HEALTH, "", main.value() + ""));
                    // The blank line separates health from element lines and is skipped when there
                    // are no elements.
                    if (!parsed.base().elements().isEmpty()) {
                        block.addLine();
                    }
                }
                default -> {}
            }

            // One line per element entry, labeled with the main stat's name and showing its value
            // v.
            parsed.base().elements().forEach((e, v) -> {
                WynncraftIcon icon = switch (e) {
                    case EARTH -> WynncraftIcon.EARTH;
                    case THUNDER -> WynncraftIcon.THUNDER;
                    case WATER -> WynncraftIcon.WATER;
                    case FIRE -> WynncraftIcon.FIRE;
                    case AIR -> WynncraftIcon.AIR;
                    case NEUTRAL -> WynncraftIcon.NEUTRAL;
                };

                block.addLine(BaseStat.makeLine(icon, base.mainStat().name(), v));
            });

            return block;
        } else if (data != null && data.base != null) {
            return data.base.getBlock();
        }

        return new TextBlock();
    }

    public TextBlock getRequirementBlock() {
        if (parsed != null && parsed.requirements() != null) {
            // Parsed requirements are rendered through makeLegacy; the data path builds its own
            // block.
            return ItemReqsDecorator.makeLegacy(parsed.requirements());
        } else if (data != null && data.requirements != null) {
            return data.requirements.getBlock();
        }

        return new TextBlock();
    }

    public TextBlock getMajorIdBlock() {
        if (parsed != null && parsed.majorId() != null) {
            ItemMajorId majorId = parsed.majorId();
            TextBlock block = new TextBlock();

            class_2561 prefix = class_2561.method_43470("+" + majorId.majorId() + ": ").method_54663(ColorInteger.AQUA);
            class_5250 description = class_2561.method_43473();

            majorId.description().stream()
                .map(c -> {
                    // Working on copies leaves the parsed description untouched; a null font falls
                    // back to the default font.
                    if (WynncraftFontTexts.WYNNCRAFT_FONT.equals(c.method_10866().method_27708())) {
                        c = c.method_27661().method_27694(s -> s.method_27704(null));
                    }
                    class_5251 color = c.method_10866().method_10973();
                    // Gray parts are recolored dark aqua so the description matches the aqua
                    // "+name: " prefix.
                    if (color != null && color.method_27716() == ColorInteger.GRAY) {
                        c = c.method_27661().method_54663(ColorInteger.DARK_AQUA);
                    }
                    return c;
                })
                .forEach(description::method_10852);

            // The prefix and all description parts form one line, which getBlockTooltip then wraps
            // at 180.
            block.addLine(class_2561.method_43473().method_10852(prefix).method_10852(description));
            return block;
        } else if (data != null && data.majorIds != null) {
            TextBlock block = new TextBlock();
            // Data major IDs each get their own line, in the map's iteration order.
            data.majorIds.forEach((k, raw) -> {
                block.addLine(raw.getText());
            });

            return block;
        }

        return new TextBlock();
    }

    public TextBlock getRarityBlock() {
        TextBlock block = new TextBlock();
        WynnRarity rarity = rarity();
        // The reroll count shows only from 2 upward: a count of 3 appends " [3]" to the rarity
        // name plus " Item" before capitalize runs, while 0 or 1 appends nothing.
        int reroll = 0;
        if (parsed != null && parsed.rerollLine() != null) {
            reroll = parsed.rerollLine().getRerolls();
        }

        // With no known rarity, the block stays empty.
        if (rarity != null) {
            String rerollText = reroll >= 2 ? " [" + reroll + "]" : "";

            block.addLine(class_2561.method_43470(GeneralUtils.capitalize(rarity.getName() + " Item" + rerollText)).method_54663(rarity.getColor()));
        }

        return block;
    }

    public TextBlock getLoreBlock() {
        TextBlock block = new TextBlock();
        if (data != null && data.lore != null) {
            // The lore is reduced to its plain string, so any original styling is lost and the
            // whole text becomes dark gray.
            block.addLine(class_2561.method_43470(data.lore.getText().getString()).method_54663(ColorInteger.DARK_GRAY));
        }

        return block;
    }

    public TextBlock getUnidentifiedBlock() {
        // Falls back to an empty block when data or its identifications are missing; data itself
        // is passed so the unidentified view can read other fields.
        return (data == null || data.identifications == null) ? new TextBlock() : data.identifications.getUnidentifiedBlock(data);
    }

    public TextBlock getIdentifiedBlock() {
        // Rolled stats from the item win over the API's unidentified ranges.
        if (parsed != null && parsed.stats() != null) {
            return ItemStatsDecorator.buildStats(parsed.stats(), data, stats, scales, style, statsStyle, 200);
        }
        return getUnidentifiedBlock();
    }

    public TextBlock getShinyBlock() {
        TextBlock block = new TextBlock();
        if (parsed != null && parsed.shinyTracker() != null) {
            block.addLine(parsed.shinyTracker().getShinyText(true));
        }

        return block;
    }

    /**
     * Rebuilds every line part by part without changing the source block; a null regex skips the
     * removal step.
     */
    private static TextBlock wynnFontToDefault(TextBlock block, @Nullable String regex) {
        TextBlock res = new TextBlock();
        for (class_2561 line : block) {
            class_5250 clean = class_2561.method_43473();
            for (class_2561 comp : line.method_44746()) {
                String str = comp.getString();
                // The replaceAll argument is matched as a regular expression; a changed part is
                // rebuilt as a literal that keeps its original style.
                if (regex != null && str.contains(regex)) {
                    str = str.replaceAll(regex, "");
                    comp = class_2561.method_43470(str).method_27696(comp.method_10866());
                }

                // Parts in the Wynncraft font are copied with the font cleared, so they render in
                // the default font; all other parts are appended unchanged.
                if (WynncraftFontTexts.WYNNCRAFT_FONT.equals(comp.method_10866().method_27708())) {
                    clean.method_10852(comp.method_27661().method_27694(s -> s.method_27704(null)));
                } else {
                    clean.method_10852(comp);
                }
            }
            res.addLine(clean);
        }

        return res;
    }

}
