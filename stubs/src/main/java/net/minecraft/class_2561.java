// Stand-in for Minecraft's class_2561 (text.Text): only what the mod uses.
// class_5250 (MutableText) is the one implementation. Plain text for hosts: getString() (content then
// siblings, legacy § codes kept as they are); method_44746() gives the parts with their effective styles.
package net.minecraft;

import com.mojang.brigadier.Message;
import java.util.ArrayList;
import java.util.List;

public interface class_2561 extends Message, class_5348 {
    /** This text's own literal content, without its siblings. */
    String contentString();

    class_2583 method_10866();

    List<class_2561> method_10855();

    class_5250 method_27661();

    /** A copy of this text's own content alone, with no style and no siblings. */
    default class_5250 method_27662() {
        return new class_5250(contentString());
    }

    /** The non-empty parts in order, each a literal with its effective style (parent styles filled in). */
    default List<class_2561> method_44746() {
        List<class_2561> parts = new ArrayList<>();
        collectParts(this, class_2583.field_24360, parts);
        return parts;
    }

    private static void collectParts(class_2561 text, class_2583 parent, List<class_2561> out) {
        class_2583 style = text.method_10866().method_27702(parent);
        if (!text.contentString().isEmpty()) out.add(class_2561.method_43470(text.contentString()).method_10862(style));
        for (class_2561 sibling : text.method_10855()) collectParts(sibling, style, out);
    }

    static class_2561 method_30163(String string) {
        return new class_5250(string == null ? "" : string);
    }

    static class_5250 method_43470(String string) {
        return new class_5250(string);
    }

    static class_5250 method_43473() {
        return new class_5250("");
    }
}
