package com.welraro.util.text;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.jetbrains.annotations.Nullable;

/**
 * Gson accessors that give null instead of throwing on missing or mistyped elements.
 */
public class SafeJsonUtils {

    @Nullable
    public static JsonObject getAsObjectSafe(@Nullable JsonElement element) {
        // A JSON null, array or primitive gives null just as a missing element does, so callers
        // need only one check.
        return element != null && element.isJsonObject() ? element.getAsJsonObject() : null;
    }
}
