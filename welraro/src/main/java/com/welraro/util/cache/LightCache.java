package com.welraro.util.cache;

import java.util.function.Supplier;

/**
 * One value computed at most once per interval: get() recomputes when the value is older than the
 * interval or refresh() was called.
 */
public class LightCache<T> {
    private final Supplier<T> supplier;
    private long interval;
    private T value;
    private long computedAt;
    private boolean stale = true;

    public LightCache(Supplier<T> supplier, long intervalMs) {
        this.supplier = supplier;
        this.interval = intervalMs;
    }

    /**
     * The supplier runs while the lock is held, so other callers wait for it rather than computing
     * twice.
     */
    public synchronized T get() {
        long now = System.currentTimeMillis();
        // The stale flag covers the first call, and an interval of 0 or less recomputes on every
        // call.
        if (stale || now - computedAt >= interval) {
            value = supplier.get();
            computedAt = now;
            stale = false;
        }
        return value;
    }

    /**
     * The next get() recomputes.
     */
    public synchronized void refresh() {
        stale = true;
    }

    public synchronized void setInterval(long intervalMs) {
        this.interval = intervalMs;
    }
}
