package com.welraro.core.persistent.setting;

import com.google.gson.JsonElement;
import com.welraro.core.persistent.manager.DataManager;

/**
 * Any other value (records, plain objects) read with the data managers' Gson, as it was written.
 */
public class GsonDataSetting<T> extends DataSetting<T> {
    private final Class<T> type;

    public GsonDataSetting(Class<T> type) {
        this.type = type;
    }

    @Override
    public T parse(JsonElement element) {
        return DataManager.GSON.fromJson(element, type);
    }

    @Override
    public T applyConstraint(T attemptValue, T currentValue) {
        // Arbitrary types have no bounds to apply, so the attempted value is returned as is.
        return attemptValue;
    }
}
