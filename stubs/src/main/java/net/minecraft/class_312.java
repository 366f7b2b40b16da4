// Stand-in for Minecraft's class_312 (client.Mouse): only what the mod uses.
package net.minecraft;

/**
 * The mouse. onMouseScroll (method_1598) hands the scroll to the open screen at the mouse position
 * (the game renderer's mouseX/mouseY, which the host sets); without a screen nothing scrolls here.
 */
public class class_312 {
    private final class_310 client;

    public class_312(class_310 client) { this.client = client; }

    /** onMouseScroll. */
    public void method_1598(long window, double horizontal, double vertical) {
        class_437 screen = client.field_1755;
        // Without a screen nothing happens, where the game scrolls the hotbar.
        if (screen != null) screen.method_25401(client.field_1773.mouseX, client.field_1773.mouseY, horizontal, vertical);
    }
}
