package com.welraro.feature.item;

import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.feature.Feature;
import com.welraro.mixin.events.ContainerEvents;
import com.welraro.persistent.config.Config;
import com.welraro.persistent.config.component.ConfigCategories;
import com.welraro.util.general.McUtils;
import com.welraro.util.text.render.HybridTextLine;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.item.CachedWynnItem;
import com.welraro.wynncraft.screen.ScreenType;

import java.util.Optional;

import net.minecraft.class_1735;
import net.minecraft.class_2561;

/**
 * While the blacksmith's sell or repair menu is open, tints Wynncraft items by their overall
 * roll percentage and writes the percentage on them, so weak rolls are easy to pick out.
 */
public class BlacksmithItemOverlayFeature extends Feature {

    private final Config<Boolean> background = this.createConfig("background", true)
            .setDisplayName("Background Color")
            .setDescription("Tint items in the blacksmith menus with the color of their overall percentage");
    private final Config<Boolean> text = this.createConfig("text", true)
            .setDisplayName("Overall Text")
            .setDescription("Render the overall percentage of items in the blacksmith menus");

    public BlacksmithItemOverlayFeature() {
        super("Blacksmith Item Overlay", "Highlights the overall percentage of Wynncraft items in the blacksmith menus\n", true, ConfigCategories.BUILD_GEAR);
        addAuthors("AuthorOne");
    }

    @EventHandler(phase = Phase.POST)
    public void onDrawSlot(ContainerEvents.DrawSlot event) {
        // Only the sell and repair screens are handled here; other menus are left to the item
        // overlay.
        if (!shouldFunction() || !Wynncraft.screen.isOpened(ScreenType.BLACKSMITH_SELL, ScreenType.BLACKSMITH_REPAIR)) return;
        class_1735 slot = event.getSlot();
        if (!slot.method_7681()) return;
        Optional<CachedWynnItem> item = CachedWynnItem.fromItem(slot.method_7677());
        if (item.isEmpty()) return;
        class_2561 overallTag = item.get().getOverallTag();
        // Items without identifications have no overall percentage and stay as they are.
        if (overallTag == null) return;
        if (background.get()) {
            // The tint does not check the item overlay. If that overlay's background option is
            // also on, the slot is tinted twice.
            ItemOverlayFeature.renderItemColorOverlay(event.getContext(), slot, item.get().getOverallColor());
        }
        // Text is skipped when the item overlay already writes the same percentage in the same
        // place, so it is not drawn twice over itself.
        if (text.get() && !drawnByItemOverlay()) {
            // Bottom-aligned with no offset, at most full size, and with no backdrop, the same
            // call the item overlay makes.
            ItemOverlayFeature.renderItemTextOverlay(event.getContext(), McUtils.getTextRenderer(), slot.field_7873, slot.field_7872,
                    HybridTextLine.newLine().addText(overallTag), false, 0, 1.0f, 0);
        }
    }

    /**
     * The item overlay writes the same percentage in the same place when it draws in every menu.
     */
    private static boolean drawnByItemOverlay() {
        ItemOverlayFeature itemOverlay = getInstance(ItemOverlayFeature.class);
        // With trade-market-only on, the item overlay draws nothing here, so this feature writes
        // the text itself.
        return itemOverlay.shouldFunction() && itemOverlay.oaText.get() && !itemOverlay.tmOnly.get();
    }
}
