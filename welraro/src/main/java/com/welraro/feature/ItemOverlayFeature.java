/*
 * Draws overlays on item slots: a shrunken item name at the top and, for items with an overall
 * tag, a text, a tinted background and a coloured label texture. The DrawSlot listener picks which
 * overlays run from Config flags and whether the trade market is open. It then passes the slot to
 * TradeMarketDrawSlot with a flag saying whether the name took the middle space. Each render
 * helper places its drawing from the slot's field_7873 and field_7872, between matching
 * method_22903 and method_22909 calls.
 */
package com.welraro.feature;

import com.welraro.config.Config;
import com.welraro.constant.ColorInteger;
import com.welraro.event.events.DrawSlotEvent;
import com.welraro.util.player.status.PlayerState;
import com.welraro.util.text.ColorUtils;
import com.welraro.util.text.TextUtils;
import com.welraro.util.text.render.HybridTextLine;
import com.welraro.util.wynncraft.item.data.ClientMappedItemData;
import com.welraro.util.wynncraft.item.map.WynncraftItemDatabase;
import com.welraro.util.wynncraft.item.type.AbstractWynncraftItem;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_1921;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4587;

@Environment(EnvType.CLIENT)
public class ItemOverlayFeature {
    /**
     * The texture drawn by renderItemTextureOverlay, tinted with the overall colour.
     */
    public static class_2960 itemOverlay = class_2960.method_60655("welraro", "textures/misc/top_right_item_overlay.png");

    public static void register() {
        DrawSlotEvent.DrawSlot.EVENT.register((slot, context) -> {
            // Slots where method_7681() is false get no overlays and no trade-market event.
            if (!slot.method_7681()) {
                return;
            }
            class_327 textRenderer = class_310.method_1551().field_1772;
            class_1799 stack = slot.method_7677();
            // When this is true, the name overlay and the overall text are both suppressed.
            boolean overridden = PlayerState.screen.isOpenedTradeMarket() && Config.tmPriceOlOverride && Config.tmPriceOverlay; // it should override in trade market when parameters are true
            boolean middleOccupied = false; // middle refers to the space between top left and bottom right
            // Only names found in WynncraftItemDatabase get overlays; other items still reach the
            // trade-market event, with middleOccupied false.
            if (WynncraftItemDatabase.get(stack.method_7964().getString()) != null) {
                if (!overridden && Config.itemNameOverlay) {
                    renderItemName(context, slot, textRenderer);
                    middleOccupied = true;
                }
                if (Config.itemOaTextOverlay || Config.itemOaBackgroundOverlay || Config.itemOaLabelOverlay) {
                    renderItemOverall(context, slot, textRenderer);
                }
            }
            if (PlayerState.screen.isOpenedTradeMarket()) {
                DrawSlotEvent.TradeMarketDrawSlot.EVENT.invoker().invoke(slot, context, middleOccupied);
            }
        });
    }

    private static void renderItemName(class_332 context, class_1735 slot, class_327 textRenderer) {
        class_2561 itemName = slot.method_7677().method_7964();
        class_2561 text = TextUtils.maxLength(TextUtils.removeComponentIfContain(itemName, "⬡"), Config.itemNameOverlayMaxLength); // truncate the string
        // The name sits at the top, offset 8 when in the trade market with the price overlay on
        // and 7 otherwise, at a scale of at most 0.6.
        renderItemTextOverlay(context, textRenderer, slot, text, true, PlayerState.screen.isOpenedTradeMarket() && Config.tmPriceOverlay ? 8 : 7, 0.6f);
    }

