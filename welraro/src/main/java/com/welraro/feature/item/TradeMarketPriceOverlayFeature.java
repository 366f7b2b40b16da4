/*
 * In the Trade Market, draws each listed item's price over its slot, read from the lore by
 * ItemPrice.fromStack, and skips prices below the threshold. The price is drawn as one or two
 * lines through ItemOverlayFeature.renderItemTextOverlay. The two features handle the same POST
 * slot event and coordinate through static calls. ItemOverlayFeature calls active() and
 * overrides() to decide whether to draw its own name and overall text, and this class calls
 * ItemOverlayFeature.drawsName to learn whether the name row is taken. The layout depends on
 * override, detail and the parent's name and overall-text toggles.
 */
package com.welraro.feature.item;

import com.llamalad7.mixinextras.lib.apache.commons.tuple.Pair;
import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.feature.Feature;
import com.welraro.mixin.events.ContainerEvents;
import com.welraro.persistent.config.Config;
import com.welraro.util.general.GeneralUtils;
import com.welraro.util.general.ItemUtils;
import com.welraro.util.general.McUtils;
import com.welraro.util.text.render.HybridTextLine;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.screen.ScreenType;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_327;
import net.minecraft.class_332;

import org.jetbrains.annotations.Nullable;

import static com.welraro.feature.item.ItemOverlayFeature.renderItemTextOverlay;

/**
 * Child of the item overlay: in the Trade Market, draws each listed item's price (read from its
 * lore) over its slot, as emerald denominations or as the full price.
 */
public class TradeMarketPriceOverlayFeature extends Feature {
    /**
     * Sprites drawn after each amount, one per denomination; EMERALD also follows the total in
     * full mode.
     */
    private static final class_2960 EMERALD = class_2960.method_60655("welraro", "textures/wynncraft/item/emerald.png");
    private static final class_2960 EMERALD_BLOCK = class_2960.method_60655("welraro", "textures/wynncraft/item/eb.png");
    private static final class_2960 LIQUID_EMERALD = class_2960.method_60655("welraro", "textures/wynncraft/item/le.png");
    private static final class_2960 STX = class_2960.method_60655("welraro", "textures/wynncraft/item/stx.png");

    /**
     * With detail on, the second denomination line is drawn too; otherwise only the first.
     */
    private final Config<Boolean> detail = this.createConfig("detail", false)
            .setDisplayName("Price Detail")
            .setDescription("Render item price overlay with higher precision");
    /**
     * Replaces the denominations with the exact total followed by the emerald sprite, leaving the
     * second line empty.
     */
    private final Config<Boolean> full = this.createConfig("full", false)
            .setDisplayName("Full Price")
            .setDescription("Render item price overlay with exact price");
    /**
     * Compared with totalPrice: the default of 2048 hides cheaper listings, while 0 lets every
     * non-negative price through.
     */
    private final Config<Integer> threshold = this.createConfig("threshold", 2048)
            .modify(m -> m.min(0).max(999999999))
            .setDisplayName("Threshold")
            .setDescription("Minimum cost of an item for rendering an item price overlay");
    /**
     * Migrated from the legacy key "tmPriceOlOverride".
     */
    public final Config<Boolean> override = this.createConfig("override", true)
            .setDisplayName("Text Override")
            .setDescription("Override other item text overlay logics and only render the price");

    public TradeMarketPriceOverlayFeature(Feature parent) {
        super("Trade Market Price Overlay", "Render item price overlay when using the Trade Market", true, parent);
        addAuthors("AuthorOne");
    }

    private static TradeMarketPriceOverlayFeature getInstance() {
        return getInstance(TradeMarketPriceOverlayFeature.class);
    }

    /**
     * ItemOverlayFeature uses this to move the name one pixel lower when prices may be drawn.
     */
    static boolean active() {
        return getInstance().shouldFunction();
    }

    /**
     * True when the price replaces the item name and overall text.
     */
    static boolean overrides() {
        // Because active() is required, turning this feature off brings back the name and overall
        // text even while override stays on.
        return active() && getInstance().override.get();
    }

    @EventHandler(phase = Phase.POST)
    public void onDrawSlot(ContainerEvents.DrawSlot event) {
        // Only draws while the feature is on and the Trade Market screen is open.
        if (!shouldFunction() || !Wynncraft.screen.isOpened(ScreenType.TRADE_MARKET)) return;
        class_1735 slot = event.getSlot();
        if (!slot.method_7681()) return;
        ItemPrice price = ItemPrice.fromStack(slot.method_7677());
        // Null means no price line was found or it did not parse; the comparison is strict, so a
        // price equal to the threshold is drawn.
        if (price == null || price.totalPrice() < threshold.get()) return;
        // Passed on so the layout can keep clear of the name row.
        boolean nameShown = getInstance(ItemOverlayFeature.class).drawsName(slot.method_7677());
        renderPriceTag(event.getContext(), McUtils.getTextRenderer(), slot, price, nameShown);
    }

