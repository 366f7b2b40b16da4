// A plain stand-in for welraro-api.example (part 002's own server): refuses every version, hands out the chat key, and keeps added players in memory.
package stubs.servers;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HexFormat;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class WelraroApi implements ReplacementServers.Site {
    /** The word the client encrypts to prove it holds a key (its Cipher.encrypt("password", key)). */
    private static final String PASSWORD = "password";

    private final Data data;
    /** The chat key handed out by find_key; new on every start. */
    private final String key;
    /** dashed uuid -> the player's welraroInfo (name, firstJoin, lastOnline, online, playtime, rank, rankColor, version). */
    private final Map<String, JsonObject> players = new ConcurrentHashMap<>();

    WelraroApi(Data data) {
        this.data = data;
        byte[] random = new byte[16];
        new SecureRandom().nextBytes(random);
        this.key = HexFormat.of().formatHex(random);
    }

    @Override
    public Http.Response handle(Http.Request r) {
        if (!r.path().equals("/") && !r.path().isEmpty()) return status(404, "failed", "Not found");
        String fx = r.param("fx");
        if (fx == null) return status(400, "failed", "No function");
        return switch (fx) {
            case "version" -> version();
            case "find_key" -> findKey(r.param("password"));
            case "add_player" -> addPlayer(r);
            case "heartbeat_player" -> heartbeat(r, true);
            case "offline_player" -> heartbeat(r, false);
            case "welraro_player" -> welraroPlayer(r);
            default -> status(400, "failed", "Unknown function " + fx);
        };
    }

    private static Http.Response status(int code, String status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        if (message != null) o.addProperty("message", message);
        return Http.Response.json(code, o);
    }

    /**
     * Licence-style check: no version is ever allowed, so part 002's gate stays closed. There is no
     * setting that changes this.
     */
    private static Http.Response version() {
        JsonObject o = new JsonObject();
        o.add("allowed_version", new JsonArray());
        o.addProperty("version", "");
        o.addProperty("news", "");
        return Http.Response.json(o);
    }

    private Http.Response findKey(String password) {
        if (!PASSWORD.equals(decrypt(password, PASSWORD))) return status(403, "failed", "Wrong password");
        JsonObject o = new JsonObject();
        o.addProperty("key", key);
        return Http.Response.json(o);
    }

    private boolean signed(Http.Request r) {
        return PASSWORD.equals(decrypt(r.param("password"), key));
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private Http.Response addPlayer(Http.Request r) {
        String uuid = Data.dashed(String.valueOf(r.param("uuid")));
        if (!signed(r) || uuid == null) return status(200, "failed", "Not signed");
        String name = String.valueOf(r.param("name"));
        JsonObject info = players.computeIfAbsent(uuid, u -> {
            JsonObject known = data.welraro.getAsJsonObject("users").getAsJsonObject(name);
            JsonObject o = new JsonObject();
            o.addProperty("firstJoin", known != null ? known.get("firstJoin").getAsLong() : now());
            o.addProperty("playtime", known != null ? known.get("playtime").getAsLong() : 0);
            JsonObject rank = known != null ? known : data.welraro.getAsJsonObject("newUser");
            o.add("rank", rank.get("rank"));
            o.add("rankColor", rank.get("rankColor"));
            return o;
        });
        synchronized (info) {
            info.addProperty("name", name);
            info.addProperty("version", String.valueOf(r.param("ver")));
            info.addProperty("online", true);
            info.addProperty("lastOnline", now());
        }
        return status(200, "success", null);
    }

    /** heartbeat_player keeps the player online, offline_player marks it offline; both add the interval (seconds) to the playtime. */
    private Http.Response heartbeat(Http.Request r, boolean online) {
        String uuid = Data.dashed(String.valueOf(r.param("uuid")));
        JsonObject info = uuid == null ? null : players.get(uuid);
        if (!signed(r)) return status(200, "failed", "Not signed");
        if (info == null) return status(200, "failed", "Unknown player");
        String interval = r.param("interval");
        synchronized (info) {
            if (interval != null && interval.matches("\\d+")) info.addProperty("playtime", info.get("playtime").getAsLong() + Long.parseLong(interval));
            info.addProperty("online", online);
            info.addProperty("lastOnline", now());
        }
        return status(200, "success", null);
    }

    private Http.Response welraroPlayer(Http.Request r) {
        if (!signed(r)) return status(403, "failed", "Not signed");
        String uuid = Data.dashed(String.valueOf(r.param("uuid")));
        if (uuid == null) return status(400, "failed", "Invalid uuid");
        JsonObject info;
        String name;
        JsonObject added = players.get(uuid);
        if (added != null) {
            synchronized (added) {
                info = added.deepCopy();
            }
            name = Data.str(info, "name");
            info.remove("name");
        } else {
            // Users the data file already knows, shown offline until they are added.
            Optional<String> known = data.player(uuid).map(p -> Data.str(p, "username"))
                    .filter(n -> data.welraro.getAsJsonObject("users").has(n));
            if (known.isEmpty()) return status(404, "failed", "Player not found");
            name = known.get();
            JsonObject user = data.welraro.getAsJsonObject("users").getAsJsonObject(name);
            info = new JsonObject();
            for (String f : new String[] {"firstJoin", "lastOnline", "playtime", "rank", "rankColor", "version"}) info.add(f, user.get(f));
            info.addProperty("online", false);
        }
        JsonObject user = data.welraro.getAsJsonObject("users").getAsJsonObject(name);
        JsonObject out = new JsonObject();
        out.add("welraroInfo", info);
        out.add("cosmetics", user != null && user.has("cosmetics") ? user.get("cosmetics").deepCopy() : new JsonObject());
        return Http.Response.json(out);
    }

    /** Part 002's Cipher: AES/GCM, 12-byte IV in front, key = SHA-256 of the key text, URL-safe Base64 without padding. Null when it doesn't open. */
    static String decrypt(String cipherText, String keyText) {
        if (cipherText == null || keyText == null) return null;
        try {
            byte[] in = Base64.getUrlDecoder().decode(cipherText);
            if (in.length <= 12) return null;
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, aesKey(keyText), new GCMParameterSpec(128, in, 0, 12));
            return new String(cipher.doFinal(in, 12, in.length - 12), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    private static SecretKeySpec aesKey(String keyText) throws GeneralSecurityException {
        return new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(keyText.getBytes(StandardCharsets.UTF_8)), "AES");
    }
}
