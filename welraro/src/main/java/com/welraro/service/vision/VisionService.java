/*
 * Front for the Vision backend: it builds the authentication, connection and client-data
 * components, registers each on Welraro's event bus, and passes login state, connection state,
 * packet sends and client-data lookups on to them. The remaining methods turn a VisionFunction
 * into a URL on one fixed host. Plain and POST Request objects, URIs, and per-player, per-version
 * and leaderboard URLs are all built from that URL.
 */
package com.welraro.service.vision;

import com.welraro.Welraro;
import com.welraro.service.Service;
import com.welraro.service.vision.api.player.dto.VisionUserData;
import com.welraro.service.vision.websocket.packet.packets.client.ClientPacket;
import com.welraro.util.general.LogUtils;
import com.welraro.util.request.Request;

import java.net.URI;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.slf4j.Logger;

public class VisionService extends Service {
    static final Logger LOGGER = LogUtils.getLogger("Vision");

    private static final String VISION_DN = "vision.example";

    /**
     * Package-visible pool of three scheduler threads, created together with the service.
     */
    final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(3);
    private final VisionAuth auth;
    private final VisionConnection connection;
    private final ClientVisionData clientData;

    public VisionService() {
        // auth is built first because VisionConnection takes it in its constructor, and each
        // component is registered right after it is made.
        auth = new VisionAuth(this);
        Welraro.EVENT_BUS.register(auth);
        connection = new VisionConnection(this, auth);
        Welraro.EVENT_BUS.register(connection);
        clientData = new ClientVisionData();
        Welraro.EVENT_BUS.register(clientData);
    }

    public boolean isLoggedIn() {
        return auth.isLoggedIn();
    }

    public boolean isConnected() {
        return connection.isConnected();
    }

    /**
     * Both send methods hand the packet straight to the connection and let its
     * NoConnectionException reach the caller.
     */
    public <T extends ClientPacket> void sendPacket(T packet) throws NoConnectionException {
        connection.sendPacket(packet);
    }

    public <T extends ClientPacket> void sendPacketAndFlush(T packet) throws NoConnectionException {
        connection.sendPacketAndFlush(packet);
    }

    public Optional<VisionUserData> getClientData() {
        return clientData.getClientData();
    }

    public Request request(VisionFunction function) {
        // Delegates with an immutable empty header map.
        return request(function, Map.of());
    }

    public Request request(VisionFunction function, Map<String, String> headers) {
        return Request.of(url(function), headers);
    }

    public Request post(VisionFunction function, Map<String, String> post) {
        return Request.post(url(function), post);
    }

    /**
     * URI.create throws IllegalArgumentException if the built string is not a valid URI.
     */
    public URI uri(VisionFunction function) {
        return URI.create(url(function));
    }

    public String url(VisionFunction function) {
        String protocol = "https://";
        if (function == VisionFunction.PLAYER_WEBSOCKET) {
            protocol = "wss://";
        }
        return protocol + VISION_DN + function.getPath();
    }

    public String playerApi(UUID playerUuid) {
        // Yields the PLAYER_API URL, then "/", then the UUID in its standard 36-character
        // hyphenated form.
        return url(VisionFunction.PLAYER_API) + "/" + playerUuid.toString();
    }

    public String latestInfo() {
        return url(VisionFunction.LATEST) + "/" + Welraro.versionString();
    }

    public String leaderboardTypes() {
        // The types list and a named board share the LEADERBOARD base URL and differ only in the
        // last path segment.
        return url(VisionFunction.LEADERBOARD) + "/types";
    }

    public String leaderboardOf(String lbName) {
        return url(VisionFunction.LEADERBOARD) + "/" + lbName;
    }
}
