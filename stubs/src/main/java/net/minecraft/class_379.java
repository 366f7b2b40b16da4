// Stand-in for Minecraft's class_379 (client.font.Glyph): only what the stand-in's text drawing uses.
// Plain: a glyph is drawn as its texture, width x height (no texture: nothing is drawn), and the
// text goes on past its width.
package net.minecraft;

public interface class_379 {
    class_2960 texture();

    int width();

    int height();
}
