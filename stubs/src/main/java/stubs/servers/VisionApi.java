// A plain stand-in for vision.example (part 001's own server): refuses every version, signs clients in, serves player data and raid leaderboards, and runs the /ws/player websocket.
package stubs.servers;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;

final class VisionApi implements ReplacementServers.Site {
    static final String HOST = "vision.example";
    /** Leaderboard name = raid key ("raid" for the "total" row) + one of these; value = that row field. */
    private static final String[][] BOARD_FIELDS = {{"HighestStreak", "highestStreak"}, {"Streak", "streak"},
            {"Completions", "completions"}, {"Fails", "fails"}};

    private final Data data;
    private final MojangApi mojang;
    private final KeyPair keys;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Session> tokens = new ConcurrentHashMap<>();
    /** dashed uuid -> what the server knows of a user. */
    private final Map<String, User> users = new ConcurrentHashMap<>();

    private record Session(String uuid, long expiresAt) {}

    private static final class User {
        final String uuid;
        String username;
        String version;
        JsonObject rank;
        JsonObject star;
        JsonElement title;
        Instant firstJoin;
        Instant lastOnline;
        long playtime;
        int connections;
        Instant connectedSince;
        JsonObject raids = new JsonObject();
        final JsonObject settings = new JsonObject();

        User(String uuid) {
            this.uuid = uuid;
        }
    }

    VisionApi(Data data, MojangApi mojang) {
        this.data = data;
        this.mojang = mojang;
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            this.keys = generator.generateKeyPair();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        // Users the data file knows by name, under their UUID from the player data.
        for (Map.Entry<String, JsonElement> e : data.vision.getAsJsonObject("users").entrySet()) {
            data.player(e.getKey()).ifPresent(p -> {
                JsonObject d = e.getValue().getAsJsonObject();
                User u = new User(Data.str(p, "uuid"));
                u.username = Data.str(p, "username");
                u.version = Data.str(d, "version");
                u.rank = d.getAsJsonObject("rank").deepCopy();
                u.star = d.getAsJsonObject("star").deepCopy();
                u.title = d.get("title").deepCopy();
                u.firstJoin = Instant.parse(Data.str(d, "firstJoin"));
                u.lastOnline = Instant.parse(Data.str(d, "lastOnline"));
                u.playtime = d.get("playtime").getAsLong();
                u.raids = d.getAsJsonObject("raids").deepCopy();
                users.put(u.uuid, u);
            });
        }
    }

    @Override
    public Http.Response handle(Http.Request r) {
        String[] s = r.segments();
        if (s.length == 2 && s[0].equals("latest")) return latest(s[1]);
        if (s.length == 2 && s[0].equals("auth") && s[1].equals("public-key")) {
            JsonObject o = new JsonObject();
            o.addProperty("publicKey", Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
            return Http.Response.json(o);
        }
        if (s.length == 2 && s[0].equals("auth") && s[1].equals("auth-me")) {
            return r.method().equals("POST") ? authMe(r) : Http.Response.error(405, "error", "Method not allowed");
        }
        if (s.length == 2 && s[0].equals("player")) return player(s[1]);
        if (s.length == 2 && s[0].equals("leaderboard")) return s[1].equals("types") ? leaderboardTypes() : leaderboard(s[1]);
        if (s.length == 2 && s[0].equals("ws") && s[1].equals("player")) return Http.Response.error(400, "error", "Expected a websocket upgrade");
        return Http.Response.error(404, "error", "Not found: " + r.path());
    }

    /**
     * Licence-style check: every version is answered "allowed": false, so part 001's gate stays
     * closed. There is no setting that changes this.
     */
    private Http.Response latest(String version) {
        JsonObject o = new JsonObject();
        o.addProperty("latestVersion", version);
        o.addProperty("allowed", false);
        o.addProperty("motd", "none");
        o.addProperty("discord", "none");
        o.addProperty("modrinth", "");
        o.add("emojis", data.vision.getAsJsonObject("emojis").deepCopy());
        return Http.Response.json(o);
    }

    // -- sign-in

    /**
     * Fields username, key (the client's AES secret, RSA-encrypted with /auth/public-key, Base64)
     * and client, as a form or a JSON object. The user is the profile that joined Mojang's session
     * server with this secret's server id, else the player data's user of that name, else the
     * offline-mode UUID of the name.
     */
    private Http.Response authMe(Http.Request r) {
        Map<String, String> f;
        try {
            f = r.fields();
        } catch (RuntimeException e) {
            return Http.Response.error(400, "error", "Unreadable body");
        }
        String username = f.get("username");
        String key = f.get("key");
        if (username == null || username.isBlank() || key == null) return Http.Response.error(400, "error", "Missing username or key");
        byte[] secret;
        try {
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.DECRYPT_MODE, keys.getPrivate());
            secret = rsa.doFinal(Base64.getDecoder().decode(key));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return Http.Response.error(400, "error", "Invalid key");
        }
        if (secret.length == 0) return Http.Response.error(400, "error", "Invalid key");

        String uuid = mojang.joined(serverId(secret))
                .or(() -> data.player(username).map(p -> Data.str(p, "uuid")))
                .orElseGet(() -> UUID.nameUUIDFromBytes(("OfflinePlayer:" + username).getBytes(StandardCharsets.UTF_8)).toString());
        User u = users.computeIfAbsent(uuid, id -> {
            JsonObject fresh = data.vision.getAsJsonObject("newUser");
            User n = new User(id);
            n.rank = fresh.getAsJsonObject("rank").deepCopy();
            n.star = fresh.getAsJsonObject("star").deepCopy();
            n.title = fresh.get("title").deepCopy();
            n.firstJoin = Instant.now().truncatedTo(ChronoUnit.SECONDS);
            n.lastOnline = n.firstJoin;
            return n;
        });
        synchronized (u) {
            // A known profile keeps its own name; others are shown under the name they signed in with.
            u.username = data.player(uuid).map(p -> Data.str(p, "username")).orElse(username);
            if (f.get("client") != null) u.version = f.get("client");
        }

        byte[] tokenBytes = new byte[32];
        random.nextBytes(tokenBytes);
        String token = Base64.getUrlEncoder().withoutPadding().encodeToString(tokenBytes);
        long expire = data.vision.get("tokenSeconds").getAsLong();
        tokens.put(token, new Session(uuid, System.currentTimeMillis() + expire * 1000));
        JsonObject o = new JsonObject();
        o.addProperty("token", token);
        o.addProperty("expire", expire);
        return Http.Response.json(o);
    }

