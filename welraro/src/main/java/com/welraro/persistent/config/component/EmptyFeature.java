package com.welraro.persistent.config.component;

import com.welraro.feature.Feature;

/**
 * A feature with nothing to run, shown on the config screen while no real feature is selected.
 */
public class EmptyFeature extends Feature {
    /**
     * Adds nothing to Feature; every argument goes straight to its constructor.
     */
    public EmptyFeature(String name, String description, boolean defaultEnabled, ConfigCategory category, boolean registerToggle) {
        super(name, description, defaultEnabled, category, registerToggle);
    }
}
