package com.welraro.util.general;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Maps and JSON objects built from alternating key/value arguments: key1, value1, key2, value2...
 */
@Environment(EnvType.CLIENT)
public class MapUtils {
    /**
     * One shared mapper, used only to create nodes and convert values.
     */
    private static final ObjectMapper mapper = new ObjectMapper();

    public static <K, V> HashMap<K, V> createMap(Object... keyValues) {
        HashMap<K, V> map = new HashMap<>();
        fill(map, keyValues);
        return map;
    }

    // Keeps the order the pairs were given in
    public static <K, V> LinkedHashMap<K, V> createGenericLinkedMap(Object... keyValues) {
        LinkedHashMap<K, V> map = new LinkedHashMap<>();
        fill(map, keyValues);
        return map;
    }

    @SuppressWarnings("unchecked")
    private static <K, V> void fill(Map<K, V> map, Object... keyValues) {
        // An odd count means a key with no value, so nothing is put.
        if (keyValues.length % 2 != 0) {
            throw new IllegalArgumentException("Expected key/value pairs, got " + keyValues.length + " arguments");
        }
        for (int i = 0; i < keyValues.length; i += 2) {
            // The casts are unchecked, so a key or value of the wrong type fails only where the
            // map is read. A repeated key keeps its last value.
            map.put((K) keyValues[i], (V) keyValues[i + 1]);
        }
    }

    /**
     * Returns a copy of the node with the field added; the given node is left untouched.
     */
    public static JsonNode addToJsonNode(JsonNode node, String key, String value) {
        // A null or non-object node gives a new object holding only this field.
        ObjectNode copy = node != null && node.isObject() ? ((ObjectNode) node).deepCopy() : mapper.createObjectNode();
        copy.put(key, value);
        return copy;
    }

    public static JsonNode createJsonNode(Object... keyValues) {
        if (keyValues.length % 2 != 0) {
            throw new IllegalArgumentException("Expected key/value pairs, got " + keyValues.length + " arguments");
        }
        ObjectNode node = mapper.createObjectNode();
        for (int i = 0; i < keyValues.length; i += 2) {
            // Keys go through String.valueOf, so a null key becomes the field "null".
            node.set(String.valueOf(keyValues[i]), mapper.valueToTree(keyValues[i + 1]));
        }
        return node;
    }

    /**
     * The name of the index-th field of the object, or null when there is none.
     */
    public static String getNodeKey(JsonNode node, int index) {
        if (node == null || index < 0) return null;
        Iterator<String> names = node.fieldNames();
        // Fields are counted in iteration order; an index past the end, or a node with no fields,
        // gives null.
        for (int i = 0; names.hasNext(); i++) {
            String name = names.next();
            if (i == index) return name;
        }
        return null;
    }
}
