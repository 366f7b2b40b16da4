// Stand-in for Minecraft's class_9331 (component.ComponentType): only what the mod uses.
// A component key; T is the type of its value.
package net.minecraft;

public final class class_9331<T> {
    private final class_2960 id;

    public class_9331(class_2960 id) { this.id = id; }

    @Override public String toString() { return id.toString(); }
}
