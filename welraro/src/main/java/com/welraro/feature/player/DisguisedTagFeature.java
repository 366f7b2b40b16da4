package com.welraro.feature.player;

import com.welraro.feature.Feature;
import com.welraro.persistent.config.Config;
import com.welraro.util.cache.CacheMap;
import com.welraro.util.cache.CacheType;

import net.minecraft.class_2561;

import org.jetbrains.annotations.Nullable;

/**
 * Child of the player nametag: disguised players show their name as a text display instead of a
 * name tag; that label is rebuilt like a player name tag, with a "disguised" badge after the name
 * unless hidden.
 */
public class DisguisedTagFeature extends Feature {

    /**
     * Tags built for disguised players, with the same lifetime as the player name tag cache; both
     * are cleared together whenever a setting they are built from changes.
     */
    final CacheMap<PlayerNametagFeature.Key, PlayerNametagFeature.NameTags> disguiseCache = CacheMap.<PlayerNametagFeature.Key, PlayerNametagFeature.NameTags>of("disguiseCache", CacheType.EXPIRE)
            .fetchFunction(key -> getInstance(PlayerNametagFeature.class)
                    .createTag(key.uuid(), key.originalTag(), key.featureToggled(), key.disguiseTag()))
            .expire(120_000L).maxSize(300);

    /**
     * Migrated from the legacy key "hideDisguisedTag".
     */
    public final Config<Boolean> hideDisguisedTag = this.createConfig("hideDisguisedTag", false)
            .modify(s -> s.onSuccessfulSet((v, p) -> this.disguiseCache.clear()))
            .setDisplayName("Hide Disguised Tag")
            .setDescription("Hide the [Disguised] tag of disguised players");

    /**
     * Capped at 30 characters. A change clears only the disguise cache, because this text is read
     * only when a disguised tag is built. The option is hidden while the badge itself is hidden.
     */
    private final Config<String> tagContent = this.createConfig("tagContent", "DISGUISED")
            .modify(s -> s.setting(setting -> setting.maxSize(30)).onSuccessfulSet((v, p) -> this.disguiseCache.clear()))
            .setMenuDisplayRequirement(v -> !this.hideDisguisedTag.get())
            .setDisplayName("Disguised Tag Content")
            .setDescription("String content of the disguised tag");

    public DisguisedTagFeature(Feature parent) {
        super("Disguised Tag", "Shows disguised players' labels like their name tags", true, parent);
        addAuthors("NametagAuthor");
    }

    /**
     * Read each time a disguised tag is built, so cached tags keep the old text until the cache is
     * cleared.
     */
    public static String getDisguisedTagContent() {
        return getInstance(DisguisedTagFeature.class).tagContent.get();
    }

    /**
     * The label for a disguised player's text display, or null to leave the label as it is (an
     * unknown player or a ghost tag).
     */
    @Nullable
    public class_2561 getDisguisedLabel(String uuid, class_2561 originalLabel) {
        // The last key field is the inverse of hideDisguisedTag, so each setting gets its own
        // entry. On a miss, getForce builds the tag through PlayerNametagFeature.createTag.
        PlayerNametagFeature.NameTags tags = disguiseCache.getForce(new PlayerNametagFeature.Key(uuid, originalLabel, this.shouldFunction(), !hideDisguisedTag.get()));
        return tags == null ? null : tags.nameTag();
    }
}
