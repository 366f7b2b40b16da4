// Stand-in for Minecraft's class_9322 (component.ComponentHolder): only what the mod uses.
package net.minecraft;

public interface class_9322 {
    class_9323 method_57353();

    default <T> T method_57824(class_9331<? extends T> type) { return method_57353().method_57829(type); }

    default <T> T method_58694(class_9331<? extends T> type) { return method_57353().method_57829(type); }
}
