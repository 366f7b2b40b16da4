package com.welraro.event.events;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Raids by the name shown in the raid-entry title (same names as Constants.RAIDS). NONE is the
 * state outside any raid and is never matched against titles.
 */
@Environment(EnvType.CLIENT)
public enum RaidType {
    NONE("NONE"),
    NOG("Nest of the Grootslangs"),
    NOL("Orphion's Nexus of Light"),
    TCC("The Canyon Colossus"),
    TNA("The Nameless Anomaly");

    private final String name;

    RaidType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
