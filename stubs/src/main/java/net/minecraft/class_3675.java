// Stand-in for Minecraft's class_3675 (client.util.InputUtil): only what the mod uses.
// There is no window: the host marks keys held with setKeyDown(code, down), and method_15987
// answers from that (whatever the window handle). class_306 is a key, known by its GLFW code
// (-1: none).
package net.minecraft;

import java.util.HashSet;
import java.util.Set;

public class class_3675 {
    private static final Set<Integer> keysDown = new HashSet<>();

    public static void setKeyDown(int code, boolean down) {
        if (down) keysDown.add(code);
        else keysDown.remove(code);
    }

    /**
     * The handle is ignored and keys come from setKeyDown, where the game asks GLFW about that
     * window.
     */
    public static boolean method_15987(long handle, int code) { return keysDown.contains(code); }

    public static class class_306 {
        public static final class_306 UNKNOWN = new class_306(-1);

        private final int code;

        private class_306(int code) { this.code = code; }

        public static class_306 of(int code) { return code == -1 ? UNKNOWN : new class_306(code); }

        public int method_1444() { return code; }

        /** The key's name: its character for printable keys, else "key <code>", or "none". */
        public class_2561 getLocalizedText() {
            if (code == -1) return class_2561.method_43470("none");
            if (code >= 32 && code <= 126) return class_2561.method_43470(String.valueOf((char) code));
            return class_2561.method_43470("key " + code);
        }

        @Override
        public boolean equals(Object o) { return o instanceof class_306 k && k.code == code; }

        @Override
        public int hashCode() { return code; }
    }
}
