// Stand-in for Minecraft's class_2568 (text.HoverEvent): only what the mod uses.
// An action and its value (a Text for show_text); class_10613 is the newer record-like ShowText form.
package net.minecraft;

import java.util.Objects;

public class class_2568 {
    private final class_5247<?> action;
    private final Object value;

    public <T> class_2568(class_5247<T> action, T value) {
        this.action = action;
        this.value = value;
    }

    @SuppressWarnings("unchecked")
    public <T> T method_10891(class_5247<T> action) { return this.action == action ? (T) value : null; }

    public class_5247<?> method_10892() { return action; }

    @Override public boolean equals(Object o) { return o instanceof class_2568 e && action == e.action && Objects.equals(value, e.value); }
    @Override public int hashCode() { return Objects.hash(action, value); }
    @Override public String toString() { return "HoverEvent{" + action.getName() + ", " + value + "}"; }

    public static final class class_5247<T> {
        public static final class_5247<class_2561> field_24342 = new class_5247<>("show_text");

        private final String name;

        private class_5247(String name) { this.name = name; }

        public String getName() { return name; }

        @Override public String toString() { return name; }
    }

    /** Show a text. */
    public static class class_10613 extends class_2568 {
        public class_10613(class_2561 value) { super(class_5247.field_24342, value); }
    }
}
