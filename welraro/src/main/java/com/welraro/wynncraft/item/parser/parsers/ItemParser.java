/*
 * Turns an item's name text and lore into one ParsedItemData by walking the lore lines once, top
 * to bottom, and offering each line to single-purpose parsers. Which parsers see a line depends on
 * where it sits. Static parsers are tied to positions counted from the first non-blank line, and
 * the rest are chosen by how many divider lines have been passed. A Context carries that running
 * state into every parser call. The parsers keep what they consume, so one ItemParser serves one
 * item, and packageParsedData reads every parser's result at the end.
 */
package com.welraro.wynncraft.item.parser.parsers;

import com.welraro.util.general.ItemUtils;
import com.welraro.wynncraft.item.WynncraftItemUtils;
import com.welraro.wynncraft.item.map.components.WynnRarity;
import com.welraro.wynncraft.item.parser.ItemParserUtils;
import com.welraro.wynncraft.item.parser.ParsedItemData;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.class_1799;
import net.minecraft.class_2561;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ItemParser {
    /**
     * Returns empty before any line parsing when the rarity is missing or UNKNOWN, when
     * method_65130 gives null, or when the lore is empty.
     */
    public static Optional<ParsedItemData> parseNew(class_1799 item) {
        Optional<WynnRarity> opt = WynncraftItemUtils.rarityOf(item);
        if (opt.isEmpty()) return Optional.empty();
        WynnRarity rarity = opt.get();
        if (rarity == WynnRarity.UNKNOWN) return Optional.empty();

        @Nullable class_2561 custom = item.method_65130();
        if (custom == null) return Optional.empty();
        List<class_2561> lore = ItemUtils.getLore(item);
        if (lore.isEmpty()) return Optional.empty();

        return parseNew(custom, lore, rarity);
    }

    public static Optional<ParsedItemData> parseNew(@NotNull class_2561 customName, @NotNull List<class_2561> lore, @NotNull WynnRarity rarity) {
        return new ItemParser().parse(customName, lore, rarity);
    }

    /**
     * The page comes from the second-to-last lore line, and a line without a page counts as page
     * 1. Lore under two lines yields -1, which parse rejects.
     */
    private static int inPage(List<class_2561> lore) {
        if (lore.size() < 2) return -1;
        class_2561 line = lore.get(lore.size() - 2);
        return ItemParserUtils.pageFromLine(line).orElse(1);
    }

    private final CustomName.Parser customNameParser = CustomName.parser();
    private final NameLine.Parser nameLineParser = NameLine.parser();
    private final RarityLine.Parser rarityParser = RarityLine.parser();
    private final AttributesLine.Parser setParser = AttributesLine.parser();
    private final ItemPriceTag.Parser priceParser = ItemPriceTag.parser();
    private final AttackSpeedLine.Parser attackSpeedParser = AttackSpeedLine.parser();
    private final ItemBase.Parser baseParser = ItemBase.parser();
    private final ItemReqs.Parser reqsParser = ItemReqs.parser();
    private final ShinyTracker.Parser shinyParser = ShinyTracker.parser();
    private final RerollLine.Parser rerollParser = RerollLine.parser();
    private final ItemStats.Parser statsParser = ItemStats.parser();
    private final ItemMajorId.Parser majorIdParser = ItemMajorId.parser();
    private final StaticLineParser<?>[] statics = {nameLineParser, rarityParser, setParser};
    private final List<Integer> dividerLoc = new ArrayList<>();

    /**
     * Private so parsing goes through parseNew, which builds a fresh instance each time, because
     * the parser fields keep state from earlier lines.
     */
    private ItemParser() {}

    Optional<ParsedItemData> parse(@NotNull class_2561 customNameText, @NotNull List<class_2561> lore, @NotNull WynnRarity rarity) {
        int page = inPage(lore);

        //lore too short to carry a page line
        if (page == -1) return Optional.empty();

        // accept is called directly here, not through feed; a name not in the marker form rejects
        // the whole item.
        customNameParser.accept(customNameText, -1, null);
        Optional<CustomName> customNameOpt = customNameParser.collect();
        if (customNameOpt.isEmpty()) return Optional.empty();
        CustomName customName = customNameOpt.get();


        Context context = new Context(customName);
        for (int i = 0; i < lore.size(); i++) {
            class_2561 line = lore.get(i);
            if (i - context.staticOffset == 0 && line.getString().isBlank()) { //blank line
                context.staticOffset++;
                continue;
            }

            boolean consumed = false;
            for (StaticLineParser<?> sp : statics) {
                if (sp.feed(line, i, context)) {
                    consumed = true;
                    break;
                }
            }
            if (consumed) continue;

            if (ItemParserUtils.isDivider(line)) {
                dividerLoc.add(i);
                context.dividersFound++;
                continue;
            }


            // Section 0 holds attack speed, base and price, and section 1 holds requirements, read
            // only on page 1. From section 2 on, a line that the shiny parser does not take turns
            // on the stat block, and nothing turns it off again.
            switch (context.dividersFound) {
                case 0: {
                    if (attackSpeedParser.feed(line, i, context)) continue;
                    if (baseParser.feed(line, i, context)) continue;
                    if (priceParser.feed(line, i, context)) continue;
                    break;
                }
                case 1: {
                    if (page == 1 && reqsParser.feed(line, i, context)) continue;
                    break;
                }
                case 2: {
                    if (shinyParser.feed(line, i, context)) continue;
                    context.withinStatBlock = true; //if we're down here we're probably within a stat block
                    break;
                }
                case 3: {
                    context.withinStatBlock = true;
                    break;
                }
            }

            if (context.withinStatBlock) {
                // Only the first line that reaches the stat block is offered to the reroll parser.
                // The flag is set before feeding, so a rejected line is never retried.
                if (!context.checkedReroll) {
                    context.checkedReroll = true;
                    if (rerollParser.feed(line, i, context)) continue;
                }
                // Once a major ID is found, stat lines are no longer read, and later lines can
                // only go to the major ID parser.
                if (!context.foundMajorId && statsParser.feed(line, i, context)) {
                    context.foundFirstStat = true;
                    continue;
                }
                if (majorIdParser.feed(line, i, context)) {
                    context.foundMajorId = true;
                    continue;
                }
            }
        }


        return Optional.of(packageParsedData(customName, lore, rarity, page));
    }

    @NotNull
    private ParsedItemData packageParsedData(CustomName customName, List<class_2561> lore, WynnRarity rarity, int page) {
        ShinyTracker shinyTracker = shinyParser.collectNullable();
        // With a shiny tracker present, every "Shiny " substring is removed, so "Shiny Foo"
        // becomes "Foo".
        String itemName = shinyTracker != null ? customName.itemName().replace("Shiny ", "") : customName.itemName();
        return new ParsedItemData(itemName,
                customName,
                lore,
                rarity,
                dividerLoc.stream().mapToInt(i -> i).toArray(),
                page,
                nameLineParser.collectNullable(),
                rarityParser.collectNullable(),
                setParser.collectNullable(),
                priceParser.collectNullable(),
                attackSpeedParser.collectNullable(),
                baseParser.collectNullable(),
                reqsParser.collectNullable(),
                shinyTracker,
                rerollParser.collectNullable(),
                statsParser.collectNullable(),
            majorIdParser.collectNullable());
    }

    interface ParsedComponent {
    }

    private interface Parser<T extends ParsedComponent> {
        boolean accept(class_2561 line, int index, Context context);
        boolean isFull();
        /**
         * A full parser refuses further lines without calling accept, which limits single-result
         * parsers to their first match.
         */
        default boolean feed(class_2561 line, int index, Context context) {
            if (isFull()) return false;
            return accept(line, index, context);
        }
        Optional<T> collect();

        default @Nullable T collectNullable() {
            return collect().orElse(null);
        }
    }

    interface SingleLineParser<T extends ParsedComponent> extends Parser<T> {
    }

    interface StaticLineParser<T extends ParsedComponent> extends Parser<T> {
        boolean validIndex(int index);
        default boolean feed(class_2561 line, int index, Context context) {
            // validIndex receives the index minus staticOffset, so positions count from the first
            // non-blank lore line.
            if (!validIndex(index - context.staticOffset)) return false;
            return Parser.super.feed(line, index, context);
        }
    }

    interface AccumulativeParser<T extends ParsedComponent> extends Parser<T> {
    }

    /**
     * Running parse state for one ItemParser. The loop in parse writes its fields directly, and
     * other parsers read them through the getters.
     */
    public static class Context {
        private final CustomName customName;
        private int staticOffset = 0;
        private int dividersFound = 0;
        private boolean withinStatBlock = false;
        private boolean checkedReroll = false;
        private boolean foundFirstStat = false;
        private boolean foundMajorId = false;

        private Context(CustomName customName) {
            this.customName = customName;
        }

        public CustomName getCustomName() {
            return customName;
        }

        public int getStaticOffset() {
            return staticOffset;
        }

        public int getDividersFound() {
            return dividersFound;
        }

        public boolean isWithinStatBlock() {
            return withinStatBlock;
        }

        public boolean isCheckedReroll() {
            return checkedReroll;
        }

        public boolean isFoundFirstStat() {
            return foundFirstStat;
        }

        public boolean isFoundMajorId() {
            return foundMajorId;
        }
    }
}
