package com.welraro.persistent.config.component;

import com.welraro.core.manager.Manager;

import java.util.ArrayList;
import java.util.List;

/**
 * The config categories in creation order, and the one last selected on the config screen.
 */
public class ConfigCategoryManager extends Manager {
    private final List<ConfigCategory> categories = new ArrayList<>();
    /**
     * Public and null until something assigns it.
     */
    public ConfigCategory lastSelected;

    void addCategory(ConfigCategory category) {
        categories.add(category);
    }

    /**
     * Returns the live list, so changes made by callers affect the manager.
     */
    public List<ConfigCategory> getCategories() {
        return categories;
    }

    public int size() {
        return categories.size();
    }

    public ConfigCategory getLastSelected() {
        return lastSelected;
    }
}
