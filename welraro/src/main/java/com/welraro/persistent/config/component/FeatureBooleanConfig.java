package com.welraro.persistent.config.component;

import com.welraro.core.persistent.field.GenericDataField;
import com.welraro.feature.Feature;
import com.welraro.persistent.config.GenericConfig;

/**
 * Adds additional conditionality to the GenericConfig class for use in Features by adding a reference to its parent Feature.
 */
public class FeatureBooleanConfig extends GenericConfig<Boolean, GenericDataField<Boolean>, FeatureBooleanConfig> implements ConfigSetting<FeatureBooleanConfig> {
    /**
     * The parent feature gates this option in shouldFunction.
     */
    private final Feature feature;

    public FeatureBooleanConfig(String key, Boolean defaultValue, Feature feature) {
        super(key, defaultValue);

        this.feature = feature;
    }

    /**
     * True only when this option is on and its feature also functions.
     */
    public boolean shouldFunction() {
        return this.get() && feature.shouldFunction();
    }
}
