/*
 * Places two ColorWidgets sets, each with alpha, side by side for the config's minimum and maximum
 * colours. The maximum set is laid out first, at the row end beside the reset control. The minimum
 * set starts one full set width plus 6 pixels further left, and getTotalSuffixWidth adds up the
 * same pieces. refresh updates both sets once they are built.
 */
package com.welraro.screen.config.setting;

import com.welraro.persistent.config.DoubleColorConfig;
import com.welraro.screen.widget.entrylist.EntryChild;

import java.util.ArrayList;
import java.util.List;

/**
 * Row editing a minimum and a maximum colour, each as swatch, "#RRGGBB" and alpha; minimum on the
 * left.
 */
public class DoubleColorSettingBuilder implements SettingBuilder {
    private final DoubleColorConfig config;
    private ColorSettingBuilder.ColorWidgets min;
    private ColorSettingBuilder.ColorWidgets max;

    public DoubleColorSettingBuilder(DoubleColorConfig config) {
        this.config = config;
    }

    @Override
    public List<EntryChild> buildSettingWidgets() {
        min = new ColorSettingBuilder.ColorWidgets(config.getMinColorConfig(), true);
        max = new ColorSettingBuilder.ColorWidgets(config.getMaxColorConfig(), true);
        List<EntryChild> list = new ArrayList<>(max.children(RESET_WIDTH + 2));
        // One set with alpha is 92 pixels wide, so the minimum set's rightmost field sits 98
        // pixels left of the maximum set's rightmost field.
        list.addAll(min.children(RESET_WIDTH + 2 + ColorSettingBuilder.ColorWidgets.width(true) + 6));
        return list;
    }

    @Override
    public void refresh() {
        // min and max are assigned together in buildSettingWidgets, so checking min covers both.
        if (min == null) return;
        min.refresh();
        max.refresh();
    }

    @Override
    public int getTotalSuffixWidth(int entryWidth) {
        // Reset slot and gap, two 92-pixel sets, the 6-pixel gap between them and the small
        // spacing.
        return RESET_WIDTH + 2 + 2 * ColorSettingBuilder.ColorWidgets.width(true) + 6 + getSmallSpace(entryWidth);
    }

    @Override
    public DoubleColorConfig getConfig() {
        return config;
    }
}
