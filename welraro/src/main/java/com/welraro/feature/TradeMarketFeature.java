/*
 * Draws price tags over item slots in the trade market screen. A DrawSlotEvent listener parses an
 * ItemPrice from the stack's lore, skips prices below Config.tmPriceOldThreshold, and passes the
 * price to renderPriceTag. renderPriceTag picks placement and scale for up to two HybridTextLine
 * rows. ItemPrice stores the total and the amount in each denomination, and builds the rows either
 * as the total with an emerald icon or as up to two non-zero denominations, each followed by its
 * sprite.
 */
package com.welraro.feature;

import com.llamalad7.mixinextras.lib.apache.commons.tuple.Pair;
import com.welraro.config.Config;
import com.welraro.event.events.DrawSlotEvent;
import com.welraro.util.general.McUtils;
import com.welraro.util.general.GeneralUtils;
import com.welraro.util.text.TextUtils;
import com.welraro.util.text.render.HybridTextLine;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_327;
import net.minecraft.class_332;

import org.jetbrains.annotations.Nullable;

@Environment(EnvType.CLIENT)
public class TradeMarketFeature extends ItemOverlayFeature {
    /**
     * Icons drawn after each amount; created once when the class loads and shared by every tag.
     */
    public static class_2960 emeraldSprite = class_2960.method_60655("", "textures/wynncraft/item/emerald.png");
    public static class_2960 emeraldBlockSprite = class_2960.method_60655("", "textures/wynncraft/item/emerald_block.png");
    public static class_2960 liquidEmeraldSprite = class_2960.method_60655("", "textures/wynncraft/item/liquid_emerald.png");
    public static class_2960 stxSprite = class_2960.method_60655("", "textures/wynncraft/item/stacks.png");

    public static void register() {
        DrawSlotEvent.TradeMarketDrawSlot.EVENT.register((slot, context, middleOccupied) -> {
            if (!Config.tmPriceOverlay) return;
            ItemPrice price = ItemPrice.fromStack(slot.method_7677());
            // Items without a parsable price, or priced below the configured threshold, get no
            // tag.
            if (price == null || price.getTotalPrice() < Config.tmPriceOldThreshold) return;
            renderPriceTag(context, McUtils.getMinecraft().field_1772, slot, price, middleOccupied);
        });
    }

    private static void renderPriceTag(class_332 context, class_327 textRenderer, class_1735 slot, ItemPrice itemPrice, boolean occupied) {
        Pair<HybridTextLine, HybridTextLine> lines = itemPrice.getLines();

        // When a name or text overlay may also use the slot and override is off, the tag shrinks
        // to 0.7 scale. A free middle shows both rows (placements 3 and 8) in detail mode, or only
        // the first row at 5.
        if (!Config.tmPriceOlOverride && (Config.itemNameOverlay || Config.itemOaTextOverlay)) {
            if (!occupied) {
                if (Config.tmPriceOlDetail) {
                    renderItemTextOverlay(context, textRenderer, slot, lines.getLeft(), true, 3, 0.7f);
                    renderItemTextOverlay(context, textRenderer, slot, lines.getRight(), true, 8, 0.5f);
                } else {
                    renderItemTextOverlay(context, textRenderer, slot, lines.getLeft(), true, 5, 0.7f);
                }
            } else {
                // An occupied middle gets only the first row at 3, whatever the detail setting.
                renderItemTextOverlay(context, textRenderer, slot, lines.getLeft(), true, 3, 0.7f);
            }
        } else {
            // With override on, or no other overlay, the first row is drawn at 0.83 scale, at 5 in
            // detail mode (with the second row at 11, scale 0.65) and at 7 otherwise.
            renderItemTextOverlay(context, textRenderer, slot, lines.getLeft(), true, Config.tmPriceOlDetail ? 5 : 7, 0.83f);
            if (Config.tmPriceOlDetail)
                renderItemTextOverlay(context, textRenderer, slot, lines.getRight(), true, 11, 0.65f);
        }
    }

    @Environment(EnvType.CLIENT)
    public static class ItemPrice {
        /**
         * Parsed total plus the amount in each denomination; a missing group is stored as 0.
         */
        private final int totalPrice;
        private final int stx;
        private final int liquidEmerald;
        private final int emeraldBlock;
        private final int emerald;

        ItemPrice(int totalPrice, int stx, int liquidEmerald, int emeraldBlock, int emerald) {
            this.totalPrice = totalPrice;
            this.stx = stx;
            this.liquidEmerald = liquidEmerald;
            this.emeraldBlock = emeraldBlock;
            this.emerald = emerald;
        }