    private void renderPriceTag(class_332 context, class_327 textRenderer, class_1735 slot, ItemPrice price, boolean nameShown) {
        Pair<HybridTextLine, HybridTextLine> lines = price.getLines(full.get());
        int x = slot.field_7873, y = slot.field_7872;
        ItemOverlayFeature parent = getInstance(ItemOverlayFeature.class);
        // This branch runs when override is off and the parent still draws the name or the overall
        // text.
        if (!override.get() && (parent.itemName.get() || parent.oaText.get())) {
            // Shares the slot with the other text overlays: kept small near the top.
            if (!nameShown && detail.get()) {
                // With no name in the slot, both lines fit near the top, at offsets 3 and 8 and
                // scales 0.7 and 0.5.
                renderItemTextOverlay(context, textRenderer, x, y, lines.getLeft(), true, 3, 0.7f, 0);
                renderItemTextOverlay(context, textRenderer, x, y, lines.getRight(), true, 8, 0.5f, 0);
            } else {
                // Next to a name the price goes up to offset 3, above the name, which
                // renderItemName then draws at offset 8.
                renderItemTextOverlay(context, textRenderer, x, y, lines.getLeft(), true, nameShown ? 3 : 5, 0.7f, 0);
            }
        } else {
            // The slot holds only the price here: larger scale, offset 5 with a second line at 11
            // when detail is on, otherwise offset 7.
            renderItemTextOverlay(context, textRenderer, x, y, lines.getLeft(), true, detail.get() ? 5 : 7, 0.83f, 0);
            if (detail.get()) {
                renderItemTextOverlay(context, textRenderer, x, y, lines.getRight(), true, 11, 0.65f, 0);
            }
        }
    }

    /**
     * A price as listed: its total in emeralds and its split into stacks, liquid emeralds,
     * emerald blocks and emeralds.
     */
    record ItemPrice(int totalPrice, int stx, int liquidEmerald, int emeraldBlock, int emerald) {
        private static final Pattern PRICE_PATTERN = Pattern.compile("");
        private static final String PRICE_TOP_LINE = "";
        private static final String PRICE_PREFIX = "";

        /**
         * The price is on the lore line after the price heading.
         */
        @Nullable
        static ItemPrice fromStack(class_1799 stack) {
            // Lore is scanned in order; the line after the heading decides the result.
            List<class_2561> lore = ItemUtils.getLore(stack);
            boolean topFound = false;
            for (class_2561 line : lore) {
                if (topFound) {
                    // Returns at the first line after the heading even when it fails to parse, so
                    // later lines are never tried; the prefix is removed before the colour codes
                    // are stripped.
                    return fromString(GeneralUtils.removeColorPrefix(line.getString().replace(PRICE_PREFIX, "")));
                }
                if (line.getString().contains(PRICE_TOP_LINE)) topFound = true;
            }
            // No heading, or a heading on the last lore line, gives null.
            return null;
        }

        @Nullable
        private static ItemPrice fromString(String input) {
            Matcher matcher = PRICE_PATTERN.matcher(input);
            // A match without the "count" group is treated as no price.
            if (!matcher.find() || !matcher.namedGroups().containsKey("count")) return null;
            // Thousands separators are dropped from the total, so "1,234" becomes 1234; any group
            // that does not parse becomes 0.
            return new ItemPrice(
                    GeneralUtils.parseIntSafe(matcher.group("totalPrice").replace(",", ""), 0),
                    GeneralUtils.parseIntSafe(matcher.group("count"), 0),
                    GeneralUtils.parseIntSafe(matcher.group("liquid"), 0),
                    GeneralUtils.parseIntSafe(matcher.group("block"), 0),
                    GeneralUtils.parseIntSafe(matcher.group("emerald"), 0));
        }

        /**
         * The denominations fill the first line, then the second; one denomination per line.
         */
        Pair<HybridTextLine, HybridTextLine> getLines(boolean full) {
            // Both lines start empty; getLines fills them in place.
            Pair<HybridTextLine, HybridTextLine> lines = Pair.of(HybridTextLine.newLine(), HybridTextLine.newLine());
            if (full) {
                // In full mode only the left line is used.
                lines.getLeft().addText("" + totalPrice).addTexture(EMERALD);
                return lines;
            }
            // Added from largest to smallest, and only two lines exist, so only the first two
            // non-zero denominations show: 0 stx, 2 LE, 0 EB, 5 E gives "2 LE" then "5 E", while 1
            // stx, 2 LE, 3 EB drops the blocks.
            add(lines, stx, STX);
            add(lines, liquidEmerald, LIQUID_EMERALD);
            add(lines, emeraldBlock, EMERALD_BLOCK);
            add(lines, emerald, EMERALD);
            return lines;
        }

        private static void add(Pair<HybridTextLine, HybridTextLine> lines, int amount, class_2960 sprite) {
            // Zero or negative amounts take no line; a third non-zero amount is ignored once both
            // lines hold text.
            if (amount <= 0) return;
            if (lines.getLeft().isBlank()) {
                lines.getLeft().addText("" + amount).addTexture(sprite);
            } else if (lines.getRight().isBlank()) {
                lines.getRight().addText("" + amount).addTexture(sprite);
            }
        }
    }
}
