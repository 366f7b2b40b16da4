// A plain stand-in for the outside servers' stored data: the small made-up JSON files under servers/ and the player records they share.
package stubs.servers;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

final class Data {
    final JsonObject items = load("items.json").getAsJsonObject();
    final JsonObject weights = load("weights.json").getAsJsonObject();
    final JsonObject abilities = load("abilities.json").getAsJsonObject();
    final JsonObject aspects = load("aspects.json").getAsJsonObject();
    final JsonObject leaderboards = load("leaderboards.json").getAsJsonObject();
    final JsonObject welraro = load("welraro.json").getAsJsonObject();
    final JsonObject vision = load("vision.json").getAsJsonObject();
    final List<JsonObject> players = new ArrayList<>();

    Data() {
        for (JsonElement p : load("players.json").getAsJsonObject().getAsJsonArray("players")) players.add(p.getAsJsonObject());
    }

    /** Files may start with a "//" comment line; Gson's lenient reader skips it. */
    static JsonElement load(String name) {
        try (InputStream in = Data.class.getResourceAsStream("/servers/" + name)) {
            if (in == null) throw new IllegalStateException("Missing data file servers/" + name);
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** By name (any case) or by UUID with or without dashes. */
    Optional<JsonObject> player(String nameOrUuid) {
        String key = nameOrUuid.replace("-", "").toLowerCase(Locale.ROOT);
        return players.stream().filter(p -> str(p, "username").equalsIgnoreCase(nameOrUuid)
                || str(p, "uuid").replace("-", "").equalsIgnoreCase(key)).findFirst();
    }

    static String str(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static JsonArray array(Iterable<String> values) {
        JsonArray a = new JsonArray();
        values.forEach(a::add);
        return a;
    }

    /** "0a1b...": 32 hex digits regrouped 8-4-4-4-12, or null when it isn't a UUID. */
    static String dashed(String uuid) {
        String hex = uuid.replace("-", "").toLowerCase(Locale.ROOT);
        if (!hex.matches("[0-9a-f]{32}")) return null;
        return hex.substring(0, 8) + "-" + hex.substring(8, 12) + "-" + hex.substring(12, 16) + "-" + hex.substring(16, 20) + "-" + hex.substring(20);
    }
}
