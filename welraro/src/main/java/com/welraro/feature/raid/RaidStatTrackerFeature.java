/*
 * Registers one configurable overlay display name per RaidType under the raid category.
 * getDisplayName reads it back and falls back to the short boss name for any raid without a
 * config.
 */
package com.welraro.feature.raid;

import com.welraro.feature.Configuration;
import com.welraro.persistent.config.Config;
import com.welraro.persistent.config.component.ConfigCategories;
import com.welraro.wynncraft.raid.RaidType;

import java.util.EnumMap;

public class RaidStatTrackerFeature extends Configuration
{
    public RaidStatTrackerFeature()
    {
        super("Raid Statistic Trackers", "Tracks your raid statistics", ConfigCategories.RAID);

        for(RaidType raid : RaidType.values())
        {
            // The key is the abbreviation plus "DisplayName", and the default is the short boss
            // name except for NOG.
            Config<String> setting = this.createConfig(raid.getAbbreviation() + "DisplayName", (raid.equals(RaidType.NOG) ? "Gtslangs" : raid.getShortBossName()))
                    .setDisplayName(raid.getName())
                    .setDescription("Display name of " + raid.getName() + " in overlays");
            this.raidSettings.put(raid, setting);
        }
        this.addAuthors("ExampleAuthor");
    }

    /**
     * Field initializers run before the constructor body, so the map exists when the loop fills
     * it.
     */
    private final EnumMap<RaidType, Config<String>> raidSettings = new EnumMap<>(RaidType.class);

    public static String getDisplayName(RaidType raid)
    {
        Config<String> config = getInstance(RaidStatTrackerFeature.class).raidSettings.get(raid);
        return config != null ? config.get() : raid.getShortBossName();
    }
}
