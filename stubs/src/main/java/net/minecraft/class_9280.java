// Stand-in for Minecraft's class_9280 (component.type.CustomModelDataComponent): only what the mod uses.
package net.minecraft;

import java.util.List;

public record class_9280(List<Float> comp_3354, List<Boolean> flags, List<String> strings, List<Integer> colors) {
    public class_9280(List<Float> floats, List<String> strings) { this(floats, List.of(), strings, List.of()); }

    /** The string at {@code index}, or null. */
    public String method_65366(int index) { return index >= 0 && index < strings.size() ? strings.get(index) : null; }
}
