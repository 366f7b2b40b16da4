package com.welraro.service.api.wynncraft;

import com.welraro.constant.Constants;
import com.welraro.core.event.EventBus;
import com.welraro.core.event.EventHandler;
import com.welraro.feature.uncategorized.WynncraftAPIConfiguration;
import com.welraro.service.Service;
import com.welraro.service.api.wynncraft.event.ClientWynncraftAPIRefreshEvent;
import com.welraro.service.connection.MultiplayerConnectionService;
import com.welraro.service.connection.event.WynncraftConnectionEvents;
import com.welraro.service.scheduler.SchedulerService;
import com.welraro.service.session.SessionService;
import com.welraro.service.session.event.NewSessionEvent;
import com.welraro.util.general.LogUtils;
import com.welraro.util.general.McUtils;
import com.welraro.util.player.WynncraftPlayerInfo;
import com.welraro.util.request.Request;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/**
 * Keeps the client player's Wynncraft API data while on Wynncraft: fetched on joining and again
 * when the API's answer expires, with the access token from the Wynncraft API configuration when
 * one is set. Each fetch posts a ClientWynncraftAPIRefreshEvent.
 */
public class ClientWynncraftAPIService extends Service {
    private static final Logger LOGGER = LogUtils.getLogger("Client Wynncraft API");
    private static final String PLAYER_URL = "https://api.wynncraft.com/v3/player/%s?fullResult";
    private static final long DEFAULT_REFRESH_MS = 60000L;
    private static final long ERROR_REFRESH_MS = 30000L;

    private final SessionService session;
    private final SchedulerService scheduler;
    private final MultiplayerConnectionService multiplayer;

    @Nullable private volatile WynncraftPlayerInfo info = null;
    @Nullable private ScheduledFuture<?> nextRefresh = null;
    private boolean warnedInvalidToken = false;

    public ClientWynncraftAPIService(SessionService session, SchedulerService scheduler, MultiplayerConnectionService multiplayer) {
        this.session = session;
        this.scheduler = scheduler;
        this.multiplayer = multiplayer;
    }

    /**
     * The data of another account is dropped; the token warning may show again.
     */
    @EventHandler(alwaysInvoke = true)
    public void onNewSession(NewSessionEvent event) {
        info = null;
        warnedInvalidToken = false;
        scheduleRefresh(0);
    }

    @EventHandler(alwaysInvoke = true)
    public void onJoinWynn(WynncraftConnectionEvents.Join event) {
        scheduleRefresh(0);
    }

    @EventHandler(alwaysInvoke = true)
    public synchronized void onDisconnectWynn(WynncraftConnectionEvents.Disconnect event) {
        if (nextRefresh != null) nextRefresh.cancel(false);
    }

    /**
     * The characters of the client player by character UUID; null until the first fetch succeeds.
     */
    public @Nullable Map<String, WynncraftPlayerInfo.CharacterData> getCharacters() {
        WynncraftPlayerInfo info = this.info;
        return info == null ? null : info.getCharacters();
    }

    private synchronized void scheduleRefresh(long delayMs) {
        if (nextRefresh != null) nextRefresh.cancel(false);
        nextRefresh = scheduler.getScheduler().schedule(this::refresh, delayMs, TimeUnit.MILLISECONDS);
    }

    private void refresh() {
        UUID account = session.getAccount();
        if (!multiplayer.isInWynncraft() || account == null) return;

        String url = String.format(PLAYER_URL, account);
        Optional<String> token = WynncraftAPIConfiguration.getToken();
        Request request = token.map(t -> Request.of(url, Map.of("Authorization", "Bearer " + t))).orElseGet(() -> Request.of(url));
        if (token.isPresent() && (request.getResponseCode() == 401 || request.getResponseCode() == 403)) {
            // A refused token is reported once per session; the data is then fetched without it.
            if (WynncraftAPIConfiguration.invalidWarn() && !warnedInvalidToken) {
                warnedInvalidToken = true;
                McUtils.sendWarning("The Wynncraft API refused your access token (Wynncraft API settings)");
            }
            request = Request.of(url);
        }

        long next = ERROR_REFRESH_MS;
        try {
            if (request.isOK()) {
                WynncraftPlayerInfo fetched = Constants.SAFE_MAPPER.treeToValue(request.getResponseAsJsonNode(), WynncraftPlayerInfo.class);
                info = fetched;
                next = request.getExpirationTime(DEFAULT_REFRESH_MS, ERROR_REFRESH_MS);
                EventBus.postEvent(new ClientWynncraftAPIRefreshEvent(fetched));
            } else {
                LOGGER.info("Wynncraft API refresh failed: {}", request.getResponseStatus());
            }
        } catch (Exception e) {
            LOGGER.warn("Cannot read the Wynncraft API answer", e);
        }
        if (multiplayer.isInWynncraft()) scheduleRefresh(Math.max(next, ERROR_REFRESH_MS));
    }
}
