/*
 * Keeps the user's server-side options, currently only raid telemetry, in step with the vision
 * server in both directions. A local toggle first passes a change check, then onUpdate batches it
 * into one SettingUpdatePacket sent a second later. Server pushes arrive through onSync, which
 * writes them into the configs while the syncing flag makes onUpdate ignore them. When a raid
 * ends, onRaidEnd reports the raid type and end reason if telemetry allows it.
 */
package com.welraro.feature.vision;

import com.welraro.core.event.EventHandler;
import com.welraro.feature.Configuration;
import com.welraro.persistent.config.Config;
import com.welraro.persistent.config.component.ConfigCategories;
import com.welraro.screen.config.ConfigScreen;
import com.welraro.service.Services;
import com.welraro.service.vision.NoConnectionException;
import com.welraro.service.vision.event.SettingSyncEvent;
import com.welraro.service.vision.websocket.packet.packets.client.RaidUpdatePacket;
import com.welraro.service.vision.websocket.packet.packets.client.SettingUpdatePacket;
import com.welraro.util.general.McUtils;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.raid.RaidEndReason;
import com.welraro.wynncraft.raid.event.RaidEvents;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class WelraroUserConfiguration extends Configuration {

    public WelraroUserConfiguration() {
        super(
        "Welraro User Configuration",
        """
        Configure your user setting for the Welraro Server
        Some options are dependencies for certain features
        
        Enabling a telemetry type will also share the data it collects with other players
        Disabling telemetries will stop sharing related data, even of collected ones,
        but features rely on them will no longer function until re-enabling them,
        unless you are on a leaderboard \u2014 ranking data is always shared there
        """,
        ConfigCategories.UNCATEGORIZED
        );
        addAuthors("AuthorOne");
        createTitle("Telemetry");
        raidTelemetry = this.createConfig("raidTelemetry", true)
            .<Boolean>modify(m -> m.onSuccessfulSet(
                    (v, pv) -> this.onUpdate(Setting.RAID_TELEMETRY, v)
            ).setChangeRequirement(v -> {
                // A toggle is accepted only while connected to the vision server and outside a
                // raid. A refused change shows an error and refreshes the settings screen before
                // returning false.
                boolean allow = Services.vision.isConnected() && !Wynncraft.raid.isInRaid();
                if(!allow) {
                    McUtils.sendError("Cannot toggle this right now!");
                    ConfigScreen.repopulateSettings();
                }
                return allow;
            }))
            .setDisplayName("Raid Telemetry")
            .setDescription("\u00a7c\u26a0 Cannot be toggled in raids!");
    }

    private final Config<Boolean> raidTelemetry;

    public static WelraroUserConfiguration getInstance() {
        return getInstance(WelraroUserConfiguration.class);
    }

    public static boolean usingRaidTelemetry() { return getInstance().raidTelemetry.get(); }
    
    /**
     * Returns false when the last joined server was the beta; onRaidEnd then skips its telemetry
     * check.
     */
    private boolean shouldTelemetryWork() { return !Services.multiplayer.isLastJoinedBeta(); }

    // Pending setting changes, sent to the server together one second after the first change
    private volatile Map<Setting, Object> storage;
    private volatile boolean syncing = false;

    @EventHandler
    public synchronized void onSync(SettingSyncEvent event) {
        this.syncing = true;
        boolean difference = false;
        for(Setting setting : Setting.values()) {
            Object value = event.getSettings().get(setting);
            switch(setting) {
                case RAID_TELEMETRY -> {
                    if(value instanceof Boolean enabled) {
                        if(!this.raidTelemetry.get().equals(enabled)) {
                            difference = true;
                            this.raidTelemetry.set(enabled);
                        }
                    }
                }
            }
        }
        if(difference) ConfigScreen.repopulateSettings();
        this.syncing = false;
    }

    private void onUpdate(Setting setting, Object value) {
        // Changes made by onSync while it applies server values are not queued, so they are never
        // sent back to the server.
        if(syncing) return;
        // The first change in a window creates the map and schedules one send 1000 ms later. Later
        // changes within that second only add to the same map, and a repeated setting keeps its
        // last value. For example, switching off and then on within the second sends only true.
        if(storage == null) {
            storage = new HashMap<>();
            Services.scheduler.schedule(() -> {
                try {
                    Services.vision.sendPacket(new SettingUpdatePacket(storage));
                } catch(NoConnectionException e) {
                    LOGGER.info("Cannot update Welraro User settings: not connected to server");
                }
                // The map is cleared after the send attempt, even when not connected, so unsent
                // values are dropped and the next change starts a new window.
                storage = null;
                return null;
            }, 1000, TimeUnit.MILLISECONDS);
        }
        storage.put(setting, value);
    }

    @EventHandler
    public void onRaidEnd(RaidEvents.End event) {
        // The report is skipped only when the telemetry check applies and raid telemetry is off.
        // When the beta was the last joined server, the report is sent regardless of the setting.
        if(shouldTelemetryWork() && !this.raidTelemetry.get()) return;
        RaidEndReason reason = event.getReason();
        try {
            Services.vision.sendPacket(new RaidUpdatePacket(event.getType(), reason));
        } catch(NoConnectionException e) {
            LOGGER.info("Cannot update raid info: not connected to server");
        }
    }
}
