// Stand-in for Minecraft's class_5348 (text.StringVisitable): only what the mod uses.
package net.minecraft;

public interface class_5348 {
    /** The plain text: for a Text, its content followed by its siblings' strings. */
    String getString();
}
