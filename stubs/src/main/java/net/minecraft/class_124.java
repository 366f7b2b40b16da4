// Stand-in for Minecraft's class_124 (util.Formatting): only what the mod uses.
// Each constant has its legacy code char, its name and its colour (null for non-colour formattings).
package net.minecraft;

public enum class_124 {
    field_1076("light_purple", 'd', 0xFF55FF, Kind.COLOR);

    public enum Kind { COLOR, BOLD, ITALIC, UNDERLINE, STRIKETHROUGH, OBFUSCATED, RESET }

    private final String name;
    private final char code;
    private final Integer colorValue;
    private final Kind kind;

    class_124(String name, char code, Integer colorValue, Kind kind) {
        this.name = name;
        this.code = code;
        this.colorValue = colorValue;
        this.kind = kind;
    }

    public String getName() { return name; }
    public Integer getColorValue() { return colorValue; }
    public Kind kind() { return kind; }

    /** The legacy code as it appears in strings, e.g. "§d". */
    @Override public String toString() { return "§" + code; }
}
