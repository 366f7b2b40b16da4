/*
 * Keeps keyed values, each paired with an absolute millisecond deadline for its next fetch, and
 * fills misses through a configurable fetch function. Reads for EXPIRE and PERMANENT types go
 * through per-key shared futures in fetchingMap, so concurrent requests for one key run a single
 * fetch on a background thread and may block on it. Other types call the fetch function directly
 * and do not store the result. The configuration methods return this and are chained before use,
 * because linked and maxSize replace the backing map. Every instance joins a static list at
 * construction, which the static clear, remove, memory and print helpers walk.
 */
package com.welraro.util.cache;

import com.welraro.core.manager.CacheManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.function.Function;
import java.util.function.Supplier;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.apache.commons.lang3.tuple.Pair;
import org.jetbrains.annotations.Nullable;

@Environment(EnvType.CLIENT)
public class CacheMap<K, V> {
    private final static boolean feedback = false;
    /**
     * Every instance registers here for good and is never removed. Caches are created from several
     * threads (class initialisation) while clearAll may iterate, hence a copy-on-write list.
     */
    private static final List<CacheMap<?, ?>> caches = new CopyOnWriteArrayList<>();
    /**
     * Value plus the absolute time in ms after which an EXPIRE entry counts as expired; put always
     * writes it as now plus a duration. linked and maxSize swap in another map, so a caller still
     * holding getCache's result keeps the old one.
     */
    private Map<K, Pair<V, Long>> cache = new ConcurrentHashMap<>();
    private final Map<K, String> errorMessage = new ConcurrentHashMap<>();
    private final Map<K, CompletableFuture<V>> fetchingMap = new ConcurrentHashMap<>();
    private final String name;
    @Nullable
    private String description;
    private final CacheType cacheType;
    private boolean linked = false;
    private long lastClear = System.currentTimeMillis();
    private long retrievedTime = System.currentTimeMillis();
    private long lastGetTime = System.currentTimeMillis();
    /**
     * Relative duration in ms added to the current time on each put. It is -1 for non-EXPIRE
     * types, whose status checks ignore the resulting past deadline.
     */
    private long expirationTime = -1;
    private Function<K, Pair<V, Long>> fetchFunction = null;

    private CacheMap(String name, CacheType cacheType) {
        this.name = name;
        this.cacheType = cacheType;
        if (cacheType == CacheType.EXPIRE) {
            this.expirationTime = 120_000;  // 2 minutes default
        }
        caches.add(this);
        CacheManager.register(this);
    }

    public static <K, V> CacheMap<K, V> of() {
        return new CacheMap<>("Unknown", CacheType.PERMANENT);
    }

    public static <K, V> CacheMap<K, V> of(CacheType cacheType) {
        return new CacheMap<>("Unknown", cacheType);
    }

    public static <K, V> CacheMap<K, V> of(String name) {
        return new CacheMap<>(name, CacheType.PERMANENT);
    }

    public static <K, V> CacheMap<K, V> of(String name, CacheType cacheType) {
        return new CacheMap<>(name, cacheType);
    }

    /**
     * Copy of the values without their deadlines; it is a LinkedHashMap, keeping the backing
     * order, only after linked was called.
     */
    public HashMap<K, V> getMap() {
        HashMap<K, V> map = linked ? new LinkedHashMap<>() : new HashMap<>();
        cache.forEach((k, v) -> map.put(k, v.getLeft()));
        return map;
    }

    public CacheMap<K, V> description(String description) {
        this.description = description;
        return this;
    }

    public CacheMap<K, V> expire(long expirationTime) {
        this.expirationTime = expirationTime;
        return this;
    }

    private long getNextFetchTime(K key) {
        return cache.get(key).getRight();
    }

    public Set<K> keySet() {
        return cache.keySet();
    }

    public boolean containsKey(K key) {
        return cache.containsKey(key);
    }

    public int size() {
        return cache.size();
    }

    public CacheMap<K, V> linked() {
        linked = true;
        cache = Collections.synchronizedMap(new LinkedHashMap<>(cache));
        return this;
    }

