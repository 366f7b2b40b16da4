/*
 * Shows a Boolean config as one button and keeps that button in step with the config.
 * buildSettingWidgets creates the button. Pressing it writes the negation of the current value and
 * then calls refresh, which rereads the config for the label and tooltip. The button sits
 * RESET_WIDTH + 2 pixels from the row end, leaving that slot for the reset control, and
 * getTotalSuffixWidth counts the same pieces.
 */
package com.welraro.screen.config.setting;

import com.welraro.constant.ColorInteger;
import com.welraro.persistent.config.GenericConfig;
import com.welraro.screen.widget.entrylist.EntryChild;

import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_4185;
import net.minecraft.class_7919;

/**
 * On/off row: one button showing the state; pressing it flips the config.
 */
public class BooleanSettingBuilder implements SettingBuilder {
    /**
     * Button width in pixels; getTotalSuffixWidth adds the same value, so the two must change
     * together.
     */
    private static final int WIDTH = 50;

    private final GenericConfig<Boolean, ?, ?> config;
    /**
     * Ends the tooltip text, so by default it reads "Click to disable this setting" or "Click to
     * enable this setting".
     */
    private String toggleActionPhrase = "this setting";
    /**
     * Null until buildSettingWidgets runs; each build replaces it, so refresh only updates the
     * most recently built button.
     */
    private class_4185 button;

    public BooleanSettingBuilder(GenericConfig<Boolean, ?, ?> config) {
        this.config = config;
    }

    /**
     * What the tooltip says is switched, e.g. "this overlay".
     */
    public BooleanSettingBuilder setToggleActionPhrase(String toggleActionPhrase) {
        this.toggleActionPhrase = toggleActionPhrase;
        return this;
    }

    @Override
    public List<EntryChild> buildSettingWidgets() {
        button = class_4185.method_46430(label(), b -> {
            // The config may refuse the change (a change requirement); the button shows what it kept
            config.set(!config.get());
            refresh();
        }).method_46434(0, 0, WIDTH, 14).method_46431();
        refresh();
        return List.of(new EntryChild(button).setXEndOffset(RESET_WIDTH + 2));
    }

    private class_2561 label() {
        return config.get()
                ? class_2561.method_43470("Enabled").method_54663(ColorInteger.GREEN)
                : class_2561.method_43470("Disabled").method_54663(ColorInteger.RED);
    }

    @Override
    public void refresh() {
        // Returns quietly when called before buildSettingWidgets has created the button.
        if (button == null) return;
        button.method_25355(label());
        button.method_47400(class_7919.method_47407(class_2561.method_43470(
                "Click to " + (config.get() ? "disable " : "enable ") + toggleActionPhrase).method_54663(ColorInteger.GRAY)));
    }

    @Override
    public int getTotalSuffixWidth(int entryWidth) {
        // Reset slot, its 2-pixel gap, the 50-pixel button and the small spacing, matching where
        // the button is placed.
        return RESET_WIDTH + 2 + WIDTH + getSmallSpace(entryWidth);
    }

    @Override
    public GenericConfig<Boolean, ?, ?> getConfig() {
        return config;
    }
}
