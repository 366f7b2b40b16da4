/*
 * Builds one text field bound to a string config for a settings entry. Each edit is written to the
 * config as it is typed, and if the config then holds something other than the typed text, the
 * field is reset to the stored value. The field only exists after buildSettingWidgets, so refresh
 * depends on that call coming first. The reported suffix width reserves room for the field plus a
 * margin that scales with the entry width.
 */
package com.welraro.screen.config.setting;

import com.welraro.persistent.config.Config;
import com.welraro.screen.widget.entrylist.EntryChild;
import com.welraro.util.general.McUtils;

import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_342;

public class StringSettingBuilder implements SettingBuilder {
    /**
     * Fraction of the entry width left free at the right end; used both as the child's end offset
     * and in getTotalSuffixWidth so the two agree.
     */
    private static final float suffixSpace = 0.025f;

    private int width = 100;
    private int height = 15;
    private final Config<String> config;
    private class_342 textField;

    public StringSettingBuilder(Config<String> config) {
        this.config = config;
    }

    @Override
    public List<EntryChild> buildSettingWidgets() {
        textField = new class_342(McUtils.getTextRenderer(), width, height, class_2561.method_43473());
        textField.method_1863(text -> {
            // Empty text shows a placeholder hint, and any other text clears it.
            if (text.isEmpty()) {
                textField.method_1887("Type...");
            } else {
                textField.method_1887(null);
            }
            config.set(text);
            // The config may reject or adjust the value; show what it actually stored
            if (!config.get().equals(text)) {
                refresh();
            }
        });
        textField.method_1880(200);
        textField.method_1852(config.get());
        return List.of(new EntryChild(textField).setXEndOffsetPc(suffixSpace).setFocusableOnClick(true));
    }

    @Override
    public void refresh() {
        // Uses the field created by buildSettingWidgets, so calling this before a build would
        // reach a null field.
        SettingBuilder.super.refresh();
        textField.method_1852(config.get());
    }

    @Override
    public int getTotalSuffixWidth(int entryWidth) {
        // Example: entryWidth 400 gives (int)(0.025 * 400) = 10, plus the default width of 100,
        // plus the small space from SettingBuilder.
        return (int) (suffixSpace * entryWidth) + width + getSmallSpace(entryWidth);
    }

    public StringSettingBuilder setWidth(int width) {
        this.width = width;
        return this;
    }

    public StringSettingBuilder setHeight(int height) {
        this.height = height;
        return this;
    }

    @Override
    public Config<String> getConfig() {
        return config;
    }
}
