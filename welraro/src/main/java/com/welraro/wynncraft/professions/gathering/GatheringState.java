package com.welraro.wynncraft.professions.gathering;

import com.welraro.core.event.EventBus;
import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.core.event.wrapper.events.MultiplayerConnectionEvents;
import com.welraro.core.persistent.manager.DataManagers;
import com.welraro.feature.professions.GatheringStatTrackerFeature;
import com.welraro.mixin.events.S2CPacketEvents;
import com.welraro.service.Services;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.WynncraftState;
import com.welraro.wynncraft.character.cache.CharacterCache;
import com.welraro.wynncraft.professions.constant.ProfessionConstants;
import com.welraro.wynncraft.professions.enums.GatheringMaterial;
import com.welraro.wynncraft.professions.enums.GatheringType;
import com.welraro.wynncraft.professions.events.ProfessionEvents;
import com.welraro.wynncraft.professions.gathering.data.GatheringStatsManager;
import com.welraro.wynncraft.professions.gathering.session.GatheringSessionManager;

import java.util.LongSummaryStatistics;
import java.util.Optional;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import net.minecraft.class_1799;
import net.minecraft.class_310;

import org.jetbrains.annotations.Nullable;

/**
 * Detects gathering: a gathering material (GatheringMaterial.fromItemStack) arriving in the player's
 * inventory is a matured node. Gathering of a type starts with its first node and stops once no node
 * came for the tracker's strictness time (or another type is gathered).
 * The game's node xp text is not in the code, so nodes carry 0 xp.
 */
public class GatheringState extends WynncraftState {
    public final GatheringStatsManager DATA = DataManagers.GATHERING;
    public final GatheringSessionManager SESSIONS = DataManagers.GATHERING_SESSION;

    @Nullable
    private GatheringType latestGatheringType;
    @Nullable
    private GatheringMaterial.Item latestItem;
    private boolean gathering = false;
    /**
     * Replaced whenever the gathered type changes, so the stats cover only nodes of the latest
     * type.
     */
    private LongSummaryStatistics xpPerNode = new LongSummaryStatistics();
    @Nullable
    private ScheduledFuture<Void> stopFuture;

    @EventHandler(phase = Phase.POST)
    public void onInventoryUpdate(S2CPacketEvents.InventoryUpdate event) {
        class_1799 stack = event.getStack();
        Optional<GatheringMaterial.Item> opt = GatheringMaterial.fromItemStack(stack);
        if (opt.isEmpty()) return;
        GatheringMaterial.Item item = opt.get();

        // Only what was added counts: the new count less the count of the same item before.
        class_1799 prev = event.getPrevSlot() == null ? class_1799.field_8037 : event.getPrevSlot().method_7677();
        // Slot contents before the update. A different item, or an empty slot, counts as 0 before.
        int before = GatheringMaterial.fromItemStack(prev).filter(item::sameItem).map(GatheringMaterial.Item::getCount).orElse(0);
        // Example: the same item going from 5 to 8 gives 3.
        int added = stack.method_7947() - before;
        // Removals and unchanged counts are not treated as nodes.
        if (added <= 0) return;

        nodeGathered(item.ofCount(added));
    }

    private void nodeGathered(GatheringMaterial.Item item) {
        GatheringType type = item.getMaterial().getGatheringType();
        // Must run before latestGatheringType is overwritten, so that the old session's
        // StopGathering carries the old type.
        if (gathering && type != latestGatheringType) stop();
        // Reset on a type change even when not gathering, because a new type starts a fresh
        // average.
        if (type != latestGatheringType) xpPerNode = new LongSummaryStatistics();
        latestGatheringType = type;
        latestItem = item;
        // StartGathering is always posted before the first NodeMature of a session.
        if (!gathering) {
            gathering = true;
            EventBus.postEvent(new ProfessionEvents.StartGathering(type));
        }

        GatheringNode node = new GatheringNode(type, 0L, item, true);
        xpPerNode.accept(node.getXp());
        EventBus.postEvent(new ProfessionEvents.NodeMature(node));
        // Every node pushes the stop back by the full strictness time.
        scheduleStop();
    }

    /**
     * Matured nodes also raise the current character's gathering xp.
     */
    @EventHandler
    public void onNodeMature(ProfessionEvents.NodeMature event) {
        CharacterCache cache = Wynncraft.character.getCurrentCharacterCache();
        if (cache != null) cache.gathering.onNodeMature(event.getNode());
    }

    private void scheduleStop() {
        // A stop that is already running finishes. A second stop() does nothing because gathering
        // is then false.
        if (stopFuture != null) stopFuture.cancel(false);
        long delay = GatheringStatTrackerFeature.getTrackerTimerStrictness().toMillis();
        stopFuture = Services.scheduler.schedule(() -> {
            // Hands stop() to the client thread, so state changes and StopGathering happen there
            // and not on the scheduler thread.
            class_310.method_1551().execute(this::stop);
            return null;
        }, delay, TimeUnit.MILLISECONDS);
    }

    private void stop() {
        // Repeated calls from the timer, a type switch or a disconnect post only one
        // StopGathering.
        if (!gathering || latestGatheringType == null) return;
        gathering = false;
        if (stopFuture != null) stopFuture.cancel(false);
        stopFuture = null;
        EventBus.postEvent(new ProfessionEvents.StopGathering(latestGatheringType));
    }

    @EventHandler
    public void onDisconnect(MultiplayerConnectionEvents.Disconnect event) {
        stop();
    }

    public boolean isGathering() {
        return gathering;
    }

    @Nullable
    public GatheringType getLatestGatheringType() {
        return latestGatheringType;
    }

    @Nullable
    public GatheringMaterial.Item getLatestItem() {
        return latestItem;
    }

    public long getTotalMaterial(GatheringType type) {
        return DATA.getTotalMaterial(type);
    }

    /**
     * Xp per node of the latest gathering type since it was taken up.
     */
    public LongSummaryStatistics getXpPerNodeStats() {
        return xpPerNode;
    }

    /**
     * Nodes to the next level at the average xp per node; NaN without xp data.
     */
    public double predictLvlUpNodesNeeded(GatheringType type) {
        CharacterCache cache = Wynncraft.character.getCurrentCharacterCache();
        // The average is 0 with no nodes recorded, and also while every node carries 0 xp.
        double avg = xpPerNode.getAverage();
        if (cache == null || avg <= 0) return Double.NaN;
        long xp = cache.gathering.getOrDefault(type, 0L);
        // The fractional level is truncated: 12.7 becomes level 12, and the target is the
        // cumulative xp of level 13.
        int level = (int) ProfessionConstants.levelFromXP(xp);
        if (level < 1 || level >= ProfessionConstants.MAX_LEVEL) return Double.NaN;
        // Example: 1500 xp missing at 50 per node gives 30 nodes.
        return (ProfessionConstants.professionXp(level + 1, 0) - xp) / avg;
    }

    /**
     * Minutes to the next level at the recorded time per node of this type; NaN without data.
     */
    public double predictLvlUpMinsNeeded(GatheringType type) {
        int nodes = DATA.getTotalNodes(type);
        if (nodes == 0) return Double.NaN;
        // Example: 600000 ms over 100 nodes is 0.1 minutes per node.
        double minsPerNode = DATA.getTimeSpent(type) / 60000.0 / nodes;
        // A NaN node estimate carries through the product.
        return predictLvlUpNodesNeeded(type) * minsPerNode;
    }
}
