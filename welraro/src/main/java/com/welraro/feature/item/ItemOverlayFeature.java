package com.welraro.feature.item;

import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.feature.Feature;
import com.welraro.mixin.events.ContainerEvents;
import com.welraro.persistent.config.Config;
import com.welraro.persistent.config.component.ConfigCategories;
import com.welraro.util.general.McUtils;
import com.welraro.util.text.ColorUtils;
import com.welraro.util.text.TextUtils;
import com.welraro.util.text.render.HybridTextLine;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.item.CachedWynnItem;
import com.welraro.wynncraft.screen.ScreenType;

import java.util.Optional;

import net.minecraft.class_10799;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_327;
import net.minecraft.class_332;

import org.joml.Matrix3x2fStack;

/**
 * Draws the item name and the overall roll percentage (text, background tint, corner label) over
 * the slots of Wynncraft items in container screens.
 */
public class ItemOverlayFeature extends Feature {
    private static final class_2960 ITEM_LABEL = class_2960.method_60655("welraro", "textures/misc/top_right_item_overlay.png");
    private static final int FONT_HEIGHT = 7;
    private static final float SLOT_WIDTH = 16f;

    public final Config<Boolean> itemName = this.createConfig("itemName", true)
            .setDisplayName("Item Name")
            .setDescription("Render item name overlay for Wynncraft items");
    private final Config<Integer> itemNameMaxLength = this.createConfig("itemNameMaxLength", 5)
            .modify(m -> m.min(1).max(15))
            .setMenuDisplayRequirement(v -> this.itemName.get())
            .setDisplayName("Max Length")
            .setDescription("Maximum length before cutting off the string when rendering the item name");
    public final Config<Boolean> oaText = this.createConfig("oaText", true)
            .setDisplayName("Overall Text")
            .setDescription("Render item overall percentage text overlay for Wynncraft items");
    public final Config<Boolean> oaBackground = this.createConfig("oaBackground", false)
            .setDisplayName("Overall Background Color")
            .setDescription("Render item overall percentage background color overlay for Wynncraft items");
    public final Config<Boolean> oaLabel = this.createConfig("oaLabel", true)
            .setDisplayName("Overall Label")
            .setDescription("Render item overall percentage label on the item's top right for Wynncraft items");
    public final Config<Boolean> tmOnly = this.createConfig("tmOnly", false)
            .setDisplayName("Trade Market Only")
            .setDescription("Only render item overlays while the Trade Market is open");

    public ItemOverlayFeature() {
        super("Item Overlay", "Renders the name and overall percentage of Wynncraft items over their slots\n", true, ConfigCategories.BUILD_GEAR);
        addAuthors("AuthorOne");
    }

    @EventHandler(phase = Phase.POST)
    public void onDrawSlot(ContainerEvents.DrawSlot event) {
        if (!shouldFunction()) return;
        boolean tradeMarket = Wynncraft.screen.isOpened(ScreenType.TRADE_MARKET);
        if (tmOnly.get() && !tradeMarket) return;
        class_1735 slot = event.getSlot();
        if (!slot.method_7681()) return;
        Optional<CachedWynnItem> item = CachedWynnItem.fromItem(slot.method_7677());
        if (item.isEmpty()) return;
        class_332 context = event.getContext();
        class_327 textRenderer = McUtils.getTextRenderer();
        // In the trade market the price overlay may take the place of the name and overall text.
        boolean overridden = tradeMarket && TradeMarketPriceOverlayFeature.overrides();
        if (!overridden && itemName.get()) {
            renderItemName(context, textRenderer, slot, tradeMarket && TradeMarketPriceOverlayFeature.active());
        }
        class_2561 overallTag = item.get().getOverallTag();
        if (overallTag == null) return;
        int overallColor = item.get().getOverallColor();
        if (oaText.get() && !overridden) {
            renderItemTextOverlay(context, textRenderer, slot.field_7873, slot.field_7872,
                    HybridTextLine.newLine().addText(overallTag), false, 0, 1.0f, 0);
        }
        if (oaBackground.get()) {
            renderItemColorOverlay(context, slot, overallColor);
        }
        if (oaLabel.get()) {
            renderItemTextureOverlay(context, slot, overallColor);
        }
    }

    /**
     * Whether the name row of this slot is taken by the name overlay, so the price overlay keeps
     * clear of it.
     */
    boolean drawsName(class_1799 stack) {
        return shouldFunction() && itemName.get() && CachedWynnItem.fromItem(stack).isPresent();
    }

    private void renderItemName(class_332 context, class_327 textRenderer, class_1735 slot, boolean priceShown) {
        class_2561 name = TextUtils.maxLength(TextUtils.removeComponentIfContain(slot.method_7677().method_7964(), "\u2b21"), itemNameMaxLength.get());
        // With the price overlay beside it the name moves down by one more pixel.
        renderItemTextOverlay(context, textRenderer, slot.field_7873, slot.field_7872,
                HybridTextLine.newLine().addText(name), true, priceShown ? 8 : 7, 0.6f, 0);
    }

    /**
     * Draws a line centred on the 16-pixel slot at (x, y), shrunk to fit its width and never drawn
     * above maxScale; with top it is placed offset pixels below the slot's top edge, otherwise
     * offset pixels above its bottom edge. A non-zero backgroundAlpha draws a dark backdrop of that
     * alpha behind the line.
     */
    public static void renderItemTextOverlay(class_332 context, class_327 textRenderer, int x, int y, HybridTextLine line,
                                             boolean top, int offset, float maxScale, int backgroundAlpha) {
        int fullWidth = line.getTotalWidth();
        // 32 pixels wide with maxScale 1 gives scale 0.5.
        float scale = Math.min(maxScale, fullWidth > SLOT_WIDTH ? SLOT_WIDTH / fullWidth : 1f);
        float scaledFontHeight = FONT_HEIGHT * scale;
        // Positions are divided by scale because they are applied after the matrix is scaled.
        float renderX = (x + 8 - (fullWidth * scale) / 2f) / scale;
        float renderY = (top ? y + offset : (y + SLOT_WIDTH - scaledFontHeight - offset)) / scale;

        Matrix3x2fStack matrices = context.method_51448();
        matrices.pushMatrix();
        matrices.scale(scale, scale);
        if (backgroundAlpha > 0) {
            context.method_25294((int) renderX - 1, (int) renderY - 1, (int) renderX + fullWidth + 1, (int) renderY + FONT_HEIGHT + 1,
                    ColorUtils.addAlpha(0x000000, backgroundAlpha));
        }
        line.moveInitialPos((int) renderX, (int) renderY).render(context, textRenderer, -1);
        matrices.popMatrix();
    }

    /**
     * Alpha 96 of 255 leaves the item visible through the tint.
     */
    static void renderItemColorOverlay(class_332 context, class_1735 slot, int color) {
        context.method_25294(slot.field_7873, slot.field_7872, slot.field_7873 + 16, slot.field_7872 + 16, ColorUtils.addAlpha(color, 96));
    }

    /**
     * The label texture is shifted one pixel right and up to line up with the slot corner.
     */
    static void renderItemTextureOverlay(class_332 context, class_1735 slot, int color) {
        context.method_25291(class_10799.field_56883, ITEM_LABEL, slot.field_7873 + 1, slot.field_7872 - 1,
                0, 0, 16, 16, 16, 16, ColorUtils.addAlpha(color, 255));
    }
}
