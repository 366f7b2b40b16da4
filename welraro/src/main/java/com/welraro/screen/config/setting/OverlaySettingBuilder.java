/*
 * Combines an overlay's enabled toggle with an Edit button. The toggle comes from the
 * BooleanSettingBuilder that the enabled config already owns. Building, refresh and width are
 * delegated to that builder, so the toggle behaves as it does on its own row, and the Edit button
 * is placed to its left. The cast requires that setting builder to be a BooleanSettingBuilder; any
 * other type throws ClassCastException when this builder is constructed.
 */
package com.welraro.screen.config.setting;

import com.welraro.constant.ColorInteger;
import com.welraro.persistent.config.OverlayConfig;
import com.welraro.screen.config.OverlayManagementScreen;
import com.welraro.screen.widget.TextButtonWidget;
import com.welraro.screen.widget.entrylist.EntryChild;
import com.welraro.util.general.McUtils;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;

/**
 * Overlay row: the overlay's on/off button and an "Edit" button opening the overlay screen with
 * this overlay selected.
 */
public class OverlaySettingBuilder implements SettingBuilder {
    private static final int EDIT_WIDTH = 30;

    private final OverlayConfig config;
    private final BooleanSettingBuilder enabled;

    public OverlaySettingBuilder(OverlayConfig config) {
        this.config = config;
        // The same builder instance can also build the enabled config's own row; each of its
        // buildSettingWidgets calls replaces its button, so only the latest button gets refreshed.
        this.enabled = (BooleanSettingBuilder) config.getEnabledConfig().getSettingBuilder();
    }

    @Override
    public List<EntryChild> buildSettingWidgets() {
        List<EntryChild> list = new ArrayList<>(enabled.buildSettingWidgets());
        TextButtonWidget edit = new TextButtonWidget(EDIT_WIDTH, 12, class_2561.method_30163("Edit"), ColorInteger.GRAY, ColorInteger.AQUA,
                b -> McUtils.setScreen(new OverlayManagementScreen(config)));
        // Takes the toggle part alone by removing the reset slot and gap from the toggle builder's
        // suffix width; with entry width 0 this is its 50-pixel width plus getSmallSpace(0).
        int enabledWidth = enabled.getTotalSuffixWidth(0) - RESET_WIDTH - 2;
        // Places the Edit button 4 pixels left of the toggle part.
        list.add(new EntryChild(edit).setXEndOffset(RESET_WIDTH + 2 + enabledWidth + 4));
        return list;
    }

    @Override
    public void refresh() {
        enabled.refresh();
    }

    @Override
    public int getTotalSuffixWidth(int entryWidth) {
        // The toggle's full suffix width plus the Edit button and its 4-pixel gap.
        return enabled.getTotalSuffixWidth(entryWidth) + EDIT_WIDTH + 4;
    }

    @Override
    public OverlayConfig getConfig() {
        return config;
    }
}
