/*
 * Static read-through cache of leaderboard data, keyed by leaderboard name. On a miss, the fetch
 * function requests that board's URL, maps the JSON into VisionLeaderboardData and returns it
 * paired with a millisecond figure. A non-OK response or any parsing exception instead yields null
 * paired with 30000, so callers of get and getForce must handle null.
 */
package com.welraro.service.vision.api.leaderboard;

import com.welraro.constant.Constants;
import com.welraro.service.Services;
import com.welraro.util.cache.CacheMap;
import com.welraro.util.cache.CacheType;
import com.welraro.util.general.LogUtils;
import com.welraro.util.request.Request;

import org.apache.commons.lang3.tuple.Pair;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

import tools.jackson.databind.JsonNode;

public final class VisionLeaderboardCache {
    private static final Logger logger = LogUtils.getLogger(VisionLeaderboardCache.class);

    private VisionLeaderboardCache() {
    }

    private static final CacheMap<String, @Nullable VisionLeaderboardData> cache = CacheMap.<String, VisionLeaderboardData>of("visionUserData", CacheType.EXPIRE)
            .fetchFunctionWithExpiration((lb) -> {
                Request request = Request.of(Services.vision.leaderboardOf(lb));
                // Non-OK responses skip parsing entirely.
                if (!request.isOK()) {
                    return Pair.of(null, 30000L);
                }
                try {
                    JsonNode response = request.getResponseAsJsonNode();
                    VisionLeaderboardData data = Constants.SAFE_MAPPER.treeToValue(response, VisionLeaderboardData.class);
                    return Pair.of(
                            data,
                            request.getExpirationTime(120000L, 30000L)
                    );
                } catch (Exception e) {
                    logger.info("Exception on parsing vision leaderboard response", e);
                    return Pair.of(null, 30000L);
                }
            }).expire(120000L);


    public static @Nullable VisionLeaderboardData get(String leaderboard) {
        return cache.get(leaderboard);
    }

    /**
     * Goes through the cache's forced lookup instead of get; like get, it may return null.
     */
    public static @Nullable VisionLeaderboardData getForce(String leaderboard) {
        return cache.getForce(leaderboard);
    }

}
