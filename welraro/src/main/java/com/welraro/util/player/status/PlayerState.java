/*
 * Exposes the five state objects as mutable static fields shared by all callers; the static block
 * runs resetAll, so each field is non-null once the class loads.
 */
package com.welraro.util.player.status;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Stores various player states
 */
@Environment(EnvType.CLIENT)
public class PlayerState {

    //Main player states
    public static RaidState raid;
    public static ScreenState screen;
    public static LootrunState lootrun;
    public static WelraroState welraro;
    public static GeneralPlayerState player;

    /**
     * Builds new instances rather than clearing old ones, so references cached elsewhere keep
     * stale values.
     */
    public static void resetAll(){
        raid = new RaidState();
        screen = new ScreenState();
        lootrun = new LootrunState();
        welraro = new WelraroState();
        player = new GeneralPlayerState();
    }

    //Init
    static {
        resetAll();
    }
}
