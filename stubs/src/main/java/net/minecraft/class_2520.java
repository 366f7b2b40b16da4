// Stand-in for Minecraft's class_2520 (nbt.NbtElement): only what the mod uses.
// toString() gives the SNBT form. The nested records are the non-compound values class_2509 builds.
package net.minecraft;

import java.util.List;
import java.util.stream.Collectors;

public interface class_2520 {
    /** A string value. */
    record Str(String value) implements class_2520 {
        @Override public String toString() { return quote(value); }
    }

    /** A number (int, long, float, double, byte...) or a boolean stored as a byte. */
    record Num(Number value) implements class_2520 {
        @Override public String toString() {
            return switch (value) {
                case Byte b -> b + "b";
                case Short s -> s + "s";
                case Long l -> l + "L";
                case Float f -> f + "f";
                case Double d -> d + "d";
                default -> value.toString();
            };
        }
    }

    record Lst(List<class_2520> values) implements class_2520 {
        @Override public String toString() { return values.stream().map(Object::toString).collect(Collectors.joining(",", "[", "]")); }
    }

    /** The empty value. */
    record End() implements class_2520 {
        @Override public String toString() { return "END"; }
    }

    static String quote(String s) {
        // Always uses double quotes, unlike Minecraft, which may use single quotes.
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
