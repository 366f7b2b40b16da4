/*
 * Holds one lootrun flag that starts false and changes only through its setter or when
 * PlayerState.resetAll swaps in a new instance.
 */
package com.welraro.util.player.status;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Stores the player's lootrun state
 */
@Environment(EnvType.CLIENT)
public class LootrunState {

    //Player state
    private boolean inLootrun = false;

    public boolean isInLootrun() {
        return inLootrun;
    }

    public void setInLootrun(boolean inLootrun) {
        this.inLootrun = inLootrun;
    }
}
