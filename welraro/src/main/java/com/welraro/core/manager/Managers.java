package com.welraro.core.manager;

import com.welraro.core.emoji.EmojiManager;
import com.welraro.core.persistent.manager.PersistentManager;
import com.welraro.feature.FeatureManager;
import com.welraro.persistent.config.component.ConfigCategoryManager;

/**
 * Holds one shared instance of each manager, all built when this class is first used.
 */
public final class Managers {
    /**
     * persistent, cache and configCategory must stay above feature: the feature manager's config
     * builds every data manager, and each of them adds itself to the persistent manager.
     */
    public static final PersistentManager persistent = new PersistentManager();
    /**
     * Static fields are built top to bottom, so moving a line changes which managers exist when a
     * later constructor runs.
     */
    public static final CacheManager cache = new CacheManager();
    public static final ConfigCategoryManager configCategory = new ConfigCategoryManager();
    public static final EmojiManager emoji = new EmojiManager();
    public static final FeatureManager feature = new FeatureManager();
}
