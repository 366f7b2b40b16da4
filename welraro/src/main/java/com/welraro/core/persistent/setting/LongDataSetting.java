/*
 * Reads a long from JSON and clamps attempted values into optional bounds set by min and max; the
 * current value is not used.
 */
package com.welraro.core.persistent.setting;

import com.google.gson.JsonElement;

import org.jetbrains.annotations.Nullable;

public class LongDataSetting extends DataSetting<Long> {

    @Nullable
    private Long min;
    @Nullable
    private Long max;

    @Override
    public Long parse(JsonElement element) {
        return element.getAsLong();
    }

    @Override
    public Long applyConstraint(Long attemptValue, Long currentValue) {
        // Values outside the bounds are clamped to the nearest bound; a null bound places no
        // limit.
        if (min != null && attemptValue.compareTo(min) < 0) return min;
        // With min 0 and max 100, -5 returns 0, 250 returns 100, and 60 stays 60.
        if (max != null && attemptValue.compareTo(max) > 0) return max;
        return attemptValue;
    }

    @Override
    public void min(Long value) {
        min = value;
    }

    @Override
    public void max(Long value) {
        max = value;
    }
}
