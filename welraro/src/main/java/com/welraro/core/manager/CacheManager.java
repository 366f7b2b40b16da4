package com.welraro.core.manager;

import com.welraro.util.cache.CacheMap;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps every session cache so they can be cleared together. Caches register themselves when
 * they are made, which may be before the managers exist, so the list is shared by all instances.
 */
public final class CacheManager extends Manager {
    /**
     * Copy-on-write lets caches register while clearAll is iterating; a cache added during a clear
     * is not cleared by it. Caches are never removed.
     */
    private static final List<CacheMap<?, ?>> caches = new CopyOnWriteArrayList<>();

    public static void register(CacheMap<?, ?> cache) {
        caches.add(cache);
    }

    public void clearAll() {
        caches.forEach(CacheMap::clear);
    }
}
