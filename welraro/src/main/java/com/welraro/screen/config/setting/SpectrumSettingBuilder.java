/*
 * Builds the spectrum setting's row and keeps its widgets in fields, so refresh can redraw them
 * from the config whenever a button changes it. buildSettingWidgets must run first: it creates the
 * widgets, places each one as an offset from the row's end, and calls refresh once. The inherited
 * reset button and each of this row's buttons call refresh after changing the config.
 */
package com.welraro.screen.config.setting;

import com.welraro.constant.ColorInteger;
import com.welraro.persistent.config.SpectrumConfig;
import com.welraro.screen.widget.TextButtonWidget;
import com.welraro.screen.widget.entrylist.EntryChild;
import com.welraro.util.general.McUtils;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_7842;
import net.minecraft.class_7919;

/**
 * Spectrum row, left to right: interpolation switch, the minimum colour, the node count with
 * "-" (drops the last node) and "+" (adds a white node, up to the maximum), the maximum colour.
 */
public class SpectrumSettingBuilder implements SettingBuilder {
    /**
     * Widths in pixels: the "-" and "+" buttons, the node count label and the interpolation
     * switch.
     */
    private static final int BUTTON = 10;
    private static final int COUNT = 20;
    private static final int INTERPOLATE = 14;

    private final SpectrumConfig config;
    /**
     * These widget fields are null until buildSettingWidgets runs, and they are replaced on every
     * rebuild.
     */
    private ColorSettingBuilder.ColorWidgets min;
    private ColorSettingBuilder.ColorWidgets max;
    private class_7842 count;
    private TextButtonWidget interpolate;

    public SpectrumSettingBuilder(SpectrumConfig config) {
        this.config = config;
    }

    @Override
    public List<EntryChild> buildSettingWidgets() {
        int colorWidth = ColorSettingBuilder.ColorWidgets.width(false);
        min = new ColorSettingBuilder.ColorWidgets(config.getMinColorConfig(), false);
        max = new ColorSettingBuilder.ColorWidgets(config.getMaxColorConfig(), false);
        count = new class_7842(0, 0, COUNT, 12, class_2561.method_43473(), McUtils.getTextRenderer());
        TextButtonWidget remove = new TextButtonWidget(BUTTON, 12, class_2561.method_30163("-"), ColorInteger.GRAY, ColorInteger.WHITE, b -> {
            int size = config.getNodes().size();
            // With no nodes left, the "-" button changes nothing and only refreshes the row.
            if (size > 0) config.removeNode(size - 1);
            refresh();
        });
        TextButtonWidget add = new TextButtonWidget(BUTTON, 12, class_2561.method_30163("+"), ColorInteger.GRAY, ColorInteger.WHITE, b -> {
            // addNode gives false when the spectrum already holds its maximum number of nodes, so
            // the node count stays the same.
            if (!config.addNode()) McUtils.sendError("At most " + config.getMaxNodes() + " nodes");
            refresh();
        });
        interpolate = new TextButtonWidget(INTERPOLATE, 12, class_2561.method_43473(), ColorInteger.GRAY, ColorInteger.WHITE, b -> {
            config.getInterpolate().set(!config.getInterpolate().get());
            refresh();
        });
        // Offsets run leftwards from the row's end, after the reset button and a 2-pixel gap. Max
        // sits at 12. Add sits at 16 + colorWidth, the count one button and 1 pixel further on,
        // and remove after the count plus 1 more pixel. Min sits at 62 + colorWidth, and
        // interpolate 4 pixels past min.
        int x = RESET_WIDTH + 2;
        List<EntryChild> list = new ArrayList<>(max.children(x));
        x += colorWidth + 4;
        list.add(new EntryChild(add).setXEndOffset(x));
        list.add(new EntryChild(count).setXEndOffset(x + BUTTON + 1));
        list.add(new EntryChild(remove).setXEndOffset(x + BUTTON + COUNT + 2));
        x += 2 * BUTTON + COUNT + 2 + 4;
        list.addAll(min.children(x));
        list.add(new EntryChild(interpolate).setXEndOffset(x + colorWidth + 4));
        // The count label and the switch are created with empty text, so this first refresh fills
        // them in.
        refresh();
        return list;
    }

    @Override
    public void refresh() {
        // The reset button may call refresh before any widget is built, and min is set together
        // with the other widget fields.
        if (min == null) return;
        min.refresh();
        max.refresh();
        count.method_25355(class_2561.method_43470(String.valueOf(config.getNodes().size())));
        count.method_47400(class_7919.method_47407(class_2561.method_43470("Colour nodes between the minimum and the maximum").method_54663(ColorInteger.GRAY)));
        boolean on = config.getInterpolate().get();
        interpolate.method_25355(class_2561.method_43470(on ? "\u2248" : "|").method_54663(on ? ColorInteger.GREEN : ColorInteger.RED));
        interpolate.method_47400(class_7919.method_47407(class_2561.method_43470("Click to " + (on ? "disable" : "enable") + " color interpolation").method_54663(ColorInteger.GRAY)));
    }

    @Override
    public int getTotalSuffixWidth(int entryWidth) {
        // This must equal the interpolation switch's offset plus its width: (66 + 2 × colorWidth)
        // + 14 = 80 + 2 × colorWidth, plus the small space.
        return RESET_WIDTH + 2 + 2 * ColorSettingBuilder.ColorWidgets.width(false) + 2 * BUTTON + COUNT + 2 + INTERPOLATE + 12 + getSmallSpace(entryWidth);
    }

    @Override
    public SpectrumConfig getConfig() {
        return config;
    }
}
