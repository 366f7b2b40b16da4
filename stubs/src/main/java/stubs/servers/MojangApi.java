// A plain stand-in for Mojang's sessionserver.mojang.com and api.minecraftservices.com: profiles from the player data (with a skin), and session joins kept in memory.
package stubs.servers;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Every join is accepted, as its comment says, while Mojang's session server rejects a join whose
 * access token is not valid.
 */
final class MojangApi implements ReplacementServers.Site {
    private final Data data;
    /** serverId -> dashed profile UUID of the client that joined with it. */
    private final Map<String, String> joins = new ConcurrentHashMap<>();

    MojangApi(Data data) {
        this.data = data;
    }

    @Override
    public Http.Response handle(Http.Request r) {
        String[] s = r.segments();
        if (r.host().equals("sessionserver.mojang.com")) {
            if (s.length == 4 && s[0].equals("session") && s[1].equals("minecraft") && s[2].equals("profile") && r.method().equals("GET"))
                return profileByUuid(r.path(), s[3]);
            if (s.length == 3 && s[0].equals("session") && s[1].equals("minecraft") && s[2].equals("join") && r.method().equals("POST"))
                return join(r);
            if (s.length == 3 && s[0].equals("session") && s[1].equals("minecraft") && s[2].equals("hasJoined") && r.method().equals("GET"))
                return hasJoined(r.param("username"), r.param("serverId"));
        } else if (s.length == 5 && s[0].equals("minecraft") && s[1].equals("profile") && s[2].equals("lookup") && s[3].equals("name")
                && r.method().equals("GET")) {
            return profileByName(r.path(), s[4]);
        }
        return error(404, r.path(), "Not Found");
    }

    private static Http.Response error(int status, String path, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("path", path);
        o.addProperty("errorMessage", message);
        return Http.Response.json(status, o);
    }

    /** A profile with its textures property: the skin at textures.minecraft.net (see ReplacementServers), wide model. */
    private static JsonObject profile(JsonObject player) {
        JsonObject o = new JsonObject();
        String id = Data.str(player, "uuid").replace("-", "");
        o.addProperty("id", id);
        o.addProperty("name", Data.str(player, "username"));
        JsonObject skin = new JsonObject();
        // Skin URLs here end in the undashed profile id, while Mojang's end in a hash of the
        // texture itself.
        skin.addProperty("url", "https://textures.minecraft.net/texture/" + id);
        JsonObject textures = new JsonObject();
        textures.add("SKIN", skin);
        // The encoded value holds only the textures, while Mojang's also carries timestamp,
        // profileId and profileName.
        JsonObject value = new JsonObject();
        value.add("textures", textures);
        JsonObject property = new JsonObject();
        property.addProperty("name", "textures");
        property.addProperty("value", Base64.getEncoder().encodeToString(value.toString().getBytes(StandardCharsets.UTF_8)));
        JsonArray properties = new JsonArray();
        properties.add(property);
        o.add("properties", properties);
        return o;
    }

    private Http.Response profileByUuid(String path, String uuid) {
        if (Data.dashed(uuid) == null) return error(400, path, "Not a valid UUID: " + uuid);
        Optional<JsonObject> player = data.player(uuid);
        return player.map(p -> Http.Response.json(profile(p))).orElseGet(() -> error(404, path, "Couldn't find any profile with that UUID"));
    }

    private Http.Response profileByName(String path, String name) {
        Optional<JsonObject> player = data.player(name).filter(p -> Data.str(p, "username").equalsIgnoreCase(name));
        if (player.isEmpty()) return error(404, path, "Couldn't find any profile with name " + name);
        JsonObject o = profile(player.get());
        o.remove("properties");
        return Http.Response.json(o);
    }

    /** Every join is accepted (204, like the real one); a body {selectedProfile, serverId} is remembered for hasJoined and the Vision sign-in. */
    private Http.Response join(Http.Request r) {
        try {
            JsonObject body = JsonParser.parseString(new String(r.body(), StandardCharsets.UTF_8)).getAsJsonObject();
            String profile = Data.dashed(Data.str(body, "selectedProfile"));
            String serverId = Data.str(body, "serverId");
            if (profile != null && !serverId.isEmpty()) joins.put(serverId, profile);
        } catch (RuntimeException ignored) {
            // not JSON: nothing to remember
        }
        return Http.Response.empty(204);
    }

    /** The profile UUID that joined with this serverId, if any. */
    Optional<String> joined(String serverId) {
        return Optional.ofNullable(joins.get(serverId));
    }

    private Http.Response hasJoined(String username, String serverId) {
        // Only serverId is matched. Mojang's also answers 204 when the username differs from the
        // profile that joined, but here the username only names the profile when the player data
        // has none for that UUID.
        String uuid = serverId == null ? null : joins.get(serverId);
        if (uuid == null) return Http.Response.empty(204);
        JsonObject o = new JsonObject();
        o.addProperty("id", uuid.replace("-", ""));
        o.addProperty("name", data.player(uuid).map(p -> Data.str(p, "username")).orElse(username));
        // Properties stay empty here, unlike Mojang's, which returns the profile's signed textures
        // property.
        o.add("properties", new JsonArray());
        return Http.Response.json(o);
    }
}
