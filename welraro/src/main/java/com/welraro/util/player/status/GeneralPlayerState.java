/*
 * Holds client-side data about a player: a name, a UUID, a class_1657 reference and one boolean
 * flag, each read and written through plain getters and setters with no checks.
 * PlayerState.resetAll discards the whole instance, so values set here last only until the next
 * reset.
 */
package com.welraro.util.player.status;

import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1657;

/**
 * Stores the general player state
 */
@Environment(EnvType.CLIENT)
public class GeneralPlayerState {

    //Info about player
    private String playerName;
    /**
     * Null, like playerName and targetPlayer, until its setter runs.
     */
    private UUID playerUuid;
    private class_1657 targetPlayer;

    //Whether the player uses Wynntils
    private boolean usingWynntils = false;

    public String getPlayerName(){
        return playerName;
    }
    public UUID getPlayerUuid() {
        return playerUuid;
    }
    public class_1657 getTargetPlayer(){
        return targetPlayer;
    }
    public boolean isUsingWynntils() {
        return usingWynntils;
    }

    public void setPlayerName(String name){
        playerName = name;
    }
    public void setPlayerUuid(UUID uuid){
        playerUuid = uuid;
    }
    public void setTargetPlayer(class_1657 targetPlayer) {
        this.targetPlayer = targetPlayer;
    }
    public void setUsingWynntils(boolean usingWynntils) {
        this.usingWynntils = usingWynntils;
    }
}
