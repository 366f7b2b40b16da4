package com.welraro.wynncraft.lootrun;

/**
 * Why a lootrun ended (LootrunEvents.End).
 */
public enum LootrunEnd {
    /**
     * LootrunState.onEnd logs the reason and closes the run the same way for each value.
     */
    COMPLETED,
    FAILED,
    DISCONNECTED
}
