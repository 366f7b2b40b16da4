/*
 * Tracks one character's gathering session: a running timer, the XP each gathering type had when
 * the session began, and the XP and material counts added since then. getLevelIncrease compares
 * the levels at the starting and current XP, so syncInitXp must set the baseline for that figure
 * to be meaningful. The session manager feeds addNode each matured node.
 */
package com.welraro.wynncraft.professions.gathering.session;

import com.welraro.core.persistent.field.map.MapDataField;
import com.welraro.core.persistent.field.map.ParentMapDataField;
import com.welraro.core.persistent.field.utils.TimerField;
import com.welraro.core.persistent.setting.IntegerDataSetting;
import com.welraro.core.persistent.setting.LongDataSetting;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.character.cache.CharacterCache;
import com.welraro.wynncraft.professions.constant.ProfessionConstants;
import com.welraro.wynncraft.professions.enums.GatheringMaterial;
import com.welraro.wynncraft.professions.enums.GatheringType;
import com.welraro.wynncraft.professions.gathering.GatheringNode;

public class GatheringSession extends ParentMapDataField<String> {
    public final TimerField timer = addField(new TimerField("timer"));
    public final MapDataField<GatheringType, Long> initXP = addField(new MapDataField<>("initXP", new LongDataSetting()));
    public final MapDataField<GatheringType, Long> xpGained = addField(new MapDataField<>("xpGained", new LongDataSetting()));
    public final MapDataField<GatheringType, Integer> matsGathered = addField(new MapDataField<>("matsGathered", new IntegerDataSetting()));

    public GatheringSession(String key) {
        super(key);
    }

    public long sessionTime() {
        return timer.getDuration();
    }

    /**
     * A missing type counts as 0 XP. The result, returned as a double, is the level at initial
     * plus gained XP minus the level at initial XP.
     */
    public double getLevelIncrease(GatheringType type) {
        long initial = initXP.getOrDefault(type, 0L);
        long current = initial + xpGained.getOrDefault(type, 0L);
        return ProfessionConstants.levelFromXP(current) - ProfessionConstants.levelFromXP(initial);
    }

    synchronized void addNode(GatheringNode node) {
        GatheringType gatheringType = node.getGatheringType();
        long xp = node.getXp();
        xpGained.merge(gatheringType, xp, Long::sum);
        // XP is added for every node, even a failed or immature one; only a mature, successful
        // node adds its item count to the materials.
        if (!node.isMature() || node.isFailed()) {
            return;
        }
        GatheringMaterial.Item item = node.getMaterialItem();
        matsGathered.merge(gatheringType, item.getCount(), Integer::sum);
    }

    void syncInitXp() {
        CharacterCache cache = Wynncraft.character.getCurrentCharacterCache();
        // With no cached character the baseline stays empty, and getLevelIncrease then measures
        // from 0 XP.
        if (cache == null) return;
        for (GatheringType gatheringType : GatheringType.validValues()) {
            long xp = cache.gathering.getOrDefault(gatheringType, 0L);
            initXP.merge(gatheringType, xp, Long::sum);
        }
    }

    @Override
    public GatheringSession clone() {
        return new GatheringSession(key);
    }
}
