// Stand-in for DataFixerUpper's Codec (encoding only): a codec here turns a value into JSON, and
// encodeStart converts that JSON into whatever format the given ops build.
package com.mojang.serialization;

import com.google.gson.JsonElement;

@FunctionalInterface
public interface Codec<A> {
    /** The value as JSON; throw to report that it can't be encoded. */
    JsonElement encodeJson(A value);

    @SuppressWarnings("unchecked")
    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value) {
        try {
            JsonElement json = encodeJson(value);
            return DataResult.success(ops == JsonOps.INSTANCE ? (T) json : JsonOps.INSTANCE.convertTo(ops, json));
        } catch (RuntimeException e) {
            return DataResult.error(() -> "cannot encode " + value + ": " + e.getMessage());
        }
    }
}
