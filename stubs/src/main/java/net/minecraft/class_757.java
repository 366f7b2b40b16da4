// Stand-in for Minecraft's class_757 (client.render.GameRenderer): only what the mod uses.
package net.minecraft;

/**
 * Renders a frame. method_3192 (render) moves the FOV multiplier along, draws the world's entities
 * (client.worldRenderer, with the camera, in a matrix stack of their own), then draws into a new draw
 * context the HUD (client.inGameHud) and the open screen (client.currentScreen, with the mouse at
 * mouseX/mouseY, which the host sets).
 */
public class class_757 {
    private final class_310 client;
    private final class_4184 camera = new class_4184();
    /** fovMultiplier. */
    private float field_4019 = 1.0F;
    /** lastFovMultiplier. */
    private float field_3999 = 1.0F;
    public int mouseX = -1;
    public int mouseY = -1;

    public class_757(class_310 client) { this.client = client; }

    /** getCamera. */
    public class_4184 method_19418() { return camera; }

    /** render. */
    public void method_3192(class_9779 tickCounter, boolean tick) {
        field_3999 = field_4019;
        if (client.field_1687 != null)
            client.field_1769.renderEntities(camera, tickCounter.method_60637(false), new class_4587(), new class_4597.class_4598());
        class_332 context = new class_332(client, new class_4597.class_4598());
        client.field_1705.method_1753(context, tickCounter);
        class_437 screen = client.field_1755;
        if (screen != null) screen.method_25394(context, mouseX, mouseY, tickCounter.method_60637(false));
    }
}
