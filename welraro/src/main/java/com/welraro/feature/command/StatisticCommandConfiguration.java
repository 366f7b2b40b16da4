package com.welraro.feature.command;

import com.welraro.feature.Configuration;
import com.welraro.persistent.config.Config;
import com.welraro.persistent.config.component.ConfigCategories;

/**
 * Settings of the statistics command. It has no toggle of its own; the command reads them when it
 * builds a card.
 */
public class StatisticCommandConfiguration extends Configuration {

    /**
     * Migrated from the legacy key "statsNumberInstead".
     */
    public final Config<Boolean> previewNumber = this.createConfig("previewNumber", false)
            .setDisplayName("Numbers Preview")
            .setDescription("Preview the total count for Profession, Dungeon and Raid");

    /**
     * Unlike a feature, no default on or off flag is passed; only the name, the description and
     * the category are given.
     */
    public StatisticCommandConfiguration() {
        super("Statistic Command", "Configuration for the /statistics command\n", ConfigCategories.UNCATEGORIZED);
        addAuthors("AuthorOne");
    }
}
