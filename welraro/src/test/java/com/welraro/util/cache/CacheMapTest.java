package com.welraro.util.cache;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.lang3.tuple.Pair;
import org.junit.jupiter.api.Test;

/** The cache rules the API caches rest on (player and leaderboard data, item database, ability data). */
class CacheMapTest {

    /** Waits (up to 5 s) until the cache holds the key. */
    private static void awaitCached(CacheMap<String, ?> cache, String key) throws InterruptedException {
        // On timeout this returns without failing, and the caller's next assertion reports the
        // problem.
        for (long end = System.currentTimeMillis() + 5000; !cache.containsKey(key) && System.currentTimeMillis() < end; ) Thread.sleep(5);
    }

    @Test
    void anEntryIsFetchedOnceAndAgainOnlyAfterTheLifetimeTheFetchGave() throws Exception {
        AtomicInteger fetches = new AtomicInteger();
        // as the API caches do: the answer's own lifetime (its Expires header) goes with the value
        CacheMap<String, String> cache = CacheMap.<String, String>of("test expiry", CacheType.EXPIRE)
                .fetchFunctionWithExpiration(key -> Pair.of(key + fetches.incrementAndGet(), key.equals("short") ? 100L : 60_000L))
                .expire(60_000L);

        // Before any fetch there is no next-fetch time, only null.
        assertNull(cache.getNextFetch("short"));
        assertEquals("short1", cache.get("short"));
        assertEquals("long2", cache.get("long"));
        assertEquals("short1", cache.get("short"));
        // This is the time left until the next fetch, bounded by the 100 ms the fetch gave, not
        // the 60 s default.
        assertTrue(cache.getNextFetch("short") <= 100);

        // 150 ms is past short's 100 ms lifetime and far within long's 60 s.
        Thread.sleep(150);
        // an expired entry: a waiting get fetches it again, the other keeps its value
        assertEquals("short3", cache.get("short"));
        assertEquals("long2", cache.get("long"));

        // while refreshing, getInstant answers with the stale value at once
        Thread.sleep(150);
        assertEquals("short3", cache.getInstant("short"));
        // This waits for the background fetch (the fourth), then gives it 50 ms to store its
        // value.
        for (long end = System.currentTimeMillis() + 5000; fetches.get() < 4 && System.currentTimeMillis() < end; ) Thread.sleep(5);
        Thread.sleep(50);
        assertEquals("short4", cache.getInstant("short"));
    }

    @Test
    void forceFetchReplacesAFreshEntryAndClearAllEmptiesEveryCache() throws Exception {
        AtomicInteger fetches = new AtomicInteger();
        CacheMap<String, String> cache = CacheMap.<String, String>of("test force", CacheType.EXPIRE)
                .fetchFunction(key -> key + fetches.incrementAndGet());

        // getForce never waits: a missing key answers null and is fetched in the background
        assertNull(cache.getForce("a"));
        awaitCached(cache, "a");
        assertEquals("a1", cache.getForce("a"));

        // forceFetch fetches although the entry is fresh (the "fetch" of /raidinfo, the item database load)
        cache.forceFetch("a");
        assertEquals("a2", cache.get("a"));

        // fetchIfMissing only starts a fetch for keys not cached (the ability data preload)
        cache.fetchIfMissing("a");
        cache.fetchIfMissing("b");
        awaitCached(cache, "b");
        assertEquals("a2", cache.get("a"));
        // Three fetches happened, a1, a2 and b3; the cached "a" was not fetched again.
        assertEquals(3, fetches.get());

        // clear-caches empties every cache, so the next get fetches again
        CacheMap.clearAll();
        assertEquals(0, cache.size());
        // The counter survives clearAll, so the refetch is numbered 4.
        assertEquals("a4", cache.get("a"));
    }
}
