// Stand-in for Minecraft's class_5481 (text.OrderedText): only what the mod uses.
// Hosts: class_5481.of(text) builds one from a Text (legacy § codes are passed through as characters).
package net.minecraft;

@FunctionalInterface
public interface class_5481 {
    /** Feeds each code point with its style to the visitor; false if the visitor stopped. */
    boolean accept(class_5224 visitor);

    static class_5481 of(class_2561 text) {
        return visitor -> {
            for (class_2561 part : text.method_44746()) {
                String s = part.getString();
                class_2583 style = part.method_10866();
                for (int i = 0; i < s.length(); ) {
                    int cp = s.codePointAt(i);
                    if (!visitor.accept(i, style, cp)) return false;
                    i += Character.charCount(cp);
                }
            }
            return true;
        };
    }
}
