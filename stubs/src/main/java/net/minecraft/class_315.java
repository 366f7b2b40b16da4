// Stand-in for Minecraft's class_315 (client.option.GameOptions): only what the mod uses.
package net.minecraft;

public class class_315 {
    private final class_7172<Integer> fov = new class_7172<>(70);

    public class_7172<Integer> method_41808() { return fov; }
}
