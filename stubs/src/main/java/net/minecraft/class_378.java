// Stand-in for Minecraft's class_378 (client.font.FontManager): the game's font lookup, which the
// text renderer asks for the font storage of each style's font.
// No font is loaded from resources here: a font finds a storage only where a hook gives it one, else
// its characters are drawn as plain text.
package net.minecraft;

public class class_378 {
    /** The font storage of a font, or null. */
    public class_377 method_27540(class_11719 font) { return null; }
}
