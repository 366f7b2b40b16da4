package com.welraro.service.vision;

import com.welraro.core.event.EventHandler;
import com.welraro.service.connection.event.WynncraftConnectionEvents;
import com.welraro.service.vision.websocket.VisionWebSocket;
import com.welraro.service.vision.websocket.packet.packets.client.ClientPacket;
import com.welraro.util.general.LogUtils;
import com.welraro.util.general.McUtils;

import java.net.http.HttpClient;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;

/**
 * Keeps the Vision websocket open while on Wynncraft, with pings, a 10 second grace close and a
 * five-failure stop.
 */
public class VisionConnection {
    private final Logger LOGGER = LogUtils.getLogger(this.getClass());

    // vision service of this connection
    private final VisionService vision;
    // auth object of this connection
    private final VisionAuth auth;

    // http client
    private final HttpClient client = HttpClient.newHttpClient();

    // web socket connection
    private volatile VisionWebSocket connection;

    // whether this connection should be connected
    // controlled by onJoin and onDisconnect
    private final AtomicBoolean shouldBeConnected = new AtomicBoolean(false);

    // ping server every ? milliseconds to ensure the connection is alive
    private volatile ScheduledFuture<?> pingSchedule;
    private static final long PING_INTERVAL = 30000;

    // if disconnected from wynncraft and no join event occurs within 10 seconds,
    // disconnect this connection
    private volatile ScheduledFuture<?> disconnectCloseFuture;

    // if connection attempt fails for this amount, will not attempt again until an event occurs
    private static final int MAX_FAILS = 5;
    private int fails = 0;

    // A mark used for sending messages about disconnection and reconnection
    private volatile boolean hadDisconnected = false;

    public VisionConnection(VisionService vision, VisionAuth auth) {
        this.vision = vision;
        this.auth = auth;
    }

    @EventHandler(alwaysInvoke = true)
    public void onJoinWynn(WynncraftConnectionEvents.Join event) {
        hadDisconnected = false;
        // Rejoining within the grace period keeps the existing socket open.
        if (disconnectCloseFuture != null) disconnectCloseFuture.cancel(false);

        shouldBeConnected.set(true);

        // reset fails on any new wynncraft event
        fails = 0;

        // on join wynn, force connect even if it has reached maximum fails
        connect(0);
        startPing();
    }

    @EventHandler(alwaysInvoke = true)
    public void onDisconnectWynn(WynncraftConnectionEvents.Disconnect event) {
        shouldBeConnected.set(false);

        // The socket itself stays open until the grace timer fires.
        stopPing();

        // 10 seconds grace time before disconnect connection
        disconnectCloseFuture = vision.scheduler.schedule(this::disconnect, 10000, TimeUnit.MILLISECONDS);
    }

    public boolean isConnected() {
        return connection != null && connection.isConnected();
    }

    public <T extends ClientPacket> void sendPacket(T packet) throws NoConnectionException {
        // The empty message is all the exception carries.
        if (connection == null || connection.hasNoConnection())
            throw new NoConnectionException("");

        connection.packetDispatcher.dispatch(packet);
    }

    public <T extends ClientPacket> void sendPacketAndFlush(T packet) throws NoConnectionException {
        if (connection == null || connection.hasNoConnection())
            throw new NoConnectionException("");

        connection.packetDispatcher.imminent(packet);
    }

    private void stopPing() {
        ScheduledFuture<?> pingSchedule = this.pingSchedule;
        if (pingSchedule != null) pingSchedule.cancel(true);
    }

    private void startPing() {
        stopPing();

        pingSchedule = vision.scheduler.scheduleAtFixedRate(this::checkAndPing, PING_INTERVAL, PING_INTERVAL, TimeUnit.MILLISECONDS);
    }

    private void checkAndPing() {
        // A missing socket, closed socket or unanswered last ping each count as a failure.
        if (connection == null || !connection.isConnected() || !connection.lastPingPongCompleted()) {
            LOGGER.info("No connection, reconnecting");
            incrementFailsAndReconnect(1000);
        } else if (!connection.isConnecting()) {
            try {
                connection.ping();
            } catch (Exception e) {
                LOGGER.info("Failed to ping, reconnecting");
                incrementFailsAndReconnect(5000);
            }
        }
    }

    private synchronized void connect(long delay) {
        // Also returns while a socket exists and is live, so only dead or missing sockets are
        // replaced.
        if (!shouldBeConnected.get() || connection != null && !connection.hasNoConnection()) return;

        connection = new VisionWebSocket(vision, auth, client, delay) {
            private boolean hadConnection = false;
            private boolean reconnecting = false;

            @Override
            protected void onConnected() {
                if (hadDisconnected) {
                    McUtils.sendFeedback("Reconnected to Welraro Server");
                    hadDisconnected = false;
                }

                hadConnection = true;
            }

            @Override
            public void onFailedConnection(Throwable throwable) {
                boolean invalidToken = throwable instanceof InvalidTokenException;
                // Dropping the token makes the next attempt log in again.
                if (invalidToken) auth.logout();

                // don't attempt again if shouldn't be connected
                if (!shouldBeConnected.get()) return;

                if (invalidToken) {
                    LOGGER.info("Failed to connect because submitted invalid token, reconnecting after relog");
                    reconnect(1000);
                } else {
                    LOGGER.info("Failed to connect, trying to reconnect", throwable);
                    reconnect(5000);
                }
            }

            @Override
            protected void onDisconnect() {
                // sends a feedback message once connection gets complete disconnected
                if (hadConnection) {
                    McUtils.sendError("Disconnected from Welraro Server");
                    hadDisconnected = true;
                }

                // don't attempt again if shouldn't been connected
                if (!shouldBeConnected.get()) return;

                LOGGER.info("Disconnected, trying to reconnect");
                reconnect(5000);
            }

            // attempt a reconnect of current connection
            private synchronized void reconnect(int delay) {
                // Each socket triggers at most one reconnect, even if both failure and disconnect
                // callbacks fire.
                if (reconnecting) return;

                reconnecting = true;

                incrementFailsAndReconnect(delay);
            }
        };
    }

    private synchronized void disconnect() {
        if (connection != null && !connection.hasNoConnection()) {
            connection.disconnect();
        }
    }

    // called when a connection ran into a situation that fails to connect to Vision server
    private void failed() {
        fails++;

        if (fails >= MAX_FAILS) {
            LOGGER.warn("Failed to connect for {} times, will not attempt to reconnect until rejoining Wynncraft", fails);
            McUtils.sendError("Connection to Welraro Server failed after multiple attempts, certain features may not work!");

            // Stops pings so they do not keep reconnecting; the next Wynncraft join restores this.
            shouldBeConnected.set(false);
            stopPing();
        }
    }

    // called when reconnecting an existing connection
    private void incrementFailsAndReconnect(int delay) {
        // don't reconnect and increment fail again if connection is attempting to connect
        if (connection != null && connection.isConnecting()) return;

        failed();
        disconnect();

        // On the fifth failure the socket is closed and not replaced.
        if (fails < MAX_FAILS) connect(delay);
    }
}
