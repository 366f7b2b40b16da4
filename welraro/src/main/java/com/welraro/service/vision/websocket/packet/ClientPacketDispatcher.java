/*
 * Batches outgoing client packets and sends them over the owning connection, throttled to one
 * flush per second unless a packet asks for an immediate send. dispatch queues a packet and
 * flushes at once if at least 1000 ms have passed since the last flush; otherwise it schedules a
 * single delayed flush on one scheduler thread. imminent cancels any scheduled flush and flushes
 * now. A flush drains the concurrent queue, turns each packet into a primitive and sends the whole
 * list as one JSON text message.
 */
package com.welraro.service.vision.websocket.packet;

import com.welraro.service.vision.websocket.VisionWebSocket;
import com.welraro.service.vision.websocket.packet.packets.PrimitivePacket;
import com.welraro.service.vision.websocket.packet.packets.client.ClientPacket;
import com.welraro.service.vision.websocket.packet.packets.client.ClientPacketType;
import com.welraro.util.general.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;

import tools.jackson.databind.ObjectMapper;

public class ClientPacketDispatcher implements AutoCloseable {

    private static final Logger LOGGER = LogUtils.getLogger(ClientPacketDispatcher.class);

    /**
     * Concurrent because dispatch callers and the scheduler thread both use it.
     */
    private final Queue<ClientPacket> queue = new ConcurrentLinkedQueue<>();
    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    private final ObjectMapper mapper = new ObjectMapper();

    private final VisionWebSocket connection;
    /**
     * Milliseconds between throttled flushes.
     */
    private static final int MIN_FLUSH_INTERVAL = 1000;

    private volatile ScheduledFuture<?> flushFuture;
    /**
     * Starts at 0, so the first dispatch always flushes immediately.
     */
    private volatile long lastFlushTime = 0;

    public ClientPacketDispatcher(VisionWebSocket connection) {
        this.connection = connection;
    }

    public <T extends ClientPacket> void dispatch(T packet) {
        this.queue.add(packet);
        this.tryFlush();
    }

    public <T extends ClientPacket> void imminent(T packet) {
        this.queue.add(packet);
        this.forceFlush();
    }

    /**
     * Example: a packet dispatched 300 ms after the last flush schedules a flush 700 ms later, and
     * further packets in that window only queue because a flush is already pending.
     */
    private void tryFlush() {
        long now = System.currentTimeMillis();
        long elapsed = now - this.lastFlushTime;

        if (elapsed >= MIN_FLUSH_INTERVAL) {
            // Enough time has passed, flush now
            this.lastFlushTime = now;
            this.flush();
            return;
        }

        if (!this.scheduled()) {
            // Schedule delayed flush
            long delay = MIN_FLUSH_INTERVAL - elapsed;
            this.flushFuture = this.scheduler.schedule(this::flush, delay, TimeUnit.MILLISECONDS);
        }
    }

    private boolean scheduled() {
        ScheduledFuture<?> flushFuture = this.flushFuture;
        return flushFuture != null && !flushFuture.isDone();
    }

    private void forceFlush() {
        ScheduledFuture<?> flushFuture = this.flushFuture;
        // cancel(false) lets a flush that is already running finish; each poll removes a packet
        // once, so two flushes never send the same packet.
        if (flushFuture != null) flushFuture.cancel(false);
        this.flush();
    }

    private void flush() {
        // Updating the time here as well means scheduled and forced flushes also restart the 1000
        // ms window.
        this.lastFlushTime = System.currentTimeMillis();
        List<ClientPacket> packets = new ArrayList<>();
        ClientPacket packet;
        while ((packet = queue.poll()) != null) {
            packets.add(packet);
        }
        // An empty drain, e.g. after a forced flush already took everything, sends nothing.
        if (!packets.isEmpty()) {
            this.sendPackets(packets);
        }
    }

    private void sendPackets(List<ClientPacket> packets) {
        try {
            // A packet that fails to serialize is logged and left out while the rest are sent; a
            // send failure, including not being connected, is only logged, and the drained packets
            // are not queued again.
            List<PrimitivePacket> primitives = packets.stream().map(packet -> {
                try {
                    return ClientPacketType.serialize(packet, mapper);
                } catch (Exception e) {
                    LOGGER.error("Failed to serialize packet {}", packet.getClass().getName(), e);
                    return null;
                }
            }).filter(Objects::nonNull).toList();
            this.connection.sendTextMessage(mapper.writeValueAsString(primitives));
        } catch (Exception e) {
            LOGGER.warn("Failed to send packets!", e);
        }
    }

    @Override
    public void close() throws Exception {
        this.scheduler.shutdown();
    }

}
