/*
 * Holds one batch of gathering statistics: XP and failure counts per gathering type and item
 * counts per material item, each kept as a persisted map field. The manager builds a fresh node
 * for each event through the chained recorder methods and passes it on to be merged. merge folds
 * another node's three maps into this one by summing values per key. The getGathered overloads
 * roll item counts up into material totals and gathering-type totals.
 */
package com.welraro.wynncraft.professions.gathering.data;

import com.welraro.core.persistent.field.map.MapDataField;
import com.welraro.core.persistent.field.map.ParentMapDataField;
import com.welraro.core.persistent.manager.statistic.StatisticDataNode;
import com.welraro.core.persistent.setting.IntegerDataSetting;
import com.welraro.core.persistent.setting.LongDataSetting;
import com.welraro.wynncraft.professions.enums.GatheringMaterial;
import com.welraro.wynncraft.professions.enums.GatheringType;

public class GatheringDataNode extends ParentMapDataField<String> implements StatisticDataNode<GatheringDataNode> {
    MapDataField<GatheringType, Long> xpGained = addField(new MapDataField<>("xpGained", new LongDataSetting()));
    MapDataField<GatheringType, Integer> fails = addField(new MapDataField<>("fails", new IntegerDataSetting()));
    MapDataField<GatheringMaterial.Item, Integer> gatherData = addField(new MapDataField<>("gathered", new IntegerDataSetting()));

    GatheringDataNode() {
        super("");
    }

    /**
     * Each recorder adds to any existing value for the key and returns this, so a new node can be
     * filled and passed on in one expression.
     */
    GatheringDataNode gainedXp(GatheringType type, Long xp) {
        xpGained.merge(type, xp, Long::sum);
        return this;
    }

    GatheringDataNode failedNode(GatheringType type, int count) {
        fails.merge(type, count, Integer::sum);
        return this;
    }

    GatheringDataNode gatheredItem(GatheringMaterial.Item i) {
        gatherData.merge(i, i.getCount(), Integer::sum);
        return this;
    }

    int getGathered(GatheringMaterial.Item item) {
        return gatherData.getOrDefault(item, 0);
    }

    /**
     * Builds an Item key for every type and tier the material allows. A material with 2 types of 3
     * tiers each gives 6 lookups, and absent keys add 0.
     */
    int getGathered(GatheringMaterial mat) {
        int sum = 0;
        for (GatheringMaterial.Type type : mat.possibleTypes()) {
            for (GatheringMaterial.Tier tier : type.possibleTiers()) {
                sum += getGathered(mat.new Item(type, tier));
            }
        }
        return sum;
    }

    /**
     * Totals every material the type allows by delegating to the per-material sum, so the count
     * covers each material, type and tier combination.
     */
    int getGathered(GatheringType type) {
        int sum = 0;
        for (GatheringMaterial mat : type.possibleMaterials()) {
            sum += getGathered(mat);
        }
        return sum;
    }

    @Override
    public void merge(GatheringDataNode target) {
        xpGained.merge(target.xpGained, Long::sum);
        fails.merge(target.fails, Integer::sum);
        gatherData.merge(target.gatherData, Integer::sum);
    }

    @Override
    public GatheringDataNode clone() {
        return new GatheringDataNode();
    }
}
