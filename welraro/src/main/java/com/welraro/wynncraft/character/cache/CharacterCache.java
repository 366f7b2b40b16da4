/*
 * Persisted per-character data holding the character's full API id and its gathering XP map as
 * child fields, with API refreshes fanned out to every child implementing CharacterDataCache.
 */
package com.welraro.wynncraft.character.cache;

import com.welraro.core.persistent.field.DataField;
import com.welraro.core.persistent.field.GenericDataField;
import com.welraro.core.persistent.field.map.ParentMapDataField;
import com.welraro.util.player.WynncraftPlayerInfo;
import com.welraro.wynncraft.character.cache.fields.CharacterGatheringXpCache;

import org.jetbrains.annotations.Nullable;

public class CharacterCache extends ParentMapDataField<String> implements CharacterDataCache {
    /**
     * The empty-string default means the full id is not yet known; getRealId turns it into null.
     */
    final DataField<String> realUuid = addField(new DataField<>("realUuid", ""));
    public final CharacterGatheringXpCache gathering = addField(new CharacterGatheringXpCache("gathering"));
    public CharacterCache() {
        super("");
    }

    @Nullable
    public String getRealId() {
        String real = realUuid.get();
        return real.isEmpty() ? null : real;
    }

    @Override
    public void onApiRefresh(WynncraftPlayerInfo.CharacterData data) {
        for (GenericDataField<?> field : fields().values()) {
            if (field instanceof CharacterDataCache c) {
                c.onApiRefresh(data);
            }
        }
    }

    @Override
    public CharacterCache clone() {
        // Returns a new empty cache rather than copying this one's values.
        return new CharacterCache();
    }
}
