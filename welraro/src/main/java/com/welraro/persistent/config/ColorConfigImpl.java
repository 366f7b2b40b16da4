/*
 * Stores one colour as two persisted integer configs, an RGB part keyed id_RGB and an optional
 * alpha part keyed id_alpha, and combines them into packed ARGB ints. The public constructors
 * chain down to the four-argument one, so alpha is stored unless usingAlpha is passed as false.
 * Without an alpha part, reads fall back to full opacity. The setting builder is created last,
 * once both parts exist.
 */
package com.welraro.persistent.config;

import com.welraro.core.persistent.field.GenericDataField;
import com.welraro.persistent.config.component.ConfigSettingImpl;
import com.welraro.screen.config.setting.ColorSettingBuilder;
import com.welraro.screen.config.setting.SettingBuilder;

import java.util.function.BiConsumer;

public class ColorConfigImpl extends ConfigSettingImpl<ColorConfigImpl> implements ColorConfig {
    private final Config<Integer> rGBConfig;
    private final Config<Integer> alphaConfig;
    private final SettingBuilder settingBuilder;

    public ColorConfigImpl(String id, int defaultRGB) {
        this(id, defaultRGB, 255);
    }

    public ColorConfigImpl(String id, int defaultRGB, int defaultAlpha) {
        this(id, defaultRGB, defaultAlpha, true);
    }

    public ColorConfigImpl(String id, int defaultRGB, int defaultAlpha, boolean usingAlpha) {
        displayName = id;
        // RGB is bounded to 0..0xFFFFFF, the 24 bits that getColor and getWithFullOpacity keep.
        rGBConfig = new Config<Integer>(id + "_RGB", defaultRGB).modify(m -> m.min(0).max(0xFFFFFF));
        // When alpha is off, alphaConfig is null, so setAlpha throws a NullPointerException.
        alphaConfig = usingAlpha ? new Config<>(id + "_alpha", defaultAlpha).modify(m -> m.min(0).max(255)) : null;
        settingBuilder = new ColorSettingBuilder(this);
    }

    @Override
    public int getRGB() {
        return rGBConfig.get();
    }

    @Override
    public int getAlpha() {
        return alphaConfig == null ? 255 : alphaConfig.get();
    }

    @Override
    public int getColor() {
        // Packs alpha into the top byte: alpha 0x80 and RGB 0x00FF00 give 0x8000FF00, which is a
        // negative int.
        return (getAlpha() << 24) | (getRGB() & 0xFFFFFF);
    }

    @Override
    public int getWithFullOpacity() {
        return (0xFF << 24) | (getRGB() & 0xFFFFFF);
    }

    @Override
    public void setRGB(int RGB) {
        rGBConfig.set(RGB);
    }

    @Override
    public void setAlpha(int alpha) {
        alphaConfig.set(alpha);
    }

    @Override
    public void toDefault() {
        rGBConfig.toDefault();
        if (alphaConfig != null) {
            alphaConfig.toDefault();
        }
    }

    public ColorConfigImpl modify(BiConsumer<GenericDataField<Integer>, GenericDataField<Integer>> modification) {
        // The alpha field is passed as null when alpha is off, so any modification must check its
        // second argument.
        modification.accept(rGBConfig.data, alphaConfig == null ? null : alphaConfig.data);
        return this;
    }

    public Config<Integer> getRGBConfig() {
        return rGBConfig;
    }

    public Config<Integer> getAlphaConfig() {
        return alphaConfig;
    }

    @Override
    public SettingBuilder getSettingBuilder() {
        return settingBuilder;
    }
}
