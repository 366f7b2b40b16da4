// Stand-in for Minecraft's class_11719 (StyleSpriteSource / Mojang FontDescription (1.21.9+, arg of Style.withFont)): only what the mod uses.
// Where a style's glyphs come from; class_11721 names a font by identifier.
package net.minecraft;

public interface class_11719 {
    /** A font given by its identifier. */
    record class_11721(class_2960 id) implements class_11719 {
        @Override public String toString() { return id.toString(); }
    }
}
