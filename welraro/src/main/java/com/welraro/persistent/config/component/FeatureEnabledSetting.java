/*
 * Presents a Boolean Config as a feature's enable toggle. Reading the value and resetting it are
 * delegated to that config. The display name adds " Enabled" to the parent's name, so a parent
 * named "Sprint" shows as "Sprint Enabled". The description is fixed text.
 */
package com.welraro.persistent.config.component;

import com.welraro.constant.ColorInteger;
import com.welraro.persistent.config.Config;
import com.welraro.screen.config.setting.BooleanSettingBuilder;
import com.welraro.screen.config.setting.SettingBuilder;

import net.minecraft.class_2561;

public class FeatureEnabledSetting extends ConfigSettingImpl<FeatureEnabledSetting> {
    private final Config<Boolean> parent;
    private final BooleanSettingBuilder builder;

    public FeatureEnabledSetting(Config<Boolean> parent) {
        this.parent = parent;
        this.builder = new BooleanSettingBuilder(parent);
        this.builder.setToggleActionPhrase("this feature");
    }

    public boolean get() {
        return parent.get();
    }

    @Override
    public String getDisplayName() {
        return parent.getDisplayName() + " Enabled";
    }

    @Override
    public FeatureEnabledSetting setDescription(class_2561 description) {
        // The argument is ignored, so getDescription always returns the fixed "Enable this
        // feature" text.
        return this;
    }

    @Override
    public class_2561 getDescription() {
        return class_2561.method_43470("Enable this feature").method_54663(ColorInteger.GRAY);
    }

    @Override
    public SettingBuilder getSettingBuilder() {
        return builder;
    }

    @Override
    public void toDefault() {
        parent.toDefault();
    }
}
