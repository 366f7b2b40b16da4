// Stand-in for Minecraft's class_6880 (registry.entry.RegistryEntry): only what the mod uses.
package net.minecraft;

@FunctionalInterface
public interface class_6880<T> {
    /** The registered value. */
    T comp_349();

    /** An entry holding {@code value} directly. */
    static <T> class_6880<T> of(T value) { return () -> value; }
}
