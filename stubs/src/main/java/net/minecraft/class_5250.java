// Stand-in for Minecraft's class_5250 (text.MutableText): only what the mod uses.
// A literal content, a style and a list of siblings; append/styled/... change this text and return it.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.UnaryOperator;

public class class_5250 implements class_2561 {
    private final String content;
    private class_2583 style = class_2583.field_24360;
    private final List<class_2561> siblings = new ArrayList<>();

    public class_5250(String content) {
        this.content = Objects.requireNonNull(content, "content");
    }

    @Override public String contentString() { return content; }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder(content);
        for (class_2561 sibling : siblings) sb.append(sibling.getString());
        return sb.toString();
    }

    @Override public class_2583 method_10866() { return style; }

    @Override public List<class_2561> method_10855() { return siblings; }

    @Override
    public class_5250 method_27661() {
        class_5250 copy = new class_5250(content);
        copy.style = style;
        copy.siblings.addAll(siblings);
        return copy;
    }

    public class_5250 method_10852(class_2561 text) {
        siblings.add(text);
        return this;
    }

    public class_5250 method_27693(String string) {
        return method_10852(class_2561.method_43470(string));
    }

    public class_5250 method_10862(class_2583 style) {
        // A null style becomes the empty style in this stub; Minecraft's setStyle stores the
        // argument as given.
        this.style = style == null ? class_2583.field_24360 : style;
        return this;
    }

    public class_5250 method_27694(UnaryOperator<class_2583> styleUpdater) {
        return method_10862(styleUpdater.apply(style));
    }

    /** Fills the properties this style leaves unset from {@code style}. */
    public class_5250 method_27696(class_2583 style) {
        return method_10862(this.style.method_27702(style));
    }

    public class_5250 method_27692(class_124 formatting) {
        return method_10862(style.withFormatting(formatting));
    }

    public class_5250 method_54663(int color) {
        return method_10862(style.method_36139(color));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_5250 t && content.equals(t.content) && style.equals(t.style) && siblings.equals(t.siblings);
    }

    @Override public int hashCode() { return Objects.hash(content, style, siblings); }

    /**
     * The plain string is returned here, unlike Minecraft, whose toString is a debug form naming
     * the content, style and siblings.
     */
    @Override public String toString() { return getString(); }
}
