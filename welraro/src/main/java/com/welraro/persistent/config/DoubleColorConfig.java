/*
 * Pairs two ColorConfigImpl instances as a min colour and a max colour under one setting, each
 * persisting its own RGB and alpha. With id "bar", the stored keys are bar_min_RGB, bar_min_alpha,
 * bar_max_RGB and bar_max_alpha. The display name and description live in this class's own fields.
 * Reset and the setting builder cover both colours together.
 */
package com.welraro.persistent.config;

import com.welraro.persistent.config.component.ConfigSettingImpl;
import com.welraro.screen.config.setting.DoubleColorSettingBuilder;
import com.welraro.screen.config.setting.SettingBuilder;

import net.minecraft.class_2561;

public class DoubleColorConfig extends ConfigSettingImpl<DoubleColorConfig> {
    private String displayName;
    /**
     * Stays null until setDescription is called.
     */
    private class_2561 description;

    private final ColorConfigImpl minColorConfig;
    private final ColorConfigImpl maxColorConfig;
    private final SettingBuilder settingBuilder;

    public DoubleColorConfig(String id, int minRGB, int maxRGB) {
        // The short form gives both colours alpha 255, fully opaque.
        this(id, minRGB, 255, maxRGB, 255);
    }

    public DoubleColorConfig(String id, int minRGB, int minAlpha, int maxRGB, int maxAlpha) {
        displayName = id;
        minColorConfig = new ColorConfigImpl(id + "_min", minRGB, minAlpha);
        maxColorConfig = new ColorConfigImpl(id + "_max", maxRGB, maxAlpha);
        // Built last, after both colour parts exist.
        settingBuilder = new DoubleColorSettingBuilder(this);
    }

    public int getMinColor() {
        return minColorConfig.getColor();
    }

    public int getMaxColor() {
        return maxColorConfig.getColor();
    }

    /**
     * Ignores the stored alpha and returns the min colour's RGB with a top byte of 0xFF.
     */
    public int getMinFullOpacity() {
        return minColorConfig.getWithFullOpacity();
    }

    public int getMaxFullOpacity() {
        return maxColorConfig.getWithFullOpacity();
    }

    @Override
    public void toDefault() {
        minColorConfig.toDefault();
        maxColorConfig.toDefault();
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public class_2561 getDescription() {
        return description;
    }

    public ColorConfigImpl getMinColorConfig() {
        return minColorConfig;
    }

    public ColorConfigImpl getMaxColorConfig() {
        return maxColorConfig;
    }

    @Override
    public DoubleColorConfig setDisplayName(String displayName) {
        this.displayName = displayName;
        return this;
    }

    @Override
    public DoubleColorConfig setDescription(class_2561 description) {
        this.description = description;
        return this;
    }

    @Override
    public SettingBuilder getSettingBuilder() {
        return settingBuilder;
    }
}
