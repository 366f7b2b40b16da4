package com.welraro.service.vision;

import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.service.Services;
import com.welraro.service.connection.event.WynncraftConnectionEvents;
import com.welraro.service.session.event.NewSessionEvent;
import com.welraro.service.vision.api.player.dto.VisionUserData;
import com.welraro.service.vision.api.player.utils.VisionUserDataCache;
import com.welraro.service.vision.event.RaidStreakUpdateEvent;
import com.welraro.util.general.LogUtils;
import com.welraro.util.welraro.WelraroUtils;

import java.util.Optional;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/**
 * Keeps the client's own Vision data refreshed on a self-rescheduling timer while on Wynncraft.
 */
public class ClientVisionData {
    private static final Logger LOGGER = LogUtils.getLogger(ClientVisionData.class);

    private ScheduledFuture<Void> requestFuture;

    @Nullable
    private volatile VisionUserData clientData;

    public Optional<VisionUserData> getClientData() {
        return Optional.ofNullable(clientData);
    }

    @EventHandler(phase = Phase.PRE, alwaysInvoke = true)
    public void onNewSession(NewSessionEvent event) {
        // A running task is not interrupted; it may still schedule its own follow-up.
        if (requestFuture != null) requestFuture.cancel(false);

        future(0);
    }

    @EventHandler(phase = Phase.PRE, alwaysInvoke = true)
    public void onJoinWynn(WynncraftConnectionEvents.Join event) {
        // Only starts a loop when none is pending, so rejoining does not create parallel refresh
        // chains.
        if (requestFuture == null || requestFuture.isDone()) {
            @Nullable Long nextRefresh = VisionUserDataCache.getNextRefresh(WelraroUtils.getClientUuid());
            // Uses the cache's remaining refresh time as the first delay, or runs at once if none
            // is known.
            future(nextRefresh != null ? nextRefresh : 0);
        }
    }

    @EventHandler
    public void onStreakUpdate(RaidStreakUpdateEvent event) {
        VisionUserData data = clientData;
        if (data != null) data.setRaids(event.getUpdated());
    }

    /**
     * Initiates a future call with a specified delay.
     * The future execution checks player's wynncraft join status before proceeding.
     * If the player is not in Wynncraft, execution terminates.
     * It then attempts to update client information. Failed requests are retried
     * after a minute to prevent overwhelming the server with quick retries.
     *
     * @param delay The delay in milliseconds before the future's execution starts.
     */
    private void future(long delay) {
        requestFuture = Services.scheduler.schedule(() -> {
            // Leaving Wynncraft ends the chain; the next join restarts it.
            if (!Services.multiplayer.isInWynncraft()) return null;

            try {
                updateInfo();
            } catch (Throwable e) {
                LOGGER.warn("Failed to update client Vision data", e);

                // Retrying after 1 minute to avoid stressing the server with multiple quick requests.
                future(60000);
                return null;
            }

            @Nullable Long nextRefresh = VisionUserDataCache.getNextRefresh(WelraroUtils.getClientUuid());
            // Waits at least 30 seconds between successful refreshes, for example a 5000 ms hint
            // becomes 30000 ms, and 60000 ms when no hint is known.
            future(nextRefresh != null ? Math.max(nextRefresh, 30000) : 60000);

            return null;
        }, delay, TimeUnit.MILLISECONDS);
    }

    private void updateInfo() {
        clientData = VisionUserDataCache.get(WelraroUtils.getClientUuid());
    }
}
