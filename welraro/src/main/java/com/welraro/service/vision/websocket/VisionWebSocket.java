/*
 * Keeps one player connection to the Vision websocket. Construction starts an asynchronous
 * login-then-handshake chain, optionally delayed, whose result either stores the socket and calls
 * onConnected or calls onFailedConnection on another thread. Incoming text is collected into whole
 * messages, read as a JSON list of primitive packets and passed to ServerPacketHandler. Outgoing
 * text comes from ClientPacketDispatcher through sendTextMessage, which chains each send after the
 * previous one. A ping flag allows one outstanding ping at a time, and disconnect clears the
 * socket, fires onDisconnect at most once and shuts down the dispatcher.
 */
package com.welraro.service.vision.websocket;

import com.welraro.service.vision.InvalidTokenException;
import com.welraro.service.vision.VisionAuth;
import com.welraro.service.vision.VisionFunction;
import com.welraro.service.vision.VisionService;
import com.welraro.service.vision.api.utils.ErrorResponse;
import com.welraro.service.vision.websocket.packet.ClientPacketDispatcher;
import com.welraro.service.vision.websocket.packet.ServerPacketHandler;
import com.welraro.service.vision.websocket.packet.packets.PrimitivePacket;
import com.welraro.util.general.LogUtils;

import java.net.http.HttpClient;
import java.net.http.HttpResponse;
import java.net.http.WebSocket;
import java.net.http.WebSocketHandshakeException;
import java.nio.ByteBuffer;
import java.time.Instant;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;

import tools.jackson.core.JacksonException;
import tools.jackson.core.type.TypeReference;
import tools.jackson.databind.ObjectMapper;

public class VisionWebSocket {

    private static final Logger LOGGER = LogUtils.getLogger(VisionWebSocket.class);
    /**
     * Used only by handlePayload to decode incoming messages; the dispatcher keeps its own mapper
     * for outgoing ones.
     */
    private final ObjectMapper mapper = new ObjectMapper();

    /**
     * Completes when the login and handshake chain ends, successfully or not; isConnecting reads
     * whether it is still pending.
     */
    private final CompletableFuture<WebSocket> connectionFuture;
    /**
     * Null until the handshake succeeds and null again after disconnect; isConnected depends
     * solely on this field.
     */
    private WebSocket ws;

    private final ServerPacketHandler packetHandler;
    public final ClientPacketDispatcher packetDispatcher;

    // Heart beat:
    private final AtomicBoolean pingPongCompleted = new AtomicBoolean(true);
    /**
     * Both start at Instant.MIN, which reads as never; lastPing is set only once a ping send
     * succeeds, and lastPong only when a pong closes an outstanding ping.
     */
    private Instant lastPing = Instant.MIN;
    private Instant lastPong = Instant.MIN;

    /**
     * Set by the first disconnect and never reset, so onDisconnect fires once per instance.
     */
    private boolean closed = false;

    /**
     * Tail of the outgoing send chain; it starts completed so the first message goes out
     * immediately, and each later send waits for the one before.
     */
    private CompletableFuture<WebSocket> lastSend = CompletableFuture.completedFuture(null);

    /**
     * The handler and dispatcher are created before connecting because the connection chain runs
     * asynchronously and its callbacks use them; delayMs postpones the login, e.g. 5000 waits five
     * seconds before authenticator.login is called.
     */
    public VisionWebSocket(VisionService vision, VisionAuth authenticator, HttpClient client, long delayMs) {
        this.packetHandler = new ServerPacketHandler();
        this.packetDispatcher = new ClientPacketDispatcher(this);
        this.connectionFuture = connect(vision, authenticator, client, delayMs);
    }

