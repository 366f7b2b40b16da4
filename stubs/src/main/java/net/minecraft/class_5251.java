// Stand-in for Minecraft's class_5251 (text.TextColor): only what the mod uses.
// An rgb colour, named when it comes from a Formatting.
package net.minecraft;

public final class class_5251 {
    private final int rgb;
    private final String name;

    private class_5251(int rgb, String name) {
        this.rgb = rgb & 0xFFFFFF;
        this.name = name;
    }

    public static class_5251 method_27717(int rgb) { return new class_5251(rgb, null); }

    public static class_5251 fromFormatting(class_124 formatting) {
        return formatting.getColorValue() == null ? null : new class_5251(formatting.getColorValue(), formatting.getName());
    }

    public int method_27716() { return rgb; }

    /** The formatting name, or "#RRGGBB". */
    public String getName() { return name != null ? name : String.format("#%06X", rgb); }

    @Override public boolean equals(Object o) { return o instanceof class_5251 c && c.rgb == rgb; }
    @Override public int hashCode() { return rgb; }
    @Override public String toString() { return getName(); }
}
