/*
 * Setting for LocalTime values read from ISO text such as 08:30, with optional inclusive lower and
 * upper bounds.
 */
package com.welraro.core.persistent.setting;

import com.google.gson.JsonElement;

import java.time.LocalTime;

import org.jetbrains.annotations.Nullable;

public class LocalTimeDataSetting extends DataSetting<LocalTime> {

    @Nullable
    private LocalTime min;
    @Nullable
    private LocalTime max;

    @Override
    public LocalTime parse(JsonElement element) {
        return LocalTime.parse(element.getAsString());
    }

    @Override
    public LocalTime applyConstraint(LocalTime attemptValue, LocalTime currentValue) {
        // With max 18:00, an attempt of 19:30 returns 18:00, while 18:00 itself passes because
        // equal times fail both isBefore and isAfter. The min check runs first.
        if (min != null && attemptValue.isBefore(min)) return min;
        if (max != null && attemptValue.isAfter(max)) return max;
        return attemptValue;
    }

    @Override
    public void min(LocalTime value) {
        min = value;
    }

    @Override
    public void max(LocalTime value) {
        max = value;
    }
}
