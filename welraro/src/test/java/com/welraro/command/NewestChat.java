/*
 * Reads the click values and hover texts out of the content of the first entry that getMessages
 * returns, so tests can check what the host's printed text leaves out.
 */
package com.welraro.command;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_310;

/** What the newest chat message shows on hover and runs on click (the host prints only its text). */
final class NewestChat {
    private NewestChat() {
    }

    static List<String> hovers() {
        List<String> out = new ArrayList<>();
        walk(newest(), out, false);
        return out;
    }

    static List<String> clicks() {
        List<String> out = new ArrayList<>();
        walk(newest(), out, true);
        return out;
    }

    /** The first hover text containing the part. */
    static String hoverWith(String part) {
        List<String> hovers = hovers();
        return hovers.stream().filter(h -> h.contains(part)).findFirst().orElseThrow(() -> new AssertionError(part + " in " + hovers));
    }

    private static class_2561 newest() {
        return class_310.method_1551().field_1705.method_1743().getMessages().getFirst().content();
    }

    /**
     * Adds the text's own click value or hover string before walking each sibling from
     * method_10855 the same way, so results come in depth-first order; the flag picks which of the
     * two kinds is collected.
     */
    private static void walk(class_2561 text, List<String> out, boolean clicks) {
        if (clicks && text.method_10866().method_10970() != null) out.add(text.method_10866().method_10970().getValue());
        class_2568 hover = text.method_10866().method_10969();
        if (!clicks && hover != null) out.add(hover.method_10891(class_2568.class_5247.field_24342).getString());
        text.method_10855().forEach(sibling -> walk(sibling, out, clicks));
    }
}