    private static void renderItemOverall(class_332 context, class_1735 slot, class_327 textRenderer) {
        class_1799 stack = slot.method_7677();
        ClientMappedItemData mappedData = ClientMappedItemData.fromStack(stack);
        if (mappedData == null) return;
        AbstractWynncraftItem item = AbstractWynncraftItem.fromMappedData(mappedData);
        // A null tag means no overall overlays; otherwise the text, background and label each
        // depend on their own Config flag.
        class_2561 overallTag = item.getOverallTag(mappedData);
        if (overallTag != null) {
            int overallColor = ColorInteger.WHITE; // color of the tag
            // The colour falls back to white when the tag's style has no colour.
            if (overallTag.method_10866().method_10973() != null) {
                overallColor = overallTag.method_10866().method_10973().method_27716();
            }
            if (Config.itemOaTextOverlay) {
                // This is the overridden condition from register, written in negated form.
                if (!PlayerState.screen.isOpenedTradeMarket() || !Config.tmPriceOlOverride || !Config.tmPriceOverlay) { // it should override in trade market when parameters are true
                    renderItemTextOverlay(context, textRenderer, slot, overallTag, false, 0, 1.0f);
                }
            }
            if (Config.itemOaBackgroundOverlay) {
                renderItemColorOverlay(context, slot, overallColor);
            }
            if (Config.itemOaLabelOverlay) {
                renderItemTextureOverlay(context, slot, overallColor);
            }
        }
    }

    public static void renderItemTextOverlay(class_332 context, class_327 textRenderer, class_1735 slot, class_2561 text, boolean top, int offset, float maxScale) {
        // offset is the location offset on y-axis
        renderItemTextOverlay(context, textRenderer, slot, HybridTextLine.newLine().addText(text), top, offset, maxScale);
    }

    public static void renderItemTextOverlay(class_332 context, class_327 textRenderer, class_1735 slot, HybridTextLine line, boolean top, int offset, float maxScale) {
        // offset is the location offset on y-axis
        class_4587 matrices = context.method_51448();
        matrices.method_22903();

        int x = slot.field_7873;
        int y = slot.field_7872;

        int fullWidth = line.getTotalWidth();
        int fontHeight = 7;
        float maxWidth = 16f;
        // Example: text 40 wide gives 16 / 40 = 0.4; text 10 wide with maxScale 0.6 gives min(0.6,
        // 1) = 0.6.
        float scale = Math.min(maxScale, fullWidth > maxWidth ? maxWidth / fullWidth : 1f); // scale to 16px width max
        float scaledFontHeight = fontHeight * scale;

        // Example: slot x = 20, text 40 wide and scale 0.4 give (28 - 8) / 0.4 = 50; dividing by
        // scale offsets the method_22905 scaling applied below.
        float renderX = (x + 8 - (fullWidth * scale) / 2f) / scale; // center of slot - half of text width
        // Bottom placement subtracts the scaled height: y = 30, scale 0.4 and offset 0 give (46 -
        // 2.8) / 0.4 = 108; the int casts below drop fractions.
        float renderY = (top ? y + offset : (y + 16 - scaledFontHeight - offset)) / scale; // top or bottom of slot, shifted by offset

        matrices.method_46416(0f, 0f, 301f);
        matrices.method_22905(scale, scale, 1f);

        line.moveInitialPos((int) renderX, (int) renderY).render(context, textRenderer, -1);

        matrices.method_22909();
    }

    public static void renderItemColorOverlay(class_332 context, class_1735 slot, int color) {
        class_4587 matrices = context.method_51448();
        matrices.method_22903();

        matrices.method_46416(0f, 0f, 199f);

        // Alpha 96 via ColorUtils.addAlpha, filled over a 16 by 16 square at the slot position.
        color = ColorUtils.addAlpha(color, 96);
        int x = slot.field_7873;
        int y = slot.field_7872;
        int width = 16;

        context.method_25294(x, y, x + width, y + width, color);

        matrices.method_22909();
    }

    public static void renderItemTextureOverlay(class_332 context, class_1735 slot, int color) {
        class_4587 matrices = context.method_51448();
        matrices.method_22903();

        matrices.method_46416(0f, 0f, 201f);

        // Full alpha 255, unlike the background fill.
        color = ColorUtils.addAlpha(color, 255);
        int x = slot.field_7873;
        int y = slot.field_7872;
        // When isUsingWynntils() is false, x grows by 1 and y shrinks by 1.
        if (!PlayerState.player.isUsingWynntils()) {
            x += 1;
            y -= 1;
        }
        int length = 16;

        // Draws the whole 16 by 16 texture at the slot position in the overall colour.
        context.method_25291(class_1921::method_62277, itemOverlay, x, y, 0.0F, 0.0F, length, length, length, length, color);

        matrices.method_22909();
    }
}
