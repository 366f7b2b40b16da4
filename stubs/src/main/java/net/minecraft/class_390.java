// Stand-in for Minecraft's class_390 (client.font.Font): a source of glyphs that a font storage is built from.
package net.minecraft;

public interface class_390 {
    /** getGlyph: the glyph of a code point, or null when this font has none. */
    class_379 method_2040(int codePoint);
}
