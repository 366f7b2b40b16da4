// Stand-in for Minecraft's class_377 (client.font.FontStorage): only what the stand-in's text drawing uses.
// The glyphs of one font id, built from its fonts: the first font that has a glyph of a code point gives it.
package net.minecraft;

import java.util.List;

public class class_377 {
    private final List<class_390> fonts;

    public class_377(List<class_390> fonts) { this.fonts = fonts; }

    /** getGlyph: null when none of the fonts has one (the character is drawn as plain text). */
    public class_379 method_2011(int codePoint) {
        for (class_390 font : fonts) {
            class_379 glyph = font.method_2040(codePoint);
            if (glyph != null) return glyph;
        }
        // The game's storage gives a missing-glyph placeholder here.
        return null;
    }
}
