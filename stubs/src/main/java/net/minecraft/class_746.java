// Stand-in for Minecraft's class_746 (client.network.ClientPlayerEntity): only what the mod uses.
// The client's own player: field_3944 is its connection; method_7353 shows a message in the chat HUD,
// or as the action-bar (overlay) message when overlay is true.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_746 extends class_1657 {
    public final class_634 field_3944;

    public class_746(class_638 world, GameProfile profile, class_634 networkHandler) {
        super(world, profile);
        this.field_3944 = networkHandler;
    }

    @Override
    public void method_7353(class_2561 message, boolean overlay) {
        class_329 hud = class_310.method_1551().field_1705;
        if (overlay) hud.method_1758(message, false);
        else hud.method_1743().method_1812(message);
    }
}
