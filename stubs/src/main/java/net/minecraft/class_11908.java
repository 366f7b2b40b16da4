// Stand-in for Minecraft's class_11908 (KeyInput / Mojang KeyEvent (1.21.9+, arg of keyPressed)): only what the mod uses.
package net.minecraft;

/** A key press: GLFW key code, scan code and modifier bits. */
public record class_11908(int key, int scancode, int modifiers) implements class_11907 {
    /** The GLFW key code. */
    public int method_74228() { return key; }
}
