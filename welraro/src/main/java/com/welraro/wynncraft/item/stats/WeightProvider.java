package com.welraro.wynncraft.item.stats;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * Weights of one scale, keyed by the identification's API name (e.g. "walkSpeed"). A negative
 * weight means the scale prefers that stat low.
 */
public final class WeightProvider {
    private final Map<String, Double> weights;

    private WeightProvider(Map<String, Double> weights) {
        this.weights = weights;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Nullable
    public Double get(String statKey) {
        // Null when the scale has no weight for the key.
        return weights.get(statKey);
    }

    /**
     * Every weight, in the order they were put.
     */
    public Map<String, Double> getWeights() {
        return weights;
    }

    public static final class Builder {
        private final Map<String, Double> weights = new LinkedHashMap<>();

        private Builder() {}

        /**
         * A repeated key replaces the earlier weight.
         */
        public Builder put(String statKey, double weight) {
            weights.put(statKey, weight);
            return this;
        }

        public WeightProvider build() {
            // Copied at build time, so later puts on the builder leave built providers unchanged;
            // the built map cannot be modified.
            return new WeightProvider(Collections.unmodifiableMap(new LinkedHashMap<>(weights)));
        }
    }
}
