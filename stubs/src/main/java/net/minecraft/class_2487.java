// Stand-in for Minecraft's class_2487 (nbt.NbtCompound): only what the mod uses.
// Named values in insertion order; toString() is SNBT ({key:value,...}).
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

public class class_2487 implements class_2520 {
    /**
     * Keeps insertion order; Minecraft's compound is an unordered hash map.
     */
    private final Map<String, class_2520> entries = new LinkedHashMap<>();

    public void put(String key, class_2520 value) { entries.put(key, value); }
    public Map<String, class_2520> entries() { return entries; }

    static String key(String key) { return key.matches("[A-Za-z0-9._+-]+") ? key : class_2520.quote(key); }

    @Override
    public String toString() {
        return entries.entrySet().stream().map(e -> key(e.getKey()) + ":" + e.getValue()).collect(Collectors.joining(",", "{", "}"));
    }

    @Override public boolean equals(Object o) { return o instanceof class_2487 c && entries.equals(c.entries); }
    @Override public int hashCode() { return entries.hashCode(); }
}
