package com.welraro.util.cache;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public enum CacheType {
    EXPIRE("Expire Cache"),  // Caches that has a timeout, when expired, re-fetch the data
    PERMANENT("Permanent Cache"),  // Only fetched once, stored forever
    /**
     * PERIODIC is not stored, so the fetch function runs on every miss.
     */
    PERIODIC("Periodic Cache");
    /**
     * The display name is accepted but not kept.
     */
    CacheType(String displayName) {
    }
}
