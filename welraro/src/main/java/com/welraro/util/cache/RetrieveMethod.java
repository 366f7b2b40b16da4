package com.welraro.util.cache;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public enum RetrieveMethod {
    NORMAL,  // Normal retrieving (with other thread loading if expired)
    /**
     * This still blocks while a first fetch runs.
     */
    INSTANT,  // Returns the cached value without waiting for a refresh; only waits when nothing is cached
    FORCE  // Starts a background fetch and returns null when the key was never cached, otherwise like INSTANT
}
