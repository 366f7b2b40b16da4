// Stand-in for Minecraft's class_11909 (Click / Mojang MouseButtonEvent (1.21.9+, arg of mouseClicked/onClick)): only what the mod uses.
package net.minecraft;

/** A mouse click at scaled screen coordinates (button 0 = left, 1 = right). */
public record class_11909(double x, double y, int button, int modifiers) implements class_11907 {
    public class_11909(double x, double y, int button) { this(x, y, button, 0); }
}
