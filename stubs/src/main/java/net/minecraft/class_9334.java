// Stand-in for Minecraft's class_9334 (component.DataComponentTypes): only what the mod uses.
// CUSTOM_NAME and ITEM_NAME are for hosts (the stack's name comes from them).
package net.minecraft;

public class class_9334 {
    public static final class_9331<class_2561> CUSTOM_NAME = of("custom_name");
    public static final class_9331<class_2561> ITEM_NAME = of("item_name");
    /** A component the mod only tests for presence (its value type isn't used). */
    public static final class_9331<Object> field_49629 = of("field_49629");
    public static final class_9331<class_9290> field_49632 = of("lore");
    public static final class_9331<class_9280> field_49637 = of("custom_model_data");

    private static <T> class_9331<T> of(String path) { return new class_9331<>(class_2960.method_60656(path)); }
}
