/*
 * Wraps a 100 by 12 text button, aligned to its end, into a pressable setting tied to a volatile
 * config setting, passing the given colours and press callback through to the button.
 */
package com.welraro.screen.config.setting;

import com.welraro.persistent.config.component.VolatileConfigSetting;
import com.welraro.screen.widget.TextButtonWidget;

import java.util.function.Consumer;

import net.minecraft.class_2561;

public class TextButtonSettingBuilder extends PressableSettingBuilder {
    public TextButtonSettingBuilder(VolatileConfigSetting<?> config, class_2561 text, int idleColor, int selectedColor, Consumer<TextButtonWidget> onPress) {
        super(config, new TextButtonWidget(100, 12, text, idleColor, selectedColor, onPress).setAlignment(TextButtonWidget.Alignment.END));
    }
}
