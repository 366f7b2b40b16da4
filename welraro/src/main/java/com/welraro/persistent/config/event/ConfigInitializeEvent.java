package com.welraro.persistent.config.event;

import com.welraro.core.event.Event;

/**
 * Posted in PRE before the config fields are registered and loaded, and in POST once they are
 * loaded and migrated.
 */
public class ConfigInitializeEvent extends Event {
    /**
     * The same constructor serves both the PRE and the POST post described above.
     */
    public ConfigInitializeEvent(String previousVersion, String currentVersion) {
    }
}
