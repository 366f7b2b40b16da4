/*
 * Builds a section heading row that has no controls. Its title is given as centred, so
 * SettingEntryList keeps it rather than swapping in a plain name, and the row has no reset button
 * because its setting is volatile.
 */
package com.welraro.screen.config.setting;

import com.welraro.constant.ColorInteger;
import com.welraro.persistent.config.component.VolatileConfigSetting;
import com.welraro.screen.widget.entrylist.EntryChild;

import java.util.List;

import net.minecraft.class_2561;

/**
 * Section title row: the setting's name centred, bold and yellow, with no widgets.
 */
public class TitleSettingBuilder implements SettingBuilder {
    private final VolatileConfigSetting<?> config;

    public TitleSettingBuilder(VolatileConfigSetting<?> config) {
        this.config = config;
    }

    @Override
    public List<EntryChild> buildSettingWidgets() {
        return List.of();
    }

    @Override
    public EntryTitle getEntryTitle() {
        // The width function gives 0 because the row reserves no space at its end for widgets.
        return new EntryTitle(() -> class_2561.method_43470(config.getDisplayName())
                .method_27694(style -> style.method_10982(true)).method_54663(ColorInteger.YELLOW), w -> 0, true);
    }

    @Override
    public int getTotalSuffixWidth(int entryWidth) {
        return 0;
    }

    @Override
    public VolatileConfigSetting<?> getConfig() {
        return config;
    }
}
