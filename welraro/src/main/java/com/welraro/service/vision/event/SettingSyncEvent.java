/*
 * Carries a settings map, keyed by Setting, that came from the server, as an event; the map is
 * stored as given and returned unchanged.
 */
package com.welraro.service.vision.event;

import com.welraro.core.event.Event;
import com.welraro.feature.vision.Setting;

import java.util.Map;

public class SettingSyncEvent extends Event {
    private final Map<Setting, Object> settings;

    public SettingSyncEvent(Map<Setting, Object> settings) {
        this.settings = settings;
    }

    @Override
    public boolean alwaysFire() {
        return true;
    }

    public Map<Setting, Object> getSettings() {
        return settings;
    }
}
