// Stand-in for Minecraft's class_364 (client.gui.Element): only what the mod uses.
package net.minecraft;

/**
 * Something on a screen that takes mouse and keyboard input. Mouse clicks come in the old
 * (x, y, button) form (the console host and ChatScreen use it); keys in the 1.21.9 event form.
 */
public interface class_364 {
    /** mouseClicked. */
    default boolean method_25402(double mouseX, double mouseY, int button) { return false; }

    /** mouseScrolled. */
    default boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) { return false; }

    /** keyPressed. */
    default boolean method_25404(class_11908 input) { return false; }

    /** charTyped. */
    default boolean method_25400(char chr, int modifiers) { return false; }

    /** isMouseOver. */
    default boolean method_25405(double mouseX, double mouseY) { return false; }

    /** setFocused. */
    default void method_25365(boolean focused) {}

    /** isFocused. */
    default boolean method_25370() { return false; }
}
