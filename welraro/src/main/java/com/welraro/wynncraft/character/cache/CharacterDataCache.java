package com.welraro.wynncraft.character.cache;

import com.welraro.util.player.WynncraftPlayerInfo;

/**
 * Implemented by cache fields that can be updated from API character data.
 */
public interface CharacterDataCache {

    /**
     * Updates this data with data provided by Wynncraft API.
     *
     * @param data Data obtained from Wynncraft API.
     */
    void onApiRefresh(WynncraftPlayerInfo.CharacterData data);
}
