// Stand-in for Minecraft's class_1792 (item.Item): only what the mod uses.
// An item id; its name is the path in title case ("diamond_pickaxe" -> "Diamond Pickaxe").
// Hosts get items with class_1792.of("minecraft:stone"): ids ending in _helmet/_chestplate/_leggings/_boots
// give armour items (class_1738).
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_1792 {
    private static final Map<class_2960, class_1792> REGISTRY = new LinkedHashMap<>();

    private final class_2960 id;
    private final String name;

    public class_1792(class_2960 id) {
        this.id = id;
        StringBuilder sb = new StringBuilder();
        for (String word : id.getPath().substring(id.getPath().lastIndexOf('/') + 1).split("_")) {
            if (word.isEmpty()) continue;
            if (!sb.isEmpty()) sb.append(' ');
            sb.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        this.name = sb.toString();
    }

    public static class_1792 of(String id) {
        class_2960 key = class_2960.method_60654(id);
        // Any id creates and registers a new item here; Minecraft's item registry gives air for an
        // unknown id.
        return REGISTRY.computeIfAbsent(key, k -> k.getPath().matches(".*_(helmet|chestplate|leggings|boots)") ? new class_1738(k) : new class_1792(k));
    }

    public class_2960 getId() { return id; }

    public class_2561 method_63680() { return class_2561.method_43470(name); }

    @Override public String toString() { return id.toString(); }
}
