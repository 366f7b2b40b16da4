/*
 * Builds the controls at the right end of a feature's row and the row's indented, coloured name.
 * buildSettingWidgets places an optional toggle button at the row end and, for features that
 * canFavorite, a star to its left. It then calls refresh, which reads the feature toggle and the
 * favourite flag into each button's label and tooltip. Both buttons change state on the Feature
 * itself and then refresh. getConfig hands out the feature toggle, and getTotalSuffixWidth adds
 * the same widths used for placement.
 */
package com.welraro.screen.config.setting;

import com.welraro.constant.ColorInteger;
import com.welraro.feature.Feature;
import com.welraro.persistent.config.Config;
import com.welraro.screen.widget.Describable;
import com.welraro.screen.widget.TextButtonWidget;
import com.welraro.screen.widget.entrylist.EntryChild;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_4185;
import net.minecraft.class_7919;

/**
 * A feature's row in the feature list: its name, indented by its depth under its root and grey
 * while disabled, a favourite star for root features and, when it has its own toggle, an ON/OFF
 * button. The same builder is the feature toggle's setting builder, so a toggle change refreshes
 * the row.
 */
public class FeatureSettingBuilder implements SettingBuilder {
    /**
     * Pixel widths of the toggle and the star; placement and getTotalSuffixWidth must use the same
     * values.
     */
    private static final int TOGGLE_WIDTH = 26;
    private static final int STAR_WIDTH = 10;

    private final Feature feature;
    private final boolean hasToggle;
    /**
     * Each stays null when its button is not built, and refresh skips whichever is null.
     */
    private class_4185 toggle;
    private TextButtonWidget star;

    public FeatureSettingBuilder(Feature feature) {
        // Defaults to showing the toggle button.
        this(feature, true);
    }

    public FeatureSettingBuilder(Feature feature, boolean hasToggle) {
        this.feature = feature;
        this.hasToggle = hasToggle;
    }

    /**
     * No reset button: a feature row is not a setting row.
     */
    @Override
    public List<EntryChild> buildWidgets() {
        return buildSettingWidgets();
    }

    @Override
    public List<EntryChild> buildSettingWidgets() {
        List<EntryChild> list = new ArrayList<>();
        // Offsets start only 2 pixels from the row end, because buildWidgets adds no reset
        // control; each control moves the next one left by its width plus 2.
        int x = 2;
        if (hasToggle) {
            toggle = class_4185.method_46430(class_2561.method_43473(), b -> {
                // Fetched from the feature on every press rather than stored, so the button always
                // acts on the toggle the feature returns at that moment.
                Config<Boolean> config = feature.getFeatureToggle();
                config.set(!config.get());
                refresh();
            }).method_46434(0, 0, TOGGLE_WIDTH, 14).method_46431();
            list.add(new EntryChild(toggle).setXEndOffset(x));
            x += TOGGLE_WIDTH + 2;
        }
        if (feature.canFavorite()) {
            // The star sits 2 + 28 = 30 pixels from the row end when there is a toggle, and 2
            // pixels when there is not.
            star = new TextButtonWidget(STAR_WIDTH, 12, class_2561.method_43473(), ColorInteger.GRAY, ColorInteger.YELLOW, b -> {
                feature.setFavorite(!feature.isFavorite());
                refresh();
            });
            list.add(new EntryChild(star).setXEndOffset(x));
        }
        // Both buttons are created with empty text; this sets their first labels and tooltips.
        refresh();
        return list;
    }

    @Override
    public Describable getDescribable() {
        // Two spaces per depth level, so a depth-2 name starts with four spaces. Grey applies
        // while the feature is disabled; otherwise the feature's own colour is used, with -1
        // falling back to white.
        return () -> class_2561.method_43470("  ".repeat(feature.getDepth()) + feature.getDisplayName())
                .method_54663(!feature.isEnabled() ? ColorInteger.GRAY : feature.getColor() != -1 ? feature.getColor() : ColorInteger.WHITE);
    }

    @Override
    public void refresh() {
        // A feature can return a null toggle even when this row has a toggle button; the button
        // then keeps its empty label.
        if (toggle != null && feature.getFeatureToggle() != null) {
            boolean on = feature.getFeatureToggle().get();
            toggle.method_25355(class_2561.method_43470(on ? "ON" : "OFF").method_54663(on ? ColorInteger.GREEN : ColorInteger.RED));
            toggle.method_47400(class_7919.method_47407(class_2561.method_43470("Click to " + (on ? "disable " : "enable ") + feature.getDisplayName()).method_54663(ColorInteger.GRAY)));
        }
        if (star != null) {
            boolean fav = feature.isFavorite();
            // Filled star when the feature is a favourite, hollow star otherwise.
            star.method_25355(class_2561.method_43470(fav ? "\u2605" : "\u2606").method_54663(fav ? ColorInteger.YELLOW : ColorInteger.GRAY));
            star.method_47400(class_7919.method_47407(class_2561.method_43470(fav ? "Remove from favorites" : "Add to favorites").method_54663(ColorInteger.YELLOW)));
        }
    }

    @Override
    public int getTotalSuffixWidth(int entryWidth) {
        // Matches the placement: 2, plus 28 for the toggle, plus 12 for the star; a feature with
        // both needs 42 plus the small spacing.
        return 2 + (hasToggle ? TOGGLE_WIDTH + 2 : 0) + (feature.canFavorite() ? STAR_WIDTH + 2 : 0) + getSmallSpace(entryWidth);
    }

    @Override
    public Config<Boolean> getConfig() {
        return feature.getFeatureToggle();
    }
}
