/*
 * Replaces the tooltips of Wynncraft items with decorated versions chosen by which modifier keys
 * are held. getType maps the current Shift/Ctrl combination to one of four KeybindOptions
 * settings, and from there to a StatsStyle.Type, or to null for NONE. The tooltip handler asks
 * CachedWynnItem for a decorated tooltip of that type. The scroll handler forwards wheel movement
 * to the cached item, but only for the two scrollable types. Closing a container clears the shared
 * tooltip cache.
 */
package com.welraro.feature.item.wynn;

import com.welraro.core.event.EventHandler;
import com.welraro.core.event.EventPriority;
import com.welraro.core.event.Phase;
import com.welraro.feature.Feature;
import com.welraro.mixin.events.ContainerEvents;
import com.welraro.mixin.events.MouseEvents;
import com.welraro.persistent.config.FixedValueConfig;
import com.welraro.util.general.McUtils;
import com.welraro.wynncraft.item.CachedWynnItem;
import com.welraro.wynncraft.item.visualizer.args.StatsStyle;

import java.util.List;

import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_465;

import org.jspecify.annotations.Nullable;

public class StatsTooltipFeature extends Feature {
    /**
     * One setting per modifier combination, read only through getType. Each holds a KeybindOptions
     * value whose type decides which decoration is shown.
     */
    private final FixedValueConfig<KeybindOptions> holdingNothing, holdingShift, holdingCtrl, holdingShiftCtrl;

    public StatsTooltipFeature(Feature parent) {
        super("Decorate Item Tooltip",
                """
                        Modifies tooltips of Wynncraft items to reorder stats, show stats & overall percentage and more
                        Style customizable via parent configuration "Wynncraft Item"
                        Information to display while holding certain keybinds can be customized below""",
                true, parent);
        addAuthors("ExampleDev");

        createTitle("Keybind Options");
        // Defaults are PERCENTAGE with no key, MIN_MAX with Shift, ROLL_CHANCES with Ctrl and
        // WEIGHTS with Shift+Ctrl. TRUE_ROLLS and NONE are reachable only by changing one of these
        // settings.
        holdingNothing = createFixedValueConfig("holdingNothing", KeybindOptions.PERCENTAGE)
                .setDisplayName("Default")
                .setDescription("Information to show when no additional keybinds are pressed");
        holdingShift = createFixedValueConfig("holdingShift", KeybindOptions.MIN_MAX)
                .setDisplayName("Shift")
                .setDescription("Information to show when holding Shift");
        holdingCtrl = createFixedValueConfig("holdingCtrl", KeybindOptions.ROLL_CHANCES)
                .setDisplayName("Ctrl")
                .setDescription("Information to show when holding Ctrl");
        holdingShiftCtrl = createFixedValueConfig("holdingShiftCtrl", KeybindOptions.WEIGHTS)
                .setDisplayName("Shift + Ctrl")
                .setDescription("Information to show when holding Shift & Ctrl");
    }

    @EventHandler(phase = Phase.PRE)
    public void onDrawItemTooltip(ContainerEvents.DrawItemTooltip event) {
        StatsStyle.Type type = getType();
        // A null type means the active key combination is set to NONE, so the original tooltip is
        // left as it is.
        if (type == null) return;

        // Passing true asks fromItem for the cached entry of this stack. An empty Optional,
        // meaning the stack is not handled as a Wynn item, leaves the tooltip untouched.
        CachedWynnItem cachedVisuals = CachedWynnItem.fromItem(event.getItem(), true).orElse(null);

        if (cachedVisuals == null) return;

        // The text is replaced only when the cached item yields a decoration for this type;
        // otherwise the event keeps its own lines.
        cachedVisuals.getDecorateTooltip(type).ifPresent(b -> event.setText(b.getList()));
    }

