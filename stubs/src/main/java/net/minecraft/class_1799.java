// Stand-in for Minecraft's class_1799 (item.ItemStack): only what the mod uses.
// An item, a count and a component map. Hosts: new class_1799(class_1792.of("minecraft:stone"), 3),
// then set(class_9334.CUSTOM_NAME, text) / set(class_9334.field_49632, new class_9290(lines)).
// field_24671 encodes {"id", "count", "components": {"minecraft:custom_name": <text json>, ...}}.
package net.minecraft;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.Codec;
import java.util.List;
import java.util.Map;

public class class_1799 implements class_9322 {
    public static final class_1799 field_8037 = new class_1799(class_1802.field_8162, 0);

    /**
     * Always builds Gson JSON and lets an empty stack through, writing air with count 0, whereas
     * the game's ItemStack codec encodes through any DynamicOps and refuses an empty stack.
     */
    public static final Codec<class_1799> field_24671 = stack -> {
        JsonObject json = new JsonObject();
        json.addProperty("id", stack.item.getId().toString());
        json.addProperty("count", stack.count);
        if (!stack.components.entries().isEmpty()) {
            JsonObject comps = new JsonObject();
            for (Map.Entry<class_9331<?>, Object> e : stack.components.entries().entrySet())
                comps.add(e.getKey().toString(), componentJson(e.getValue()));
            json.add("components", comps);
        }
        return json;
    };

    private final class_1792 item;
    private int count;
    private final class_9323 components = new class_9323();

    public class_1799(class_1792 item, int count) {
        this.item = item;
        this.count = count;
    }

    public class_1799(class_1792 item) { this(item, 1); }

    public class_1792 method_7909() { return item; }
    public int method_7947() { return count; }

    public boolean method_7960() { return this == field_8037 || item == class_1802.field_8162 || count <= 0; }

    @Override public class_9323 method_57353() { return components; }
    public class_9323 method_65359() { return components; }

    /**
     * Returns this stack for chaining, whereas the game's ItemStack.set returns the component's
     * previous value.
     */
    public <T> class_1799 set(class_9331<T> type, T value) {
        components.set(type, value);
        return this;
    }

    /** The custom name if set, else the item name. */
    public class_2561 method_7964() {
        class_2561 custom = method_65130();
        return custom != null ? custom : method_63693();
    }

    public class_2561 method_65130() { return components.method_57829(class_9334.CUSTOM_NAME); }

    public class_2561 method_63693() {
        class_2561 name = components.method_57829(class_9334.ITEM_NAME);
        return name != null ? name : item.method_63680();
    }

    @Override public String toString() { return count + " " + item; }

    private static JsonElement componentJson(Object value) {
        if (value instanceof class_2561 text) return class_8824.toJson(text);
        if (value instanceof class_9290 lore) return textList(lore.comp_2400());
        if (value instanceof class_9280 cmd) {
            JsonObject json = new JsonObject();
            JsonArray floats = new JsonArray(), flags = new JsonArray(), strings = new JsonArray(), colors = new JsonArray();
            cmd.comp_3354().forEach(floats::add);
            cmd.flags().forEach(flags::add);
            cmd.strings().forEach(strings::add);
            cmd.colors().forEach(colors::add);
            json.add("floats", floats);
            json.add("flags", flags);
            json.add("strings", strings);
            json.add("colors", colors);
            return json;
        }
        if (value instanceof Number n) return new JsonPrimitive(n);
        if (value instanceof Boolean b) return new JsonPrimitive(b);
        return new JsonPrimitive(String.valueOf(value));
    }

    private static JsonArray textList(List<class_2561> lines) {
        JsonArray array = new JsonArray();
        lines.forEach(line -> array.add(class_8824.toJson(line)));
        return array;
    }
}
