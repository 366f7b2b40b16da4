// Stand-in for Minecraft's class_640 (client.network.PlayerListEntry): only what the mod uses.
// One player of the server's tab list.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_640 {
    private final GameProfile profile;

    public class_640(GameProfile profile) { this.profile = profile; }

    public GameProfile method_2966() { return profile; }
}
