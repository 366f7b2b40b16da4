/*
 * Runs a one-second loop on a single background thread that counts seconds and, every
 * heartbeatDelay seconds while a player exists, reports a heartbeat to the remote API. heartbeat
 * is also called directly at startup and by forceHeartbeat, and offline reports the seconds since
 * the last periodic beat. Every heartbeat first passes Whitelist.permissionCheck, so nothing is
 * sent until permitted is set.
 */
package com.welraro.util.welraro;

import com.fasterxml.jackson.databind.JsonNode;
import com.welraro.WelraroClient;
import com.welraro.util.general.McUtils;
import com.welraro.util.general.GeneralUtils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

@Environment(EnvType.CLIENT)
public class Scheduler {
    /**
     * Counts loop runs since init, including runs with no player, so with heartbeatDelay 600 a
     * beat fires at seconds 600, 1200 and so on.
     */
    public static int seconds = 0;
    public static final int heartbeatDelay = 600;
    public static long lastForcedHeartbeat = 0;
    private static final ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);

    public static void init() {
        executor.scheduleAtFixedRate(Scheduler::looper, 0, 1000, TimeUnit.MILLISECONDS);
    }

    private static void looper() {
        seconds += 1;

        class_310 client = class_310.method_1551();
        if (client == null) {
            return;
        }
        else if (client.field_1724 != null) {
        }

        if (seconds % heartbeatDelay == 0 && client.field_1724 != null) {
            heartbeat(heartbeatDelay);
        }
    }

    public static void shutdown() {
        executor.shutdownNow();
    }

    public static void forceHeartbeat() {
        long currentTime = System.currentTimeMillis();
        // Allows one forced beat per 7.5 seconds; the timestamp only moves on an accepted force,
        // so repeated attempts do not extend the wait.
        if (currentTime - lastForcedHeartbeat > 7500) {
            lastForcedHeartbeat = currentTime;
            McUtils.sendFeedback("§cForcing welraro heartbeat");
            heartbeat(0);
        } else {
            McUtils.sendError("Getting tachycardia. (On cooldown!)");
        }
    }

    public static void heartbeat(int interval) {
        if (Whitelist.permissionCheck(false) == null) {
            return;
        }
        JsonNode response = GeneralUtils.requestAPI(
                "https://welraro-api.example/?fx=heartbeat_player" +
                        "&uuid=" + WelraroClient.clientPlayerUUID +
                        "&name=" + WelraroClient.clientPlayerName +
                        "&ver=1.13.3" +
                        "&password=" + Cipher.encrypt("password", WelraroClient.key) +
                        "&interval=" + interval
        );
        // Only an explicit status of failed warns; a null response is ignored without a warning.
        if (response != null && response.at("/status").asText().equalsIgnoreCase("failed")) {
            if (class_310.method_1551().field_1724 != null) {
                McUtils.sendWarning("Heartbeat failed! (" + seconds + ")");
            }
        }
    }

    /**
     * The interval is seconds modulo heartbeatDelay, e.g. 1325 seconds gives 125, the time since
     * the last periodic beat.
     */
    public static void offline() {
        GeneralUtils.requestAPI(
                "https://welraro-api.example/?fx=offline_player" +
                        "&uuid=" + WelraroClient.clientPlayerUUID +
                        "&name=" + WelraroClient.clientPlayerName +
                        "&ver=1.13.3" +
                        "&password=" + Cipher.encrypt("password", WelraroClient.key) +
                        "&interval=" + (seconds % heartbeatDelay)
        );
    }
}
