package com.welraro.wynncraft.raid;

/**
 * Why a raid ended; also sent to the Vision server in RaidUpdatePacket.
 */
public enum RaidEndReason {
    /**
     * onRaidEnd counts COMPLETED and FAILED. DISCONNECTED changes no statistic.
     */
    COMPLETED,
    FAILED,
    DISCONNECTED
}
