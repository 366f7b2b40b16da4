// Stand-in for Minecraft's class_8666 (client.gui.screen.ButtonTextures): only what the mod uses.
package net.minecraft;

/** The sprites of a button in its four states. */
public class class_8666 {
    private final class_2960 enabled;
    private final class_2960 disabled;
    private final class_2960 enabledFocused;
    private final class_2960 disabledFocused;

    public class_8666(class_2960 enabled, class_2960 disabled, class_2960 enabledFocused) {
        this(enabled, disabled, enabledFocused, disabled);
    }

    public class_8666(class_2960 enabled, class_2960 disabled, class_2960 enabledFocused, class_2960 disabledFocused) {
        this.enabled = enabled;
        this.disabled = disabled;
        this.enabledFocused = enabledFocused;
        this.disabledFocused = disabledFocused;
    }

    /** get: the sprite for the enabled / focused state. */
    public class_2960 method_52729(boolean enabled, boolean focused) {
        if (enabled) return focused ? enabledFocused : this.enabled;
        return focused ? disabledFocused : disabled;
    }
}
