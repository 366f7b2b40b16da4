/*
 * Tracks raid progress: raidStart and raidEnd move between in-raid and out-of-raid, while
 * buff-room and raid-menu flags and a buff counter change through their own methods. The counter
 * resets on both start and end, so it counts buffs within one raid.
 */
package com.welraro.util.player.status;

import com.welraro.event.events.RaidType;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Stores the raid state
 */
@Environment(EnvType.CLIENT)
public class RaidState {

    //Player state
    private boolean inRaid = false;
    private boolean raidEndedBeforeStarting = false;
    private RaidType currentRaid = RaidType.NONE;
    private RaidType lastRaid = RaidType.NONE;
    private boolean inBuffRoom = false;
    private int buffTaken = 0;
    private boolean raidMenuOpened = false;

    /**
     * Leaves currentRaid alone; setCurrentRaid must be called separately to record which raid
     * began.
     */
    public void raidStart(){
        inRaid = true;
        raidEndedBeforeStarting = false;
        buffTaken = 0;
    }
    public void raidEnd(){
        inRaid = false;
        // Stays true after any end until the next raidStart clears it.
        raidEndedBeforeStarting = true;
        // Must come before the next line so lastRaid keeps the ending raid; with currentRaid X,
        // lastRaid becomes X, then currentRaid becomes NONE.
        lastRaid = currentRaid;
        currentRaid = RaidType.NONE;
        buffTaken = 0;
    }
    public void enteredBuffRoom(){
        inBuffRoom = true;
    }
    public void leftBuffRoom(){
        inBuffRoom = false;
    }
    public void tookBuff(){
        buffTaken++;
    }
    public void resetBuffTaken(){
        buffTaken = 0;
    }
    public void openedRaidMenu(){
        raidMenuOpened = true;
    }
    public void closedRaidMenu(){
        raidMenuOpened = false;
    }

    public boolean isInRaid() {
        return inRaid;
    }
    public boolean isRaidEndedBeforeStarting() {
        return raidEndedBeforeStarting;
    }
    public RaidType getCurrentRaid() {
        return currentRaid;
    }
    public RaidType getLastRaid() {
        return lastRaid;
    }
    public boolean isInBuffRoom() {
        return inBuffRoom;
    }
    public int getBuffTaken() {
        return buffTaken;
    }
    public boolean isRaidMenuOpened() {
        return raidMenuOpened;
    }

    /**
     * Writes the flag alone, leaving the buff counter and raid types untouched, unlike raidStart
     * and raidEnd.
     */
    public void setInRaid(boolean inRaid) {
        this.inRaid = inRaid;
    }
    public void setCurrentRaid(RaidType currentRaid) {
        this.currentRaid = currentRaid;
    }
}
