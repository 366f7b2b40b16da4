package com.welraro.persistent.config.component;

import com.welraro.core.manager.Managers;

/**
 * Container for all ConfigCategory declarations. To add a new ConfigCategory, simply add a public static field.
 */
public class ConfigCategories {
    /**
     * ALL is declared first so it is registered with the manager before any other category, which
     * keeps it at index zero in the manager's list.
     */
    static final ConfigCategory ALL = ConfigCategory.create("All"); // Displayed category should be first on this list

    static {
        // Runs right after ALL is created, so the config screen starts with ALL selected.
        Managers.configCategory.lastSelected = ALL;
    }

    /**
     * Each create call registers the category with the manager, so declaration order here is the
     * button order.
     */
    public static final ConfigCategory ACCESS = ConfigCategory.create("Accessibility");
    public static final ConfigCategory BUILD_GEAR = ConfigCategory.create("Build & Gear");
    public static final ConfigCategory CHAT = ConfigCategory.create("Chat");
    public static final ConfigCategory COMMUNICATION = ConfigCategory.create("Communication");
    public static final ConfigCategory LOOTRUN = ConfigCategory.create("Lootrun");
    public static final ConfigCategory PLAYER = ConfigCategory.create("Player");
    public static final ConfigCategory PROF = ConfigCategory.create("Professions");
    public static final ConfigCategory RAID = ConfigCategory.create("Raid");
    public static final ConfigCategory UI = ConfigCategory.create("UI");
    public static final ConfigCategory UNCATEGORIZED = ConfigCategory.create("Uncategorized");
}
