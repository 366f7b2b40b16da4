/*
 * Declares the Build Loadout configuration with one boolean setting, on by default, that decides
 * whether the short names of selected aspects are drawn above their sockets. Other code reads it
 * only through the static aspectText(), which looks up the instance by class on every call.
 */
package com.welraro.feature.tree;

import com.welraro.feature.Configuration;
import com.welraro.persistent.config.Config;
import com.welraro.persistent.config.component.ConfigCategories;

/**
 * Settings of the ability tree loadouts screen; the ability screen extension hangs below it.
 */
public class BuildLoadoutConfiguration extends Configuration {

    /**
     * Defaults to true, so the names show until the user turns them off.
     */
    private final Config<Boolean> aspectText = this.createConfig("aspectText", true)
            .setDisplayName("Aspect Names")
            .setDescription("Show the short names of the selected aspects above their sockets");

    public BuildLoadoutConfiguration() {
        super("Build Loadout", "Ability tree and aspect loadouts\n", ConfigCategories.BUILD_GEAR);
        addAuthors("AuthorOne");
    }

    /**
     * Kept private so that callers read values through the static accessors only.
     */
    private static BuildLoadoutConfiguration getInstance() {
        return getInstance(BuildLoadoutConfiguration.class);
    }

    public static boolean aspectText() {
        return getInstance().aspectText.get();
    }
}
