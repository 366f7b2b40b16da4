package com.welraro.service.gametick;

import com.welraro.service.Service;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

/**
 * Counts client ticks from the start of the client.
 */
public class TickCounterService extends Service {
    /**
     * Never reset, not even on disconnect. At 20 ticks per second a long cannot overflow.
     */
    private long currentTick = 0;

    public TickCounterService() {
        // Incremented at the start of each tick, so code later in the same tick reads that tick's
        // number.
        ClientTickEvents.START_CLIENT_TICK.register(client -> currentTick++);
    }

    public long getCurrentTick() {
        return currentTick;
    }
}
