/*
 * Holds a static reference to each singleton data manager, fetched through
 * StaticDataManager.getInstance when this class is first initialized. PersistentManager.initialize
 * constructs the class to trigger that step, so these managers exist before it walks its
 * registered set.
 */
package com.welraro.core.persistent.manager;

import com.welraro.persistent.common.CommonDataManager;
import com.welraro.persistent.config.ConfigManager;
import com.welraro.persistent.lootrun.LootrunDataManager;
import com.welraro.persistent.raid.RaidDataManager;
import com.welraro.persistent.tree.AbilityTreesDataManager;
import com.welraro.wynncraft.character.cache.CharacterCacheManager;
import com.welraro.wynncraft.professions.gathering.data.GatheringStatsManager;
import com.welraro.wynncraft.professions.gathering.session.GatheringSessionManager;

public final class DataManagers {
    /**
     * The fields are resolved in declaration order. They are not final, so other code can reassign
     * them.
     */
    public static AbilityTreesDataManager ABILITY_TREE = DataManager.getInstance(AbilityTreesDataManager.class);
    public static CharacterCacheManager CHARACTER = DataManager.getInstance(CharacterCacheManager.class);
    public static CommonDataManager COMMON = DataManager.getInstance(CommonDataManager.class);
    public static ConfigManager CONFIG = DataManager.getInstance(ConfigManager.class);
    public static LootrunDataManager LOOTRUN = DataManager.getInstance(LootrunDataManager.class);
    public static GatheringStatsManager GATHERING = DataManager.getInstance(GatheringStatsManager.class);
    public static GatheringSessionManager GATHERING_SESSION = DataManager.getInstance(GatheringSessionManager.class);
    public static RaidDataManager RAID_SESSION = DataManager.getInstance(RaidDataManager.class);
}
