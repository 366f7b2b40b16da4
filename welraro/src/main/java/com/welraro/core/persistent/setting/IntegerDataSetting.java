/*
 * Reads an int from JSON and clamps attempted values into optional bounds given through min and
 * max; the current value is ignored.
 */
package com.welraro.core.persistent.setting;

import com.google.gson.JsonElement;

import org.jetbrains.annotations.Nullable;

public class IntegerDataSetting extends DataSetting<Integer> {

    @Nullable
    private Integer min;
    @Nullable
    private Integer max;

    @Override
    public Integer parse(JsonElement element) {
        return element.getAsInt();
    }

    @Override
    public Integer applyConstraint(Integer attemptValue, Integer currentValue) {
        // Values outside the bounds are clamped to the nearest bound; a null bound places no
        // limit.
        if (min != null && attemptValue.compareTo(min) < 0) return min;
        // With min 1 and max 10, 0 returns 1, 42 returns 10, and 7 is returned unchanged.
        if (max != null && attemptValue.compareTo(max) > 0) return max;
        return attemptValue;
    }

    @Override
    public void min(Integer value) {
        min = value;
    }

    @Override
    public void max(Integer value) {
        max = value;
    }
}
