/*
 * Collects lifetime gathering statistics stored in gathering/statistics.json. When a node matures,
 * onNode records its XP and counts the node as destroyed. It then records either one failure or
 * the gathered item, each through a fresh GatheringDataNode passed to addDataNode, and per-type
 * queries read the inherited overall node. Per-type gathering time lives in timers that the start
 * and stop gathering events drive. An in-memory map of total items per type is rebuilt from the
 * stored nodes at initialization and then grows with each gathered item.
 */
package com.welraro.wynncraft.professions.gathering.data;

import com.welraro.core.event.EventHandler;
import com.welraro.core.event.EventPriority;
import com.welraro.core.event.Phase;
import com.welraro.core.persistent.field.map.DynamicMapDataField;
import com.welraro.core.persistent.field.map.MapDataField;
import com.welraro.core.persistent.field.utils.TimerField;
import com.welraro.core.persistent.manager.statistic.StatisticsDataManager;
import com.welraro.core.persistent.setting.IntegerDataSetting;
import com.welraro.wynncraft.professions.enums.GatheringMaterial;
import com.welraro.wynncraft.professions.enums.GatheringType;
import com.welraro.wynncraft.professions.events.ProfessionEvents;
import com.welraro.wynncraft.professions.gathering.GatheringNode;

import java.nio.file.Path;
import java.util.EnumMap;

public class GatheringStatsManager extends StatisticsDataManager<GatheringDataNode> {
    private final DynamicMapDataField<GatheringType, TimerField> timers = addField(new DynamicMapDataField<>("timers", new TimerField("")));
    private final MapDataField<GatheringType, Integer> nodesDestroyed = addField(new MapDataField<>("nodesDestroyed", new IntegerDataSetting()));
    /**
     * Not a persisted field, so it starts empty on every run and is filled only by onInitialize
     * and gatheredItem.
     */
    private final EnumMap<GatheringType, Integer> totalGathered = new EnumMap<>(GatheringType.class);

    protected GatheringStatsManager() {
        super(Path.of("welraro", "gathering/statistics.json"), new GatheringDataNode());
    }

    @Override
    protected void onInitialize() {
        load();
        save();
        // Rebuilds totalGathered by summing each stored node's per-type item count, since that map
        // is not saved with the data.
        for (GatheringDataNode node : dataNodes.instances().values()) {
            for (GatheringType type : GatheringType.values()) {
                updateGatheredMap(type, node.getGathered(type));
            }
        }
    }

    @Override
    protected boolean updateLastModifiedOnDirty() {
        return false;
    }

    public long getLastActivity() {
        return getLastModified();
    }

    @EventHandler(phase = Phase.POST, priority = EventPriority.HIGHEST)
    public void onNode(ProfessionEvents.NodeMature event) {
        GatheringNode node = event.getNode();
        GatheringType type = node.getGatheringType();
        gainedXp(type, node.getXp());
        nodeDestroyed(type);

        // A failed node still yields XP and counts as destroyed, but only a successful one adds
        // its item to the gathered counts.
        if (node.isFailed()) {
            failedNode(type);
        } else {
            gatheredItem(node.getMaterialItem());
        }
        modified();
    }

    /**
     * Synchronized like the recorders below, so additions from initialization and from node events
     * do not interleave on this shared EnumMap.
     */
    private synchronized void updateGatheredMap(GatheringType type, int count) {
        totalGathered.merge(type, count, Integer::sum);
    }

    private synchronized void gainedXp(GatheringType type, Long xp) {
        addDataNode(new GatheringDataNode().gainedXp(type, xp));
    }

    private synchronized void failedNode(GatheringType type) {
        addDataNode(new GatheringDataNode().failedNode(type, 1));
    }

    private synchronized void gatheredItem(GatheringMaterial.Item item) {
        addDataNode(new GatheringDataNode().gatheredItem(item));

        updateGatheredMap(item.getMaterial().getGatheringType(), item.getCount());
    }

    private synchronized void nodeDestroyed(GatheringType type) {
        nodesDestroyed.merge(type, 1, Integer::sum);
    }

    /**
     * Widens the stored int total to long; a type with nothing gathered yet reports 0.
     */
    public long getTotalMaterial(GatheringType type) {
        return totalGathered.getOrDefault(type, 0);
    }

    public int getTotalNodes(GatheringType type) {
        return nodesDestroyed.getOrDefault(type, 0);
    }

    public int getTotalFails(GatheringType type) {
        // fails is package-private in GatheringDataNode, so it is read directly from the overall
        // node.
        return overall.fails.getOrDefault(type, 0);
    }

    public int getMaterialGathered(GatheringMaterial mat, GatheringMaterial.Type type, GatheringMaterial.Tier tier) {
        return overall.getGathered(mat.new Item(type, tier));
    }

    public long getTimeSpent(GatheringType type) {
        // Checks for an existing timer first, so a type never gathered returns 0 rather than
        // needing a timer.
        if (timers.hasInstance(type)) {
            return timers.getInstance(type).getDuration();
        }
        return 0L;
    }

    @EventHandler
    public void startGathering(ProfessionEvents.StartGathering event) {
        // Both handlers key the timer by the event's gathering type, so each type accumulates its
        // own duration.
        timers.addInstance(event.getType()).start();
    }

    @EventHandler
    public void stopGathering(ProfessionEvents.StopGathering event) {
        timers.addInstance(event.getType()).stop();
    }
}
