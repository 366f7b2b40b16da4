/*
 * Per-key states; CacheMap.getStatus chooses among them by presence, expiry and stored value.
 */
package com.welraro.util.cache;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public enum CacheStatus {
    VALID,
    INVALID,
    REQUEST_ERROR,
    NONEXISTENT,
    EXPIRED
}