    private CompletableFuture<WebSocket> connect(VisionService vision, VisionAuth authenticator, HttpClient client, long delayMs) {
        // The null supplier on a delayed executor only inserts the wait; the chain then logs in,
        // and a present token goes into the Auth-Token header of the handshake.
        return CompletableFuture.supplyAsync(
                () -> null, CompletableFuture.delayedExecutor(delayMs, TimeUnit.MILLISECONDS)
        ).thenCompose(d -> authenticator.login()).thenCompose(opt -> {
            if (opt.isPresent()) {
                return client.newWebSocketBuilder()
                        .header("Auth-Token", opt.get())
                        .buildAsync(vision.uri(VisionFunction.PLAYER_WEBSOCKET), new Listener()).exceptionally(t -> {
                            // Asynchronous failures arrive wrapped in CompletionException, so the
                            // wrapper is removed once before checking for a rejected handshake.
                            if (t instanceof CompletionException) t = t.getCause();
                            if (t instanceof WebSocketHandshakeException e) {
                                HttpResponse<?> resp = e.getResponse();
                                if (resp != null) {
                                    ErrorResponse.parseError(resp).ifPresent(er -> {
                                        // A handshake rejected with the error text Invalid token
                                        // is surfaced as InvalidTokenException; every other
                                        // failure is rethrown wrapped as it is.
                                        if ("Invalid token".equals(er.error())) throw new CompletionException(new InvalidTokenException());
                                    });
                                }
                            }

                            throw new CompletionException(t);
                        });
            } else {
                // Without a token no handshake is attempted and the chain fails with a
                // RuntimeException instead.
                CompletableFuture<WebSocket> failed = new CompletableFuture<>();
                failed.completeExceptionally(new RuntimeException("Not logged in to Vision!"));
                return failed;
            }
        }).whenComplete((ws, t) -> {
            // Removes one wrapper so onFailedConnection receives the underlying cause, e.g.
            // InvalidTokenException rather than the CompletionException around it.
            Throwable cause = t instanceof CompletionException c ? c.getCause() : t;
            if (t != null) {    // If failed to connect
                CompletableFuture.runAsync(() -> this.onFailedConnection(cause));   // Send failed connection event async
            } else {    // Successfully connected
                this.ws = ws;   // Store connection object
                this.onConnected(); // Send onConnected event
            }
        });
    }

    /**
     * Hooks that default to doing nothing; onConnected runs inside the completion callback after
     * ws is set, so isConnected is already true there.
     */
    protected void onConnected() {}

    public void onFailedConnection(Throwable throwable) {}

    public boolean isConnected() {
        return ws != null;
    }

    public boolean isConnecting() {
        return !connectionFuture.isDone();
    }

    /**
     * True only once an attempt has finished without leaving a socket, because it failed or
     * because disconnect cleared it.
     */
    public boolean hasNoConnection() {
        return !isConnecting() && !isConnected();
    }

    /**
     * Repeated calls are harmless: a later call skips the close frame when no socket remains, and
     * skips the event once closed is set.
     */
    public synchronized void disconnect() {
        // Cancel any pending connection task
        if (isConnecting())
            connectionFuture.cancel(true);

        // Handle disconnection exception safe (only close if not already disconnected)
        if (!isIOClosed()) try {
            // The close frame is sent asynchronously and any failure is only logged; ws is cleared
            // right after, without waiting for the server's reply.
            ws.sendClose(WebSocket.NORMAL_CLOSURE, "Disconnecting")
                .exceptionally(t -> {
                    LOGGER.warn("Failed to close connection cleanly", t);
                    return null;
                })
                .thenRun(() -> LOGGER.info("Closed connection"));
        } catch (Exception e) {
            LOGGER.error("Error closing connection: ", e);
        }
        ws = null;

        // Fire disconnect event
        if (!this.closed) {
            this.closed = true;
            // onDisconnect runs on another thread, outside this method's lock.
            CompletableFuture.runAsync(this::onDisconnect);
        }

        // Close scheduler
        try {
            // Shuts down the dispatcher's scheduler thread; any exception is discarded because the
            // connection is already gone.
            this.packetDispatcher.close();
        } catch (Exception ignored) {}
    }

    protected void onDisconnect() {}

    /**
     * True when there is no socket or when both its input and output are closed.
     */
    public boolean isIOClosed() {
        WebSocket ws = this.ws;
        return this.ws == null || ws.isInputClosed() && ws.isOutputClosed();
    }

