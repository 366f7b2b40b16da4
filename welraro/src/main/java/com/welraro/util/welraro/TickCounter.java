/*
 * Counts client ticks in a static counter, incremented at the start of each tick once start has
 * registered the listener; isNowTick is true on every tick-th tick, and a tick of zero throws
 * ArithmeticException.
 */
package com.welraro.util.welraro;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

/**
 * Counts the number of ticks
 * */
@Environment(EnvType.CLIENT)
public class TickCounter {
    private static long currentTick = 0;

    public static void start() {
        ClientTickEvents.START_CLIENT_TICK.register(client -> {
            currentTick += 1;
        });
    }

    public static long getCurrentTick() {
        return currentTick;
    }

    public static boolean isNowTick(long tick) {
        return currentTick % tick == 0;
    }
}
