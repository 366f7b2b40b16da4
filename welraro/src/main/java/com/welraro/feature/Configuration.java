/*
 * Feature subtype for configuration entries, created either under a parent feature or directly
 * inside a config category.
 */
package com.welraro.feature;

import com.welraro.persistent.config.component.ConfigCategory;
import com.welraro.util.text.render.AbstractRenderNode;

public class Configuration extends Feature {

    public Configuration(String displayName, String description, Feature parent) {
        super(displayName, description, parent);
    }

    public Configuration(String displayName, String description, ConfigCategory category) {
        // Delegates to the icon constructor with a null icon.
        this(null, displayName, description, category);
    }

    /**
     * Lets subclasses supply an icon. The two boolean arguments passed to Feature are fixed here
     * as true and false.
     */
    protected Configuration(AbstractRenderNode<?> icon, String displayName, String description, ConfigCategory category) {
        super(icon, displayName, description, true, category, false);
    }
}
