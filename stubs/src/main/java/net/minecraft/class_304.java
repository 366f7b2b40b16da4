// Stand-in for Minecraft's class_304 (client.option.KeyBinding): only what the mod uses.
// A named binding (translation key, category) bound to a key; pressed state (method_1434 /
// method_23481) and a press counter that method_1436 (wasPressed) counts down. Every binding made
// is listed by translation key in all(); the host presses one with press() / release(), or
// setKeyPressed(code, down) for every binding of that key (which also marks the key held for
// class_3675.method_15987). getBoundKey() is what Fabric's KeyBindingHelper.getBoundKeyOf answers.
package net.minecraft;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_304 {
    private static final Map<String, class_304> ALL = new LinkedHashMap<>();

    private final String translationKey;
    private final String category;
    private final class_3675.class_306 defaultKey;
    private class_3675.class_306 boundKey;
    private boolean pressed;
    private int timesPressed;

    public class_304(String translationKey, int code, String category) {
        this.translationKey = translationKey;
        this.category = category;
        this.defaultKey = class_3675.class_306.of(code);
        this.boundKey = defaultKey;
        ALL.put(translationKey, this);
    }

    public static Collection<class_304> all() { return ALL.values(); }

    public static class_304 byTranslationKey(String translationKey) { return ALL.get(translationKey); }

    /** Presses or releases the key `code` for every binding bound to it. */
    public static void setKeyPressed(int code, boolean down) {
        class_3675.setKeyDown(code, down);
        for (class_304 binding : ALL.values()) {
            if (binding.boundKey.method_1444() != code) continue;
            // For a key going down this also counts a press for method_1436; the game's
            // setKeyPressed only sets the pressed state.
            if (down) binding.press();
            else binding.release();
        }
    }

    public void press() {
        method_23481(true);
        timesPressed++;
    }

    public void release() { method_23481(false); }

    public String method_1431() { return translationKey; }

    public class_3675.class_306 getBoundKey() { return boundKey; }

    public void setBoundKey(class_3675.class_306 key) { this.boundKey = key; }

    public class_2561 method_16007() { return boundKey.getLocalizedText(); }

    public boolean method_1434() { return pressed; }

    public void method_23481(boolean pressed) { this.pressed = pressed; }

    public boolean method_1436() {
        if (timesPressed == 0) return false;
        timesPressed--;
        return true;
    }

    /** Orders by category, then translation key. */
    public int method_1430(class_304 other) {
        int byCategory = category.compareTo(other.category);
        return byCategory != 0 ? byCategory : translationKey.compareTo(other.translationKey);
    }
}