    /** Minecraft's session server id for an empty base id: signed hex of SHA-1(secret, public key). */
    private String serverId(byte[] secret) {
        try {
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            sha1.update(secret);
            sha1.update(keys.getPublic().getEncoded());
            return new BigInteger(sha1.digest()).toString(16);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // -- player data and leaderboards

    private Http.Response player(String id) {
        String uuid = Data.dashed(id);
        if (uuid == null) return Http.Response.error(400, "error", "Invalid uuid");
        User u = users.get(uuid);
        if (u == null) return Http.Response.error(404, "error", "Player not found");
        synchronized (u) {
            return Http.Response.json(userJson(u)).expiresIn(120);
        }
    }

    private static JsonObject userJson(User u) {
        boolean online = u.connections > 0;
        Instant now = Instant.now().truncatedTo(ChronoUnit.SECONDS);
        JsonObject o = new JsonObject();
        o.addProperty("uuid", u.uuid);
        o.addProperty("username", u.username);
        o.addProperty("online", online);
        o.addProperty("firstJoin", u.firstJoin.toString());
        o.addProperty("lastOnline", (online ? now : u.lastOnline).toString());
        o.addProperty("version", u.version == null ? "" : u.version);
        o.addProperty("playtime", u.playtime + (online ? now.getEpochSecond() - u.connectedSince.getEpochSecond() : 0));
        o.add("rank", u.rank.deepCopy());
        o.add("star", u.star.deepCopy());
        o.add("title", u.title == null ? JsonNull.INSTANCE : u.title.deepCopy());
        o.add("raids", u.raids.deepCopy());
        return o;
    }

    private Http.Response leaderboardTypes() {
        TreeSet<String> keys = new TreeSet<>();
        for (User u : users.values()) synchronized (u) {
            keys.addAll(u.raids.keySet());
        }
        List<String> out = new ArrayList<>();
        for (String key : keys) {
            for (String[] field : BOARD_FIELDS) out.add((key.equals("total") ? "raid" : key) + field[0]);
        }
        return Http.Response.json(Data.array(out)).expiresIn(120);
    }

    private Http.Response leaderboard(String name) {
        String[] field = null;
        for (String[] f : BOARD_FIELDS) {
            if (name.endsWith(f[0])) {
                field = f;
                break;
            }
        }
        if (field == null) return Http.Response.error(404, "error", "Unknown leaderboard " + name);
        String prefix = name.substring(0, name.length() - field[0].length());
        String key = prefix.equals("raid") ? "total" : prefix;

        record Row(JsonObject user, long value) {}
        List<Row> rows = new ArrayList<>();
        for (User u : users.values()) synchronized (u) {
            JsonObject row = u.raids.getAsJsonObject(key);
            long value = row == null || !row.has(field[1]) ? 0 : row.get(field[1]).getAsLong();
            if (value > 0) rows.add(new Row(userJson(u), value));
        }
        rows.sort(Comparator.comparingLong((Row row) -> -row.value()).thenComparing(row -> Data.str(row.user(), "username")));
        JsonArray entries = new JsonArray();
        for (int i = 0; i < rows.size(); i++) {
            JsonObject user = rows.get(i).user();
            JsonObject e = new JsonObject();
            e.addProperty("position", i + 1);
            e.add("uuid", user.get("uuid"));
            e.add("username", user.get("username"));
            e.add("rankColor", user.getAsJsonObject("rank").get("color"));
            e.add("userRank", user.getAsJsonObject("rank").get("name"));
            e.addProperty("value", String.valueOf(rows.get(i).value()));
            e.addProperty("score", rows.get(i).value());
            entries.add(e);
        }
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.add("entries", entries);
        return Http.Response.json(o).expiresIn(120);
    }

    // -- websocket

    /** wss://vision.example/ws/player: needs a live Auth-Token, else 401 {"error": "Invalid token"}. */
    void socket(Http.Request r, InputStream in, OutputStream out) throws IOException {
        String token = r.header("auth-token");
        Session session = token == null ? null : tokens.get(token);
        if (session == null || session.expiresAt() < System.currentTimeMillis()) {
            if (token != null) tokens.remove(token);
            Http.write(out, Http.Response.error(401, "error", "Invalid token"), false, true);
            return;
        }
        User u = users.get(session.uuid());
        WebSocket.accept(r, in, out, new WebSocket.Listener() {
            @Override
            public void onOpen(WebSocket ws) {
                synchronized (u) {
                    if (u.connections++ == 0) u.connectedSince = Instant.now();
                }
            }

            @Override
            public void onText(WebSocket ws, String text) {
                JsonArray replies;
                synchronized (u) {
                    replies = packets(u, text);
                }
                try {
                    if (!replies.isEmpty()) ws.sendText(Http.GSON.toJson(replies));
                } catch (IOException ignored) {
                    // the loop sees the broken connection on its next read
                }
            }

            @Override
            public void onClose(WebSocket ws) {
                synchronized (u) {
                    if (--u.connections == 0) {
                        Instant now = Instant.now().truncatedTo(ChronoUnit.SECONDS);
                        u.playtime += now.getEpochSecond() - u.connectedSince.getEpochSecond();
                        u.lastOnline = now;
                    }
                }
            }
        });
    }

    /** A JSON array of {type, protocol, payload}; answers raid_update and setting_update (protocol 0), skips the rest. */
    private static JsonArray packets(User u, String text) {
        JsonArray replies = new JsonArray();
        JsonElement parsed;
        try {
            parsed = JsonParser.parseString(text);
        } catch (RuntimeException e) {
            return replies;
        }
        if (!parsed.isJsonArray()) return replies;
        for (JsonElement e : parsed.getAsJsonArray()) {
            if (!e.isJsonObject()) continue;
            JsonObject packet = e.getAsJsonObject();
            JsonElement protocol = packet.get("protocol");
            JsonElement payload = packet.get("payload");
            if (protocol == null || !protocol.isJsonPrimitive() || protocol.getAsInt() != 0 || payload == null || !payload.isJsonObject()) continue;
            switch (Data.str(packet, "type")) {
                case "raid_update" -> replies.add(packet("raid_streak_update", raidUpdate(u, payload.getAsJsonObject())));
                case "setting_update" -> {
                    JsonElement settings = payload.getAsJsonObject().get("settings");
                    if (settings != null && settings.isJsonObject())
                        settings.getAsJsonObject().entrySet().forEach(s -> u.settings.add(s.getKey(), s.getValue().deepCopy()));
                    JsonObject sync = new JsonObject();
                    sync.add("settings", u.settings.deepCopy());
                    replies.add(packet("setting_sync", sync));
                }
                default -> { }
            }
        }
        return replies;
    }

    private static JsonObject packet(String type, JsonObject payload) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("protocol", 0);
        o.add("payload", payload);
        return o;
    }

    /** {raid, reason}: COMPLETED adds a completion and extends the streak; any other reason adds a fail and ends it. Same for "total". */
    private static JsonObject raidUpdate(User u, JsonObject payload) {
        JsonObject previous = u.raids.deepCopy();
        boolean completed = Data.str(payload, "reason").equalsIgnoreCase("COMPLETED");
        String raid = Data.str(payload, "raid");
        for (String key : raid.equals("total") ? List.of("total") : List.of(raid, "total")) {
            JsonObject row = u.raids.getAsJsonObject(key);
            if (row == null) {
                row = new JsonObject();
                for (String f : new String[] {"completions", "fails", "streak", "highestStreak"}) row.addProperty(f, 0);
                u.raids.add(key, row);
            }
            if (completed) {
                int streak = row.get("streak").getAsInt() + 1;
                row.addProperty("completions", row.get("completions").getAsInt() + 1);
                row.addProperty("streak", streak);
                row.addProperty("highestStreak", Math.max(streak, row.get("highestStreak").getAsInt()));
            } else {
                row.addProperty("fails", row.get("fails").getAsInt() + 1);
                row.addProperty("streak", 0);
            }
        }
        JsonObject out = new JsonObject();
        out.add("previous", previous);
        out.add("updated", u.raids.deepCopy());
        return out;
    }
}
