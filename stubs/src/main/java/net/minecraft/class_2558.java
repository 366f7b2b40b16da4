// Stand-in for Minecraft's class_2558 (text.ClickEvent): only what the mod uses.
// An action and its string value (URL, command, text to copy); the nested classes are the newer
// record-like forms (part 001), built on the same two fields. getAction()/getValue() for hosts.
package net.minecraft;

import java.net.URI;
import java.util.Objects;

public class class_2558 {
    private final class_2559 action;
    private final String value;

    public class_2558(class_2559 action, String value) {
        this.action = action;
        this.value = value;
    }

    public class_2559 getAction() { return action; }
    public String getValue() { return value; }

    @Override public boolean equals(Object o) { return o instanceof class_2558 e && action == e.action && Objects.equals(value, e.value); }
    @Override public int hashCode() { return Objects.hash(action, value); }
    @Override public String toString() { return "ClickEvent{" + action.getName() + ", " + value + "}"; }

    public enum class_2559 {
        OPEN_URL("open_url"),
        field_11750("run_command"),
        field_21462("copy_to_clipboard");

        private final String name;

        class_2559(String name) { this.name = name; }

        public String getName() { return name; }
    }

    /** Open a URL. */
    public static class class_10608 extends class_2558 {
        public class_10608(URI uri) {
            super(class_2559.OPEN_URL, uri.toString());
        }
    }

    /** Run a command. */
    public static class class_10609 extends class_2558 {
        public class_10609(String command) { super(class_2559.field_11750, command); }
    }
}
