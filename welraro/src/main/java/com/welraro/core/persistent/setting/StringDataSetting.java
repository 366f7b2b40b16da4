package com.welraro.core.persistent.setting;

import com.google.gson.JsonElement;

public class StringDataSetting extends DataSetting<String> {

    /**
     * Any negative size, the default -1 included, disables the limit; 0 cuts every value to empty.
     */
    private int maxSize = -1;

    @Override
    public String parse(JsonElement element) {
        return element.getAsString();
    }

    @Override
    public String applyConstraint(String attemptValue, String currentValue) {
        // Text longer than the maximum is cut to it rather than rejected; -1 means no limit.
        if (maxSize >= 0 && attemptValue.length() > maxSize) return attemptValue.substring(0, maxSize);
        return attemptValue;
    }

    @Override
    public void maxSize(int size) {
        maxSize = size;
    }
}
