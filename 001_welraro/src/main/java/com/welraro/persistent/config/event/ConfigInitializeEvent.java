package com.welraro.persistent.config.event;

import com.welraro.core.event.Event;

/**
 * Posted in PRE before the config fields are registered and loaded, and in POST once they are
 * loaded and migrated.
 */
public class ConfigInitializeEvent extends Event {
    private final String previousVersion;
    private final String currentVersion;

    public ConfigInitializeEvent(String previousVersion, String currentVersion) {
        this.previousVersion = previousVersion;
        this.currentVersion = currentVersion;
    }

    /**
     * The version the config was last saved by (in POST, as read from the file).
     */
    public String getPreviousVersion() {
        return previousVersion;
    }

    public String getCurrentVersion() {
        return currentVersion;
    }
}
