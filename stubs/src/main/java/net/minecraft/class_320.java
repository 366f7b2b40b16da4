// Stand-in for Minecraft's class_320 (client.session.Session): only what the mod uses.
// The host makes one with the player's name, UUID and access token and gives it to class_310.setSession.
package net.minecraft;

import java.util.UUID;

public class class_320 {
    private final String username;
    private final UUID uuid;
    private final String accessToken;

    public class_320(String username, UUID uuid, String accessToken) {
        this.username = username;
        this.uuid = uuid;
        this.accessToken = accessToken;
    }

    public String method_1676() { return username; }

    public UUID method_44717() { return uuid; }

    public String method_1674() { return accessToken; }
}