    /**
     * Only one ping may be in flight: the flag is cleared before sending and set again only by
     * onPong, so a second call before the pong throws.
     */
    public synchronized void ping() throws IllegalStateException {
        if (!lastPingPongCompleted()) {
            throw new IllegalStateException("Tried to ping before last sequence was completed!");
        }
        if (!this.isConnected()) {
            throw new IllegalStateException("Tried to ping before connection is establish!");
        }
        this.pingPongCompleted.set(false);
        // Send ping
        ws.sendPing(ByteBuffer.wrap("ping".getBytes())).whenComplete((ws, t) -> {
            if (t != null) {    // Failed to send ping
                LOGGER.warn("Failed to ping, disconnecting.");  // Shutdown connection
                this.disconnect();
            } else {    // Sent ping
                this.lastPing = Instant.now();  // Update last ping time
            }
        });
    }

    public boolean lastPingPongCompleted() {
        return pingPongCompleted.get();
    }

    /**
     * The message must be a JSON array of primitive packets, e.g. a two-element array gives two
     * parse attempts; packets that parse to empty are dropped, and one handler's exception is
     * logged without stopping the rest.
     */
    private void handlePayload(String payload) {
        List<PrimitivePacket> primitives;
        try {
            primitives = mapper.readValue(payload, new TypeReference<>() {});
        } catch (JacksonException e) {
            LOGGER.warn("Received malformed payload from server! {}", payload);
            return;
        }

        primitives.stream().map(PrimitivePacket::parse).flatMap(Optional::stream).forEach(packet -> {
            try {
                packet.handle(this.packetHandler);
            } catch (Throwable t) {
                LOGGER.warn("Uncaught exception handling packet {}", packet, t);
            }
        });
    }

    /**
     * Throws IllegalStateException when not connected; otherwise it returns at once without
     * waiting for the send.
     */
    public synchronized void sendTextMessage(String text) throws Exception {
        if (!this.isConnected()) throw new IllegalStateException("Cannot send text message because not connected");
        // Sends the whole text as one final frame, queued after the previous send completes.
        WebSocket socket = this.ws;
        // A failed earlier send is mapped to null so it does not stall the chain, and the socket
        // captured above fixes which connection carries this message even if ws changes later.
        this.lastSend = this.lastSend.exceptionally(t -> null).thenCompose(v -> socket.sendText(text, true));
    }

    /**
     * onOpen, onText and onPong each request one more message, which keeps delivery going one
     * message at a time.
     */
    private class Listener implements WebSocket.Listener {

        private final StringBuilder textBuffer = new StringBuilder();

        /**
         * Without this first request no message would be delivered at all.
         */
        @Override public void onOpen(WebSocket webSocket) {
            webSocket.request(1);
            LOGGER.info("Connected to Vision player websocket!");
        }

        @Override public CompletionStage<?> onText(WebSocket webSocket, CharSequence data, boolean last) {
            // The next message is requested before handling; a message split over several calls
            // is collected and handled as one payload once the last part arrives.
            webSocket.request(1);
            textBuffer.append(data);
            if (!last) return null;
            String payload = textBuffer.toString();
            // Clearing after copying lets the same builder collect the next message.
            textBuffer.setLength(0);
            VisionWebSocket.this.handlePayload(payload);
            return null;
        }

        @Override
        public CompletionStage<?> onPong(WebSocket webSocket, ByteBuffer message) {
            webSocket.request(1);
            // A pong with no outstanding ping leaves the flag and lastPong untouched.
            if (!VisionWebSocket.this.lastPingPongCompleted()) {
                VisionWebSocket.this.pingPongCompleted.set(true);
                VisionWebSocket.this.lastPong = Instant.now();
            }
            return null;
        }

        /**
         * Errors and server-initiated closes both end the connection through disconnect.
         */
        @Override public void onError(WebSocket webSocket, Throwable error) {
            LOGGER.warn("Connection error: ", error);
            VisionWebSocket.this.disconnect();
        }

        @Override public CompletionStage<?> onClose(WebSocket webSocket, int code, String reason) {
            LOGGER.info("Connection closed: code={}, reason={}", code, reason);
            VisionWebSocket.this.disconnect();
            return null;
        }

    }

}
