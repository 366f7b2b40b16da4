// Stand-in for DataFixerUpper's JsonOps: DynamicOps over Gson's JsonElement.
package com.mojang.serialization;

import com.google.gson.*;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

public class JsonOps implements DynamicOps<JsonElement> {
    public static final JsonOps INSTANCE = new JsonOps();

    protected JsonOps() {}

    @Override public JsonElement empty() { return JsonNull.INSTANCE; }

    @Override public JsonElement createNumeric(Number value) { return new JsonPrimitive(value); }

    @Override public JsonElement createString(String value) { return new JsonPrimitive(value); }

    @Override public JsonElement createBoolean(boolean value) { return new JsonPrimitive(value); }

    @Override
    public JsonElement createList(Stream<JsonElement> values) {
        JsonArray array = new JsonArray();
        values.forEach(array::add);
        return array;
    }

    @Override
    public JsonElement createMap(Map<JsonElement, JsonElement> entries) {
        JsonObject object = new JsonObject();
        entries.forEach((k, v) -> object.add(k.getAsString(), v));
        return object;
    }

    public <U> U convertTo(DynamicOps<U> outOps, JsonElement input) {
        if (input == null || input.isJsonNull()) return outOps.empty();
        if (input.isJsonPrimitive()) {
            JsonPrimitive p = input.getAsJsonPrimitive();
            if (p.isBoolean()) return outOps.createBoolean(p.getAsBoolean());
            if (p.isString()) return outOps.createString(p.getAsString());
            // DataFixerUpper's JsonOps narrows each number to the smallest of byte, short, int,
            // long, float or double; this stub makes only int, long or double from parsed text and
            // passes boxed values through unchanged, so JSON 5 reaches createNumeric as Integer 5,
            // not a byte, and 1.5 as a Double, not a float.
            return outOps.createNumeric(plainNumber(p.getAsNumber()));
        }
        if (input.isJsonArray()) {
            return outOps.createList(input.getAsJsonArray().asList().stream().map(e -> convertTo(outOps, e)));
        }
        Map<U, U> map = new LinkedHashMap<>();
        input.getAsJsonObject().entrySet().forEach(e -> map.put(outOps.createString(e.getKey()), convertTo(outOps, e.getValue())));
        return outOps.createMap(map);
    }

    /** Parsed JSON numbers come as Gson's lazy number; give other formats an Integer, Long or Double. */
    private static Number plainNumber(Number n) {
        if (n instanceof Integer || n instanceof Long || n instanceof Double || n instanceof Float
                || n instanceof Short || n instanceof Byte) return n;
        String s = n.toString();
        try {
            long l = Long.parseLong(s);
            return l == (int) l ? (Number) (int) l : (Number) l;
        } catch (NumberFormatException e) {
            return Double.parseDouble(s);
        }
    }

    @Override
    public String toString() { return "JSON"; }
}
