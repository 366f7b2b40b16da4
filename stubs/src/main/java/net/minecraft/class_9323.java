// Stand-in for Minecraft's class_9323 (component.ComponentMap): only what the mod uses.
// The components of a stack, in insertion order.
package net.minecraft;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_9323 {
    private final Map<class_9331<?>, Object> values = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T method_57829(class_9331<? extends T> type) { return (T) values.get(type); }

    public <T> T method_58694(class_9331<? extends T> type) { return method_57829(type); }

    /** Sets (or, with null, removes) a component. */
    public <T> void set(class_9331<T> type, T value) {
        if (value == null) values.remove(type);
        else values.put(type, value);
    }

    public Map<class_9331<?>, Object> entries() { return Collections.unmodifiableMap(values); }
}