        @Nullable
        public static ItemPrice fromStack(class_1799 stack) {
            List<class_2561> lore = TextUtils.getLore(stack);

            if (lore == null) return null;

            String priceTopLine = "";
            String pricePrefix = "";
            boolean topFound = false;

            for (class_2561 line : lore) {
                if (topFound) {
                    return fromString(GeneralUtils.removeColorPrefix(line.getString().replace(pricePrefix, "")));
                }
                if (line.getString().contains(priceTopLine)) topFound = true;
            }
            return null;
        }

        /**
         * Uses find, so the price may sit anywhere in the line, and it needs a "count" group.
         * Commas are removed only from totalPrice, so "1,234" becomes 1234; the other groups are
         * parsed with a default of 0.
         */
        private static ItemPrice fromString(String input) {
            Pattern pattern = Pattern.compile("");
            Matcher matcher = pattern.matcher(input);
            if (matcher.find() && matcher.namedGroups().containsKey("count")) {
                GeneralUtils.parseIntSafe(matcher.group("count"), 1);

                int totalPrice = GeneralUtils.parseIntSafe(matcher.group("totalPrice").replace(",", ""), 0);
                int stx = GeneralUtils.parseIntSafe(matcher.group(""), 0);
                int liquid = GeneralUtils.parseIntSafe(matcher.group("liquid"), 0);
                int block = GeneralUtils.parseIntSafe(matcher.group("block"), 0);
                int emerald = GeneralUtils.parseIntSafe(matcher.group("emerald"), 0);

                return new ItemPrice(totalPrice, stx, liquid, block, emerald);
            }
            return null;
        }

        /**
         * Writes the amount into the left row if it is blank, otherwise into the right row; with a
         * count of zero or less, or both rows filled, it does nothing.
         */
        public void addStx(Pair<HybridTextLine, HybridTextLine> line) {
            if (stx <= 0) return;
            if (line.getLeft().isBlank()) {
                line.getLeft().addText("" + stx).addTexture(stxSprite);
            } else if (line.getRight().isBlank()) {
                line.getRight().addText("" + stx).addTexture(stxSprite);
            }
        }

        /**
         * Same rule as addStx, for liquid emeralds.
         */
        public void addLiquidEmerald(Pair<HybridTextLine, HybridTextLine> line) {
            if (liquidEmerald <= 0) return;
            if (line.getLeft().isBlank()) {
                line.getLeft().addText("" + liquidEmerald).addTexture(liquidEmeraldSprite);
            } else if (line.getRight().isBlank()) {
                line.getRight().addText("" + liquidEmerald).addTexture(liquidEmeraldSprite);
            }
        }

        /**
         * Same rule as addStx, for emerald blocks.
         */
        public void addEmeraldBlock(Pair<HybridTextLine, HybridTextLine> line) {
            if (emeraldBlock <= 0) return;
            if (line.getLeft().isBlank()) {
                line.getLeft().addText("" + emeraldBlock).addTexture(emeraldBlockSprite);
            } else if (line.getRight().isBlank()) {
                line.getRight().addText("" + emeraldBlock).addTexture(emeraldBlockSprite);
            }
        }

        /**
         * Same rule as addStx, for single emeralds.
         */
        public void addEmerald(Pair<HybridTextLine, HybridTextLine> line) {
            if (emerald <= 0) return;
            if (line.getLeft().isBlank()) {
                line.getLeft().addText("" + emerald).addTexture(emeraldSprite);
            } else if (line.getRight().isBlank()) {
                line.getRight().addText("" + emerald).addTexture(emeraldSprite);
            }
        }

        /**
         * Builds a new pair of rows on every call; the right row stays blank when only one part is
         * written.
         */
        public Pair<HybridTextLine, HybridTextLine> getLines() {
            HybridTextLine left = HybridTextLine.newLine();
            HybridTextLine right = HybridTextLine.newLine();
            Pair<HybridTextLine, HybridTextLine> lines = Pair.of(left, right);

            // Full mode shows only the total, e.g. 4160 with the emerald icon on the left row, and
            // leaves the right row blank.
            if (Config.tmPriceOlFull) {
                left.addText("" + totalPrice).addTexture(emeraldSprite);
            } else {
                // Order decides which parts show: with 0 stacks, 2 liquid, 3 blocks and 5
                // emeralds, the left row gets "2" plus the liquid icon, the right row gets "3"
                // plus the block icon, and the 5 emeralds are not shown.
                addStx(lines);
                addLiquidEmerald(lines);
                addEmeraldBlock(lines);
                addEmerald(lines);
            }

            return lines;
        }

        /**
         * The listener compares this value with the threshold before drawing.
         */
        public int getTotalPrice() {
            return totalPrice;
        }

        public int getStx() {
            return stx;
        }

        public int getLiquidEmerald() {
            return liquidEmerald;
        }

        public int getEmeraldBlock() {
            return emeraldBlock;
        }

        public int getEmerald() {
            return emerald;
        }
    }
}
