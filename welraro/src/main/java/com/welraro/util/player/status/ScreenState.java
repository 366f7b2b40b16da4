/*
 * Caches data about the container screen currently open: a Triple bundling class_1707, class_1661
 * and class_2561 values, a separate class_1707 reference, and a trade-market flag. closedScreen
 * clears all three together, so afterwards the getters return null and false until setters fill
 * them again.
 */
package com.welraro.util.player.status;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1661;
import net.minecraft.class_1707;
import net.minecraft.class_2561;

import org.apache.commons.lang3.tuple.Triple;

/**
 * Stores everything related to the player's screen states
 */
@Environment(EnvType.CLIENT)
public class ScreenState {

    //Player state
    private Triple<class_1707, class_1661, class_2561> currentGenericContainerScreen  = null; //The current open screen and its stuff
    /**
     * Set independently of the Triple's first element; nothing here keeps the two class_1707
     * references in step.
     */
    private class_1707 currentContainerScreenHandler = null;
    private boolean openedTradeMarket = false;

    public void closedScreen(){
        currentGenericContainerScreen = null;
        currentContainerScreenHandler = null;
        openedTradeMarket = false;
    }

    //getters and setters
    public Triple<class_1707, class_1661, class_2561> getCurrentGenericContainerScreen() {
        return currentGenericContainerScreen;
    }
    public class_1707 getCurrentContainerScreenHandler() {
        return currentContainerScreenHandler;
    }
    public boolean isOpenedTradeMarket() {
        return openedTradeMarket;
    }

    public void setCurrentGenericContainerScreen(Triple<class_1707, class_1661, class_2561> currentGenericContainerScreen) {
        this.currentGenericContainerScreen = currentGenericContainerScreen;
    }
    public void setCurrentContainerScreenHandler(class_1707 currentContainerScreenHandler) {
        this.currentContainerScreenHandler = currentContainerScreenHandler;
    }
    /**
     * Setting a new container through the other setters leaves this flag as it was; only
     * closedScreen or this setter changes it.
     */
    public void setOpenedTradeMarket(boolean openedTradeMarket) {
        this.openedTradeMarket = openedTradeMarket;
    }
}
