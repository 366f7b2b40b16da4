/*
 * Shows a list config as a read-only text widget that is filled in from the config. refresh writes
 * the item count with singular or plural wording, and builds a tooltip with one item per line
 * using String.valueOf. refresh does nothing until buildSettingWidgets has created the widget. The
 * widget sits just left of the reset slot.
 */
package com.welraro.screen.config.setting;

import com.welraro.constant.ColorInteger;
import com.welraro.persistent.config.ListConfig;
import com.welraro.screen.widget.entrylist.EntryChild;
import com.welraro.util.general.McUtils;

import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_5250;
import net.minecraft.class_7842;
import net.minecraft.class_7919;

/**
 * Row showing a list config: how many items it holds, and the items in its tooltip. The lists
 * are edited by the features that own them, so the row itself only offers the reset.
 */
public class ListSettingBuilder<E> implements SettingBuilder {
    /**
     * Label width; getTotalSuffixWidth adds the same 60 pixels.
     */
    private static final int WIDTH = 60;

    private final ListConfig<E> config;
    private class_7842 label;

    public ListSettingBuilder(ListConfig<E> config) {
        this.config = config;
    }

    @Override
    public List<EntryChild> buildSettingWidgets() {
        label = new class_7842(0, 0, WIDTH, 12, class_2561.method_43473(), McUtils.getTextRenderer());
        refresh();
        return List.of(new EntryChild(label).setXEndOffset(RESET_WIDTH + 2));
    }

    @Override
    public void refresh() {
        // Returns quietly when called before buildSettingWidgets has created the label.
        if (label == null) return;
        List<E> items = config.get();
        // One item shows "1 item"; zero or several show "0 items" or "3 items".
        label.method_25355(class_2561.method_43470(items.size() + (items.size() == 1 ? " item" : " items")).method_54663(ColorInteger.GRAY));
        class_5250 tooltip = class_2561.method_43473();
        for (int i = 0; i < items.size(); i++) {
            // Newlines go only between items, so the tooltip has no trailing blank line.
            if (i > 0) tooltip.method_27693("\n");
            tooltip.method_27693(String.valueOf(items.get(i)));
        }
        // With no items, null is passed here instead of a tooltip holding empty text.
        label.method_47400(items.isEmpty() ? null : class_7919.method_47407(tooltip));
    }

    @Override
    public int getTotalSuffixWidth(int entryWidth) {
        return RESET_WIDTH + 2 + WIDTH + getSmallSpace(entryWidth);
    }

    @Override
    public ListConfig<E> getConfig() {
        return config;
    }
}
