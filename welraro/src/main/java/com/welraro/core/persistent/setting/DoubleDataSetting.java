/*
 * Reads a double from JSON and clamps attempted values into optional bounds set through min and
 * max; the current value never affects the result.
 */
package com.welraro.core.persistent.setting;

import com.google.gson.JsonElement;

import org.jetbrains.annotations.Nullable;

public class DoubleDataSetting extends DataSetting<Double> {

    @Nullable
    private Double min;
    @Nullable
    private Double max;

    @Override
    public Double parse(JsonElement element) {
        return element.getAsDouble();
    }

    @Override
    public Double applyConstraint(Double attemptValue, Double currentValue) {
        // Values outside the bounds are clamped to the nearest bound; a null bound places no
        // limit.
        if (min != null && attemptValue.compareTo(min) < 0) return min;
        // With min 0.0 and max 1.0, 1.5 returns 1.0, -2.0 returns 0.0, and 0.4 passes through.
        if (max != null && attemptValue.compareTo(max) > 0) return max;
        return attemptValue;
    }

    @Override
    public void min(Double value) {
        min = value;
    }

    @Override
    public void max(Double value) {
        max = value;
    }
}
