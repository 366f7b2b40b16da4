/*
 * Keeps cumulative gathering XP per GatheringType from two sources: API refreshes convert each
 * profession's level and percentage into a total, and matured gathering nodes add their XP
 * locally. The accessors that read and write the map are synchronized on this instance.
 */
package com.welraro.wynncraft.character.cache.fields;

import com.welraro.core.persistent.field.map.MapDataField;
import com.welraro.core.persistent.setting.LongDataSetting;
import com.welraro.util.player.WynncraftPlayerInfo;
import com.welraro.wynncraft.character.cache.CharacterDataCache;
import com.welraro.wynncraft.professions.constant.ProfessionConstants;
import com.welraro.wynncraft.professions.enums.GatheringType;
import com.welraro.wynncraft.professions.gathering.GatheringNode;

import java.util.Map;
import java.util.function.BiFunction;

public class CharacterGatheringXpCache extends MapDataField<GatheringType, Long> implements CharacterDataCache {
    /**
     * Not persisted, so the first API refresh after this instance is created overwrites stored
     * values, even lower ones.
     */
    private boolean firstSync = true;

    public CharacterGatheringXpCache(String key) {
        super(key, new LongDataSetting());
    }

    @Override
    public void onApiRefresh(WynncraftPlayerInfo.CharacterData characterData) {
        if (characterData.getProfessions() == null) return;
        for (Map.Entry<String, WynncraftPlayerInfo.ProfessionData> entry : characterData.getProfessions().entrySet()) {
            // Profession names that GatheringType.fromString does not recognize are skipped.
            GatheringType.fromString(entry.getKey()).ifPresent(type -> {
                WynncraftPlayerInfo.ProfessionData prof = entry.getValue();
                long cumulative = ProfessionConstants.professionXp(prof.getLevel(), prof.getXpPercent());
                // After the first sync API totals only raise values, so local node gains survive
                // lagging API data: stored 1200 with an API total of 1000 keeps 1200, while 1500
                // replaces it.
                if (firstSync || cumulative > getOrDefault(type, 0L)) put(type, cumulative);
            });
        }
        firstSync = false;
    }

    public void onNodeMature(GatheringNode node) {
        // Adds the node's XP to the type's total, or stores it as the total when the type has no
        // entry yet.
        merge(node.getGatheringType(), node.getXp(), Long::sum);
    }

    @Override
    public final synchronized void mergeStr(String key, Long value, BiFunction<? super Long, ? super Long, ? extends Long> function) {
        super.mergeStr(key, value, function);
    }

    @Override
    public final synchronized void put(GatheringType key, Long value) {
        super.put(key, value);
    }

    @Override
    public final synchronized Long getValue(GatheringType type) {
        return super.getValue(type);
    }

    @Override
    public final synchronized Long getOrDefault(GatheringType type, Long d) {
        return super.getOrDefault(type, d);
    }
}