    /**
     * Runs at HIGH priority in PRE, while the page-scroll handler in WynnItemConfig uses the
     * default priority. This handler cancels the event only when it actually consumes the scroll.
     */
    @EventHandler(phase = Phase.PRE, priority = EventPriority.HIGH)
    public void onMouseScroll(MouseEvents.Scroll event) {
        StatsStyle.Type type = getType();
        if (type == null) return;

        // Only ROLL_CHANCE and WEIGHT_DISTRIBUTION have a value that can be selected by scrolling.
        // For every other type the wheel is left for other handlers, such as page scrolling.
        if (!List.of(StatsStyle.Type.ROLL_CHANCE, StatsStyle.Type.WEIGHT_DISTRIBUTION)
                .contains(type)) return;

        class_310 mc = McUtils.getMinecraft();

        class_1799 stack = null;

        // stack stays null unless the open screen is a class_465 with a non-null field_2787 slot.
        if (mc.field_1755 instanceof class_465<?> screen) {
            class_1735 slot = screen.field_2787;
            if (slot != null) stack = slot.method_7677();
        }

        if (stack == null) return;

        CachedWynnItem.fromItem(stack, true).ifPresent(cachedWynnItem -> {
            // The vertical amount is handed to the cached item together with the active type.
            // Cancelling the event and playing the click sound happen only in this branch, that
            // is, only when the stack resolved to a cached Wynn item.
            cachedWynnItem.scrolled(type, event.getVerticalAmount());

            event.cancel();
            class_2960 id = class_2960.method_60656("wynn.ui.click");
            McUtils.playSound(id, 1.0f, 1.0f);
        });
    }

    @EventHandler(phase = Phase.POST)
    public void onCloseGui(ContainerEvents.Close e) {
        // Runs in POST after each container close and drops all cached tooltip state.
        CachedWynnItem.clearTooltipCache();
    }

    private StatsStyle.@Nullable Type getType() {
        StatsStyle.Type type;
        // The combined check must come first, because with both keys down the Ctrl-only branch
        // would otherwise match. With the defaults, Shift+Ctrl gives WEIGHTS and so
        // WEIGHT_DISTRIBUTION, while Shift alone gives MIN_MAX and so ROLL_RANGE.
        if (McUtils.hasControlDown() && McUtils.hasShiftDown()) type = holdingShiftCtrl.get().getType();
        else if (McUtils.hasControlDown()) type = holdingCtrl.get().getType();
        else if (McUtils.hasShiftDown()) type = holdingShift.get().getType();
        else type = holdingNothing.get().getType();

        return type;
    }

    public enum KeybindOptions implements FixedValueConfig.FixedValueEnum<KeybindOptions> {
        /**
         * NONE carries a null type, which getType returns unchanged so that the feature skips
         * decoration for that combination.
         */
        NONE("None", "Do not decorate tooltip", null),
        PERCENTAGE("Roll Percentage", "Display the percentage of the rolls according to Min & Max value", StatsStyle.Type.PERCENTAGE),
        MIN_MAX("Min & Max Values", "Show minimum and maximum values for each stat", StatsStyle.Type.ROLL_RANGE),
        ROLL_CHANCES("Roll Chances",
                """
                        Show chances to increase and decrease this stat upon rerolling, and the chance for rolling perfect
                        Scroll while holding keybind to select an amplifier modification""",
                StatsStyle.Type.ROLL_CHANCE),
        TRUE_ROLLS("True Roll Range", "Show the range of true rolls for this stat", StatsStyle.Type.TRUE_ROLL_RANGE),
        WEIGHTS("Item Weights",
                """
                        Display the item weights
                        Choose weighting preference in Wynncraft Item
                        Scroll while holding keybind to select scales
                        """,
                StatsStyle.Type.WEIGHT_DISTRIBUTION);


        /**
         * name and description are returned through the FixedValueEnum methods; type is the
         * StatsStyle.Type that getType hands to the event handlers.
         */
        private final String name, description;
        private final StatsStyle.Type type;

        KeybindOptions(String name, String description, StatsStyle.Type type) {
            this.name = name;
            this.description = description;
            this.type = type;
        }

        @Override
        public String getName() {
            return this.name;
        }

        @Override
        public String getDescription() {
            return description;
        }

        public StatsStyle.Type getType() {
            return type;
        }
    }
}
