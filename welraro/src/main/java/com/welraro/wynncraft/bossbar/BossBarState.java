package com.welraro.wynncraft.bossbar;

import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.core.event.wrapper.events.MultiplayerConnectionEvents;
import com.welraro.mixin.events.S2CPacketEvents;
import com.welraro.wynncraft.WynncraftState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_2561;
import net.minecraft.class_2629;

/**
 * Follows the boss bars the server shows and hands each one to the trackers that recognise it by
 * name. A bar a tracker took stays with it until the bar is removed.
 */
public class BossBarState extends WynncraftState {
    /**
     * Static so trackers created before this state (or outside it) are fed too.
     */
    private static final List<TrackedBar> TRACKERS = new ArrayList<>();

    /**
     * Bar UUID to the tracker that claimed it. Bars no tracker matched are not kept.
     */
    private final Map<UUID, TrackedBar> owners = new HashMap<>();

    @EventHandler(phase = Phase.PRE)
    public void onBossUpdate(S2CPacketEvents.BossUpdate event) {
        class_2629 packet = event.getPacket();
        UUID uuid = packet.getUuid();
        class_2561 name = packet.getName();

        // A packet with no name is taken as the bar going away.
        if (name == null) {
            TrackedBar owner = owners.remove(uuid);
            if (owner != null) owner.remove();
            return;
        }

        TrackedBar owner = owners.get(uuid);
        // A claimed bar is not matched again, so it stays with its tracker even if renamed.
        if (owner != null) {
            owner.update(name, packet.getPercent());
            return;
        }
        // The first tracker in creation order that matches wins. An unmatched bar is tried against
        // every tracker again on each update.
        for (TrackedBar tracker : TRACKERS) {
            if (tracker.matches(name)) {
                // Stored before onAdd runs, so later packets for this bar go straight to the
                // owner.
                owners.put(uuid, tracker);
                tracker.update(name, packet.getPercent());
                tracker.onAdd();
                return;
            }
        }
    }

    @EventHandler
    public void onDisconnect(MultiplayerConnectionEvents.Disconnect event) {
        // Every bar still held is handed back with remove(), so no tracker keeps a bar from the
        // last connection.
        owners.values().forEach(TrackedBar::remove);
        owners.clear();
    }

    /**
     * A kind of boss bar the mod reads; registers itself on creation.
     */
    public abstract static class TrackedBar {
        protected TrackedBar() {
            // Each instance is fed from its creation on. Nothing here ever takes a tracker out of
            // the list.
            TRACKERS.add(this);
        }

        protected abstract boolean matches(class_2561 name);

        /**
         * The bar appeared or changed.
         */
        protected abstract void update(class_2561 name, float percent);

        /**
         * Called once when the bar appears, after the first update.
         */
        protected void onAdd() {
        }

        /**
         * The bar is gone.
         */
        protected abstract void remove();
    }
}
