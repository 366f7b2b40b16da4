// Stand-in for Minecraft's class_5224 (text.CharacterVisitor): the visitor that class_5481.accept feeds.
package net.minecraft;

@FunctionalInterface
public interface class_5224 {
    /** One code point with its effective style; return false to stop. */
    boolean accept(int index, class_2583 style, int codePoint);
}
