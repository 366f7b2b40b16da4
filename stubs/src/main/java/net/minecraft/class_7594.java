// Stand-in for Minecraft's class_7594 (client.network.message.MessageHandler): only what the mod uses.
package net.minecraft;

public class class_7594 {
    private final class_310 client;

    public class_7594(class_310 client) { this.client = client; }

    /** A game (system) message: the action bar when overlay, else the chat HUD. */
    public void method_44736(class_2561 message, boolean overlay) {
        if (overlay) client.field_1705.method_1758(message, false);
        else client.field_1705.method_1743().method_1812(message);
    }
}
