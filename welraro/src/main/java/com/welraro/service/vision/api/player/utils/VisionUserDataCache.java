/*
 * Static cache of Vision player data keyed by UUID, holding up to 300 entries with a 120000 ms
 * expiry. On a miss, the fetch function requests the player API URL for that UUID and maps the
 * JSON into VisionUserData, pairing it with a figure from getExpirationTime. A non-OK response or
 * any parsing exception yields null paired with 30000, so callers must handle null.
 */
package com.welraro.service.vision.api.player.utils;

import com.welraro.constant.Constants;
import com.welraro.service.Services;
import com.welraro.service.vision.api.player.dto.VisionUserData;
import com.welraro.util.cache.CacheMap;
import com.welraro.util.cache.CacheType;
import com.welraro.util.general.LogUtils;
import com.welraro.util.request.Request;

import java.util.UUID;

import org.apache.commons.lang3.tuple.Pair;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

import tools.jackson.databind.JsonNode;

public final class VisionUserDataCache {
    private static final Logger logger = LogUtils.getLogger(VisionUserDataCache.class);

    private VisionUserDataCache() {
    }

    private static final CacheMap<UUID, @Nullable VisionUserData> cache = CacheMap.<UUID, VisionUserData>of("visionUserData", CacheType.EXPIRE)
            .fetchFunctionWithExpiration((uuid) -> {
                Request request = Request.of(Services.vision.playerApi(uuid));
                if (!request.isOK()) {
                    return Pair.of(null, 30000L);
                }
                try {
                    JsonNode response = request.getResponseAsJsonNode();
                    VisionUserData data = Constants.SAFE_MAPPER.treeToValue(response, VisionUserData.class);
                    return Pair.of(
                            data,
                            request.getExpirationTime(30000L, 30000L)
                    );
                } catch (Exception e) {
                    logger.info("Exception on parsing vision player api response", e);
                    return Pair.of(null, 30000L);
                }
            }).expire(120000L).maxSize(300);


    public static @Nullable VisionUserData get(UUID uuid) {
        return cache.get(uuid);
    }

    /**
     * Uses the cache's forced lookup instead of get; the result may still be null.
     */
    public static @Nullable VisionUserData getForce(UUID uuid) {
        return cache.getForce(uuid);
    }

    /**
     * Returns whatever the cache reports as the next fetch for this UUID, or null.
     */
    public static @Nullable Long getNextRefresh(UUID uuid) {
        return cache.getNextFetch(uuid);
    }
}
