/*
 * Loads and saves a map of CharacterCache entries keyed by character short id, plus a timestamp
 * refreshed on every save. When the client's Wynncraft API data refreshes, each reported
 * character's full id is shortened, its cache entry is created if absent and given the full id,
 * and the API data is then passed to that cache.
 */
package com.welraro.wynncraft.character.cache;

import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.core.persistent.field.DataField;
import com.welraro.core.persistent.field.map.DynamicMapDataField;
import com.welraro.core.persistent.manager.StaticDataManager;
import com.welraro.service.api.wynncraft.event.ClientWynncraftAPIRefreshEvent;
import com.welraro.util.player.WynncraftPlayerInfo;
import com.welraro.wynncraft.character.WynncraftCharacter;

import java.nio.file.Path;
import java.util.Map;

/**
 * Persists all character caches to welraro/character/cache.json, keyed by short id.
 */
public class CharacterCacheManager extends StaticDataManager {
    private final DynamicMapDataField<WynncraftCharacter.ShortId, CharacterCache> characters = addField(new DynamicMapDataField<>("characters", new CharacterCache()));
    private final DataField<Long> lastModified = addField(new DataField<>("lastModified", System.currentTimeMillis()));

    protected CharacterCacheManager() {
        super(Path.of("welraro", "character/cache.json"));
        lastModified.setParent(null);
    }

    @Override
    protected synchronized void saveSelf() {
        // Stamping before delegating makes the written timestamp reflect this save.
        lastModified.set(System.currentTimeMillis());
        super.saveSelf();
    }

    @Override
    public void onInitialize() {
        // Saving right after loading writes the file back at startup with a fresh lastModified.
        load();
        save();
    }

    public CharacterCache getCharacterCache(WynncraftCharacter.ShortId id) {
        return characters.getInstance(id);
    }

    @EventHandler(phase = Phase.POST)
    public void onApiRefresh(ClientWynncraftAPIRefreshEvent event) {
        WynncraftPlayerInfo info = event.getInfo();
        Map<String, WynncraftPlayerInfo.CharacterData> charMap = info.getCharacters();

        if (charMap != null) {
            for (Map.Entry<String, WynncraftPlayerInfo.CharacterData> entry : charMap.entrySet()) {
                String realUuid = entry.getKey();
                String shortId = WynncraftCharacter.realToShortId(realUuid);
                // addInstanceStr returns the cache for this short id, so the full id is recorded
                // before the API data is forwarded; a null character map skips the loop entirely.
                characters.addInstanceStr(shortId).realUuid.set(realUuid);
                if (characters.hasInstanceStr(shortId))
                    characters.getInstanceStr(shortId).onApiRefresh(entry.getValue());
            }
        }
    }
}
