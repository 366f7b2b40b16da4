// Stand-in for Minecraft's class_2583 (text.Style): only what the mod uses.
// Immutable: every with... returns a copy. Unset properties are null. For hosts: isBold() etc. read
// the flags (unset = false), getInsertion(), getShadowColor(); method_27708() is the font.
package net.minecraft;

import java.util.Objects;

public class class_2583 {
    public static final class_2583 field_24360 = new class_2583(null, null, null, null, null, null, null, null, null, null, null);

    private final class_5251 color;
    private final Integer shadowColor;
    private final Boolean bold, italic, underlined, strikethrough, obfuscated;
    private final class_2558 clickEvent;
    private final class_2568 hoverEvent;
    private final String insertion;
    private final class_11719 font;

    private class_2583(class_5251 color, Integer shadowColor, Boolean bold, Boolean italic, Boolean underlined,
                       Boolean strikethrough, Boolean obfuscated, class_2558 clickEvent, class_2568 hoverEvent,
                       String insertion, class_11719 font) {
        this.color = color;
        this.shadowColor = shadowColor;
        this.bold = bold;
        this.italic = italic;
        this.underlined = underlined;
        this.strikethrough = strikethrough;
        this.obfuscated = obfuscated;
        this.clickEvent = clickEvent;
        this.hoverEvent = hoverEvent;
        this.insertion = insertion;
        this.font = font;
    }

    public class_5251 method_10973() { return color; }
    public class_2558 method_10970() { return clickEvent; }
    public class_2568 method_10969() { return hoverEvent; }
    public class_11719 method_27708() { return font; }
    public boolean isBold() { return Boolean.TRUE.equals(bold); }
    public boolean isItalic() { return Boolean.TRUE.equals(italic); }
    public boolean isUnderlined() { return Boolean.TRUE.equals(underlined); }
    public boolean isStrikethrough() { return Boolean.TRUE.equals(strikethrough); }
    public boolean isObfuscated() { return Boolean.TRUE.equals(obfuscated); }
    public String getInsertion() { return insertion; }
    public Integer getShadowColor() { return shadowColor; }

    /**
     * Each with-method here always builds a new copy, even when the value is unchanged and even
     * when the copy has every property null; the game's Style gives back itself when the value is
     * unchanged and the empty style when the change leaves every property unset, so identity
     * checks against field_24360 can differ.
     */
    public class_2583 withColor(class_5251 color) {
        return new class_2583(color, shadowColor, bold, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent, insertion, font);
    }

    public class_2583 method_36139(int rgb) { return withColor(class_5251.method_27717(rgb)); }

    public class_2583 method_65302(int argb) {
        return new class_2583(color, argb, bold, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent, insertion, font);
    }

    public class_2583 method_10982(Boolean bold) {
        return new class_2583(color, shadowColor, bold, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent, insertion, font);
    }

    public class_2583 method_10978(Boolean italic) {
        return new class_2583(color, shadowColor, bold, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent, insertion, font);
    }

    public class_2583 method_30938(Boolean underlined) {
        return new class_2583(color, shadowColor, bold, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent, insertion, font);
    }

    public class_2583 method_36140(Boolean strikethrough) {
        return new class_2583(color, shadowColor, bold, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent, insertion, font);
    }

    public class_2583 withObfuscated(Boolean obfuscated) {
        return new class_2583(color, shadowColor, bold, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent, insertion, font);
    }

    public class_2583 method_10958(class_2558 clickEvent) {
        return new class_2583(color, shadowColor, bold, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent, insertion, font);
    }

    public class_2583 method_10949(class_2568 hoverEvent) {
        return new class_2583(color, shadowColor, bold, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent, insertion, font);
    }

    public class_2583 method_27704(class_11719 font) {
        return new class_2583(color, shadowColor, bold, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent, insertion, font);
    }

    /** Font by identifier (part 002's form): stored as a class_11719.class_11721 of that identifier. */
    public class_2583 method_27704(class_2960 font) {
        return method_27704(font == null ? null : new class_11719.class_11721(font));
    }

    /** A colour formatting sets the colour; the others set their flag (reset gives the empty style). */
    public class_2583 withFormatting(class_124 formatting) {
        return switch (formatting.kind()) {
            case COLOR -> withColor(class_5251.fromFormatting(formatting));
            case BOLD -> method_10982(true);
            case ITALIC -> method_10978(true);
            case UNDERLINE -> method_30938(true);
            case STRIKETHROUGH -> method_36140(true);
            case OBFUSCATED -> withObfuscated(true);
            case RESET -> field_24360;
        };
    }

    /** This style with every unset property taken from {@code parent}. */
    public class_2583 method_27702(class_2583 parent) {
        if (this == field_24360 || parent == null) return parent == null ? this : parent;
        if (parent == field_24360) return this;
        return new class_2583(color != null ? color : parent.color, shadowColor != null ? shadowColor : parent.shadowColor,
                bold != null ? bold : parent.bold, italic != null ? italic : parent.italic,
                underlined != null ? underlined : parent.underlined, strikethrough != null ? strikethrough : parent.strikethrough,
                obfuscated != null ? obfuscated : parent.obfuscated, clickEvent != null ? clickEvent : parent.clickEvent,
                hoverEvent != null ? hoverEvent : parent.hoverEvent, insertion != null ? insertion : parent.insertion,
                font != null ? font : parent.font);
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof class_2583 s && Objects.equals(color, s.color) && Objects.equals(shadowColor, s.shadowColor)
                && Objects.equals(bold, s.bold) && Objects.equals(italic, s.italic) && Objects.equals(underlined, s.underlined)
                && Objects.equals(strikethrough, s.strikethrough) && Objects.equals(obfuscated, s.obfuscated)
                && Objects.equals(clickEvent, s.clickEvent) && Objects.equals(hoverEvent, s.hoverEvent)
                && Objects.equals(insertion, s.insertion) && Objects.equals(font, s.font);
    }

    @Override
    public int hashCode() {
        return Objects.hash(color, shadowColor, bold, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent, insertion, font);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        if (color != null) sb.append("color=").append(color).append(',');
        if (shadowColor != null) sb.append("shadowColor=").append(Integer.toHexString(shadowColor)).append(',');
        if (bold != null) sb.append("bold=").append(bold).append(',');
        if (italic != null) sb.append("italic=").append(italic).append(',');
        if (underlined != null) sb.append("underlined=").append(underlined).append(',');
        if (strikethrough != null) sb.append("strikethrough=").append(strikethrough).append(',');
        if (obfuscated != null) sb.append("obfuscated=").append(obfuscated).append(',');
        if (clickEvent != null) sb.append("clickEvent=").append(clickEvent).append(',');
        if (hoverEvent != null) sb.append("hoverEvent=").append(hoverEvent).append(',');
        if (insertion != null) sb.append("insertion=").append(insertion).append(',');
        if (font != null) sb.append("font=").append(font).append(',');
        if (sb.length() > 1) sb.setLength(sb.length() - 1);
        return sb.append('}').toString();
    }
}
