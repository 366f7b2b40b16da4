package com.welraro.core.persistent.setting;

import com.google.gson.JsonElement;

/**
 * Keeps the JSON as it is, for values whose shape only their owner knows.
 */
public class JsonElementDataSetting extends DataSetting<JsonElement> {

    @Override
    public JsonElement parse(JsonElement element) {
        // A deep copy, so later edits to the parsed value do not change the source tree.
        return element.deepCopy();
    }

    @Override
    public JsonElement applyConstraint(JsonElement attemptValue, JsonElement currentValue) {
        return attemptValue;
    }
}
