// Stand-in for authlib's YggdrasilMinecraftSessionService: joins a server through the session server, as the client does.
package com.mojang.authlib.yggdrasil;

import com.google.gson.JsonObject;
import com.mojang.authlib.exceptions.AuthenticationException;
import com.mojang.authlib.minecraft.MinecraftSessionService;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.UUID;

public class YggdrasilMinecraftSessionService implements MinecraftSessionService {
    /**
     * The endpoint is fixed here, whereas authlib takes the session host from the environment the
     * service is created with.
     */
    private static final URI JOIN = URI.create("https://sessionserver.mojang.com/session/minecraft/join");
    private final HttpClient client = HttpClient.newHttpClient();

    /** POSTs {accessToken, selectedProfile (UUID without dashes), serverId}; any answer but 2xx fails. */
    @Override
    public void joinServer(UUID profileId, String authenticationToken, String serverId) throws AuthenticationException {
        JsonObject body = new JsonObject();
        body.addProperty("accessToken", authenticationToken);
        body.addProperty("selectedProfile", profileId.toString().replace("-", ""));
        body.addProperty("serverId", serverId);
        try {
            HttpResponse<String> response = client.send(HttpRequest.newBuilder(JOIN)
                    .header("Content-Type", "application/json")
                    .POST(HttpRequest.BodyPublishers.ofString(body.toString())).build(), HttpResponse.BodyHandlers.ofString());
            if (response.statusCode() / 100 != 2) throw new AuthenticationException("Join refused: " + response.statusCode() + " " + response.body());
        } catch (java.io.IOException e) {
            throw new AuthenticationException("Cannot reach the session server: " + e.getMessage());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new AuthenticationException("Interrupted");
        }
    }
}
