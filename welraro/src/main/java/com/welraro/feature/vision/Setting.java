package com.welraro.feature.vision;

/**
 * Each constant must be handled in the switch in WelraroUserConfiguration.onSync, or server values
 * for it are dropped.
 */
public enum Setting {
    RAID_TELEMETRY
}