    public CacheMap<K, V> maxSize(final int size) {
        // Starts from an empty access-ordered map, so existing entries and the order set by linked
        // are discarded; call this before filling the cache. With a limit of 2, putting a third
        // key evicts whichever of the first two was read or written longest ago.
        cache = Collections.synchronizedMap(new LinkedHashMap<K, Pair<V, Long>>(size, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<K, Pair<V, Long>> eldest) {
                // Here size() is the map's own count and size is the limit captured from maxSize's
                // parameter.
                return size() > size;
            }
        });
        return this;
    }

    /**
     * Counts 2 bytes per character and counts each key once in each loop, plus 8 bytes per key:
     * key "ab" with value "xyz" gives 4 + 6 + 4 + 8 = 22.
     */
    public long getEstMemoryUsage() {
        long memoryUsage = 0;

        // Calculate memory usage for map entries
        for (Map.Entry<K, Pair<V, Long>> entry : cache.entrySet()) {
            K key = entry.getKey();
            memoryUsage += key.toString().length() * 2; // Assuming 2 bytes per character in Java

            V value = entry.getValue().getLeft();
            if (value != null) {
                memoryUsage += value.toString().length() * 2; // Assuming 2 bytes per character in Java
            }
        }

        // Add estimate for set keys
        for (K key : keySet()) {
            memoryUsage += key.toString().length() * 2; // Assuming 2 bytes per character in Java
            memoryUsage += 8; // Assuming 8 bytes for each boolean value
        }

        return memoryUsage;
    }

    public CacheStatus getStatus(K key) {
        if (containsKey(key)) {
            // Expiry is checked before the value, so an expired entry holding null reports
            // EXPIRED. Only EXPIRE caches expire here, and a deadline equal to now still counts as
            // fresh.
            if (cacheType == CacheType.EXPIRE && System.currentTimeMillis() > getNextFetchTime(key)) {
                return CacheStatus.EXPIRED;
            }
            // Reached for present keys whose stored value is null, for example when the fetch
            // function returned null.
            if (cache.get(key) == null || cache.get(key).getLeft() == null) {
                return CacheStatus.INVALID;
            }
            return CacheStatus.VALID;
        }
        return CacheStatus.NONEXISTENT;
    }

    // Fetch functions
    public CacheMap<K, V> fetchFunction(Function<K, V> fetchFunction) {
        this.fetchFunction = (K key) -> Pair.of(fetchFunction.apply(key), null);
        return this;
    }

    /**
     * The function's Long is a duration, not a timestamp: put adds the current time, so returning
     * 30_000 schedules the next fetch 30 seconds out. A null Long falls back to expirationTime.
     */
    public CacheMap<K, V> fetchFunctionWithExpiration(Function<K, Pair<V, Long>> fetchFunction) {
        this.fetchFunction = fetchFunction;
        return this;
    }


    // == Setters ==
    // SET
    public void set(Map<K, V> map) {
        // One timestamp serves all entries, so they expire together; clear also resets lastClear
        // before the refill.
        long time = System.currentTimeMillis();
        clear();
        for (K key : map.keySet()) {
            cache.put(key, Pair.of(map.get(key), time + expirationTime));
        }
        retrievedTime = time;
    }

    // PUT
    public V put(K key, V value) {
        return put(key, value, expirationTime);
    }

    public V put(K key, V value, long expirationTime) {
        long currentTime = System.currentTimeMillis();
        // With the default -1 for non-EXPIRE caches, the stored deadline lies one ms in the past.
        cache.put(key, Pair.of(value, expirationTime + currentTime));
        return value;
    }

    public void clear() {
        cache.clear();
        lastClear = System.currentTimeMillis();
    }

    private boolean isExpired(K key) {
        return cacheType == CacheType.EXPIRE && getStatus(key) == CacheStatus.EXPIRED;
    }

    public void forceFetch(K key) {
        // Blocks until the fetch ends; if one is already running for the key, its result is
        // awaited instead of starting another. A failure in the fetch reaches the caller wrapped
        // first in ExecutionException and then in RuntimeException.
        try {
            // Concurrent callers share one in-flight future per key.
            fetchShared(key, () -> fetch(key)).get();
        } catch (InterruptedException | ExecutionException e) {
            throw new RuntimeException(e);
        }
    }

    // Getters (return cache if exists, otherwise fetch)

    public V get(K key) {
        return get(key, true);
    }

    public V get(K key, RetrieveMethod retrieveMethod) {
        V v = null;
        switch (retrieveMethod) {
            case NORMAL: {
                v = get(key);
                break;
            }
            case INSTANT: {
                v = getInstant(key);
                break;
            }
            case FORCE: {
                v = getForce(key);
                break;
            }
        }
        return v;
    }

    public V getInstant(K key) {
        return get(key, false);
    }

    public V getForce(K key) {
        CacheStatus status = getStatus(key);
        // Only a never-cached key triggers a fetch here; expired or null-valued entries fall
        // through to getInstant.
        if (status == CacheStatus.NONEXISTENT) {
            fetchIfMissing(key);
            return null;
        }
        return getInstant(key);
    }

    /**
     * Starts a background fetch when the key was never cached and none is running; returns at once.
     */
    public void fetchIfMissing(K key) {
        // Any present entry suppresses the fetch, even one that is expired or holds null.
        if (cache.containsKey(key)) return;
        fetchShared(key, () -> fetch(key));
    }
    public V get(K key, boolean waitForFetch) {
        lastGetTime = System.currentTimeMillis();
        if (cacheType == CacheType.EXPIRE || cacheType == CacheType.PERMANENT) {
            return getExpire(key, waitForFetch);
        } else {
            // Other types fetch on the caller thread on each miss, without storing the result or
            // sharing in-flight fetches; a null fetchFunction throws here.
            if (cache.containsKey(key)) return cache.get(key).getLeft();
            return fetchFunction.apply(key).getLeft();
        }
    }

    private V getExpire(K key, boolean waitForFetch) {
        // If permanent do not re-fetch
        if (cacheType == CacheType.PERMANENT && cache.containsKey(key)) {
            return cache.get(key).getLeft();
        }

        try {
            // Both branches may block on future.get. waitForFetch joins or starts the shared
            // fetch, while the instant path blocks only when nothing is cached yet.
            CompletableFuture<V> future = waitForFetch ? getAsyncWithWait(key) : getAsync(key);
            return future.get();
        } catch (ExecutionException | InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    private CompletableFuture<V> getAsync(K key) {
        Pair<V, Long> entry = cache.get(key);

        if (entry != null) {
            V oldValue = entry.getLeft();

            // The stale value is served at once while the refresh runs in the background; a
            // refresh already in flight is reused.
            if (isExpired(key)) {
                fetchShared(key, () -> fetch(key));
            }

            // Return old value immediately if it exists
            return CompletableFuture.completedFuture(oldValue);
        }

        // If entry is null, fetch and return from fetchingMap
        return fetchShared(key, () -> fetch(key));
    }

    private CompletableFuture<V> getAsyncWithWait(K key) {
        // The supplier rechecks the cache when it runs, so a value just stored by another fetch is
        // returned without fetching again. A fetch already running for the key is awaited instead,
        // even one started by getAsync.
        return fetchShared(key, () -> {
            Pair<V, Long> entry = cache.get(key);
            if (entry == null || isExpired(key)) {
                return fetch(key);
            } else {
                return entry.getLeft();
            }
        });
    }

    /**
     * The key's in-flight fetch, or a new one running the task, which leaves fetchingMap when it
     * finishes. The removal is attached outside the map's own update: a task that finishes at
     * once would otherwise remove its key while the map is still adding it.
     */
    private CompletableFuture<V> fetchShared(K key, Supplier<V> task) {
        CompletableFuture<V> future = new CompletableFuture<>();
        CompletableFuture<V> running = fetchingMap.putIfAbsent(key, future);
        if (running != null) return running;
        // Runs on supplyAsync's default executor, the common ForkJoinPool. The entry is removed
        // before the future completes, so a caller that sees the result and reads again starts a
        // fresh fetch. remove(key, future) leaves any newer future for the key in place.
        CompletableFuture.supplyAsync(task).whenComplete((result, ex) -> {
            fetchingMap.remove(key, future);
            if (ex != null) future.completeExceptionally(ex);
            else future.complete(result);
        });
        return future;
    }

    private V fetch(K key) {
        // Without a fetch function nothing is stored and the caller gets null, so the key stays
        // missing.
        if (fetchFunction == null) {
            return null;
        }
        Pair<V, Long> pair = fetchFunction.apply(key);
        V value = pair.getLeft();
        long nextFetch = pair.getRight() != null ? pair.getRight() : expirationTime;
        put(key, value, nextFetch);
        return value;
    }
    public V remove(K key) {
        Pair<V, Long> removed = cache.remove(key);
        return removed != null ? removed.getLeft() : null;
    }
    public boolean remove(K key, V value) {
        // Objects.equals lets a null value match an entry stored with null.
        if (cache.get(key) != null && Objects.equals(cache.get(key).getLeft(), value)) {
            cache.remove(key);
            return true;
        }
        return false;
    }

    /**
     * The milliseconds left until the key's next fetch, negative once expired; null when the key
     * is not cached.
     */
    @Nullable
    public Long getNextFetch(K key) {
        Pair<V, Long> entry = cache.get(key);
        return entry != null ? entry.getRight() - System.currentTimeMillis() : null;
    }

    public String getNextFetchFormatted(K key) {
        // An absent key counts as -1 ms, shown as "0s".
        Long nextFetch = getNextFetch(key);
        // Long division truncates toward zero: 61_999 ms shows as "61s" and -1_500 ms as "-1s".
        return (nextFetch != null ? nextFetch : -1) / 1000 + "s";
    }

    public String getErrorMessage(K key) {
        // Replaces the literal word nextFetch with the remaining time, so "Retry in nextFetch"
        // becomes, for example, "Retry in 42s". Messages survive clear and remove, which touch
        // only the value map.
        if (errorMessage.containsKey(key)) return errorMessage.get(key).replace("nextFetch", getNextFetchFormatted(key));
        return "Unknown Error";
    }

    public void setErrorMessage(K key, String message) {
        errorMessage.put(key, message);
    }

    /**
     * Removes the key from every cache created so far.
     */
    public static void removeAll(Object key) {
        // Only the value maps change; error messages and running fetches stay.
        caches.forEach(c -> c.cache.remove(key));
    }

    /**
     * Empties every cache created so far (the "clear all session caches" action).
     */
    public static void clearAll() {
        caches.forEach(CacheMap::clear);
    }

    public static long getTotalMemoryUsage() {
        // Estimate total memory usage of all caches
        return caches.stream().mapToLong(CacheMap::getEstMemoryUsage).sum();
    }

    // Print all caches (names, descriptions, sizes and memory usage)
    public static void printAllCaches() {
        System.out.println("Cache Information:");
        caches.forEach(cache -> {
            System.out.println("Name: " + cache.getName());
            System.out.println("Description: " + (cache.getDescription() != null ? cache.getDescription() : "No description"));
            System.out.println("Size: " + cache.size());
            System.out.println("Memory Usage: " + cache.getEstMemoryUsage() + " bytes");
            System.out.println();
        });
    }

    // == Getters ==
    public Map<K, Pair<V, Long>> getCache() {
        return cache;
    }
    public Map<K, String> getErrorMessage() {
        return errorMessage;
    }
    public Map<K, CompletableFuture<V>> getFetchingMap() {
        return fetchingMap;
    }

    public String getName() {
        return this.name;
    }

    @Nullable
    public String getDescription() {
        return description;
    }

    public CacheType getCacheType() {
        return cacheType;
    }

    public boolean isLinked() {
        return linked;
    }

    public long getLastClear() {
        return lastClear;
    }

    public long getRetrievedTime() {
        return retrievedTime;
    }

    public long getLastGetTime() {
        return lastGetTime;
    }

    public long getExpirationTime() {
        return expirationTime;
    }

    public Function<K, Pair<V, Long>> getFetchFunction() {
        return fetchFunction;
    }
}
