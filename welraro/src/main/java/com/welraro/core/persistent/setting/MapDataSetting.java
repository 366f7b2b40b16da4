package com.welraro.core.persistent.setting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * A map with string keys whose values are read and constrained by the value setting. Once keys
 * are fixed, entries under other keys are dropped.
 */
public class MapDataSetting<V> extends DataSetting<Map<String, V>> {
    private final DataSetting<V> valueSetting;
    private final Set<String> fixedKeys = new LinkedHashSet<>();

    public MapDataSetting(DataSetting<V> valueSetting) {
        this.valueSetting = valueSetting;
    }

    /**
     * The stored default is a mutable copy, so owners may add entries to it later.
     */
    @Override
    public Map<String, V> initDefault(Map<String, V> value) {
        return new HashMap<>(value);
    }

    @Override
    public Map<String, V> parse(JsonElement element) {
        Map<String, V> map = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
            // Keys that are not allowed are dropped silently when reading.
            if (allowed(entry.getKey())) map.put(entry.getKey(), valueSetting.parse(entry.getValue()));
        }
        return map;
    }

    @Override
    public Map<String, V> applyConstraint(Map<String, V> attemptValue, Map<String, V> currentValue) {
        // Iteration order is not kept here, unlike in parse.
        Map<String, V> map = new HashMap<>();
        attemptValue.forEach((k, v) -> {
            // Each value is constrained against the current value under the same key, or null when
            // that key is absent.
            if (allowed(k)) map.put(k, valueSetting.applyConstraint(v, currentValue == null ? null : currentValue.get(k)));
        });
        return map;
    }

    /**
     * Adds to the keys already fixed, so keys can be fixed one at a time.
     */
    @Override
    public void fixedKeys(String... values) {
        // Duplicate keys are ignored by the set, and keys cannot be unfixed.
        fixedKeys.addAll(java.util.List.of(values));
    }

    private boolean allowed(String key) {
        // With no fixed keys, every key is allowed.
        return fixedKeys.isEmpty() || fixedKeys.contains(key);
    }
}
