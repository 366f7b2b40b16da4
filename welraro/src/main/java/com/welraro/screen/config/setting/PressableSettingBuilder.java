package com.welraro.screen.config.setting;

import com.welraro.persistent.config.component.VolatileConfigSetting;
import com.welraro.screen.widget.entrylist.EntryChild;

import java.util.List;

import net.minecraft.class_4264;

/**
 * Row holding one pressable widget at its end, for settings that only act (open a screen, reset
 * a session) and store nothing.
 */
public class PressableSettingBuilder implements SettingBuilder {
    private final VolatileConfigSetting<?> config;
    private final class_4264 widget;

    public PressableSettingBuilder(VolatileConfigSetting<?> config, class_4264 widget) {
        this.config = config;
        this.widget = widget;
    }

    /**
     * The same widget is shown by every row built, so it keeps its state across rebuilds.
     */
    @Override
    public List<EntryChild> buildSettingWidgets() {
        // No reset space is kept, because volatile settings get no reset button. The widget sits 2
        // pixels from the end.
        return List.of(new EntryChild(widget).setXEndOffset(2));
    }

    @Override
    public int getTotalSuffixWidth(int entryWidth) {
        // Uses the widget's width as it is when asked, so the reserved space follows the widget.
        return 2 + widget.method_25368() + getSmallSpace(entryWidth);
    }

    @Override
    public VolatileConfigSetting<?> getConfig() {
        return config;
    }
}
