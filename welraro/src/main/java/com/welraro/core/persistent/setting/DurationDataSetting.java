/*
 * Setting for Duration values read from ISO-8601 text such as PT15M, with optional inclusive lower
 * and upper bounds.
 */
package com.welraro.core.persistent.setting;

import com.google.gson.JsonElement;

import java.time.Duration;

import org.jetbrains.annotations.Nullable;

public class DurationDataSetting extends DataSetting<Duration> {

    @Nullable
    private Duration min;
    @Nullable
    private Duration max;

    @Override
    public Duration parse(JsonElement element) {
        return Duration.parse(element.getAsString());
    }

    @Override
    public Duration applyConstraint(Duration attemptValue, Duration currentValue) {
        // Out-of-range values are clamped, not rejected: with min PT1M, an attempt of PT30S
        // returns PT1M. A null bound means that side is open, and currentValue is not consulted.
        if (min != null && attemptValue.compareTo(min) < 0) return min;
        if (max != null && attemptValue.compareTo(max) > 0) return max;
        return attemptValue;
    }

    @Override
    public void min(Duration value) {
        min = value;
    }

    @Override
    public void max(Duration value) {
        max = value;
    }
}
