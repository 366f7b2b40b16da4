/*
 * Holds three independent permission flags, allowed, whitelisted and author, all starting false.
 * Each setter writes one flag alone, so nothing here enforces a relation between them, such as
 * author implying allowed; PlayerState.resetAll returns all three to false.
 */
package com.welraro.util.player.status;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Stores info about the Welraro status
 */
@Environment(EnvType.CLIENT)
public class WelraroState {

    //User restrictions and privileges
    private boolean allowed = false;
    private boolean whitelisted = false;
    private boolean author = false;

    public void setAllowed(boolean allowed) {
        this.allowed = allowed;
    }

    public void setWhitelisted(boolean whitelisted) {
        this.whitelisted = whitelisted;
    }

    public void setAuthor(boolean author) {
        this.author = author;
    }

    public boolean isAllowed() {
        return allowed;
    }

    public boolean isWhitelisted() {
        return whitelisted;
    }

    public boolean isAuthor() {
        return author;
    }
}
