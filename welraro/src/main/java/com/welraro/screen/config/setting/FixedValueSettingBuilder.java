/*
 * Lets a row cycle an enum config through its constants. Each press gets the enum type from the
 * current value, sets the constant whose ordinal is one higher (wrapping with the modulus), and
 * refreshes. refresh labels the button with the constant's getName and puts its text description
 * in the tooltip, or its plain description when there is no text description.
 */
package com.welraro.screen.config.setting;

import com.welraro.constant.ColorInteger;
import com.welraro.persistent.config.FixedValueConfig;
import com.welraro.screen.widget.entrylist.EntryChild;
import com.welraro.util.text.TextBlock;

import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_4185;
import net.minecraft.class_7919;

/**
 * Row choosing one constant of an enum: one button showing the current constant's name; pressing
 * it moves to the next constant, after the last back to the first.
 */
public class FixedValueSettingBuilder<E extends Enum<E> & FixedValueConfig.FixedValueEnum<E>> implements SettingBuilder {
    /**
     * Button width; getTotalSuffixWidth adds the same 80 pixels.
     */
    private static final int WIDTH = 80;

    private final FixedValueConfig<E> config;
    private class_4185 button;

    public FixedValueSettingBuilder(FixedValueConfig<E> config) {
        this.config = config;
    }

    @Override
    public List<EntryChild> buildSettingWidgets() {
        button = class_4185.method_46430(class_2561.method_43473(), b -> {
            // Uses getDeclaringClass rather than getClass, because a constant with its own body
            // belongs to an anonymous subclass, and getEnumConstants on that subclass returns
            // null.
            E[] values = config.get().getDeclaringClass().getEnumConstants();
            // With three constants, ordinal 2 gives (2 + 1) % 3 = 0, which is back to the first
            // constant.
            config.set(values[(config.get().ordinal() + 1) % values.length]);
            refresh();
        }).method_46434(0, 0, WIDTH, 14).method_46431();
        // The button starts with empty text; this sets its first label and tooltip.
        refresh();
        return List.of(new EntryChild(button).setXEndOffset(RESET_WIDTH + 2));
    }

    @Override
    public void refresh() {
        if (button == null) return;
        E value = config.get();
        button.method_25355(class_2561.method_43470(value.getName()));
        TextBlock block = value.getTextDescription();
        // A formatted TextBlock description takes precedence; the plain description string, in
        // grey, is used only when there is none.
        class_2561 tooltip = block != null ? block.toText()
                : class_2561.method_43470(value.getDescription()).method_54663(ColorInteger.GRAY);
        button.method_47400(class_7919.method_47407(tooltip));
    }

    @Override
    public int getTotalSuffixWidth(int entryWidth) {
        return RESET_WIDTH + 2 + WIDTH + getSmallSpace(entryWidth);
    }

    @Override
    public FixedValueConfig<E> getConfig() {
        return config;
    }
}
