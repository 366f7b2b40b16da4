// A plain stand-in for api.wynncraft.com (the game's web API, v3): players, ability trees, aspects, leaderboards and the item database, computed from the data files.
package stubs.servers;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;

final class WynncraftApi implements ReplacementServers.Site {
    private final Data data;

    WynncraftApi(Data data) {
        this.data = data;
    }

    @Override
    public Http.Response handle(Http.Request r) {
        String[] s = r.segments();
        if (!r.method().equals("GET")) return Http.Response.error(405, "Error", "Method not allowed");
        if (s.length >= 3 && s[0].equals("v3")) {
            switch (s[1]) {
                case "player" -> {
                    if (s.length == 3) return player(s[2]);
                    if (s.length == 6 && s[3].equals("characters") && s[5].equals("abilities")) return characterAbilities(s[2], s[4]);
                }
                case "ability" -> {
                    if (s.length == 4 && s[2].equals("map")) return abilityMap(s[3].toLowerCase(Locale.ROOT));
                    if (s.length == 4 && s[2].equals("tree")) return abilityTree(s[3].toLowerCase(Locale.ROOT));
                }
                case "aspects" -> {
                    if (s.length == 3) return aspects(s[2].toLowerCase(Locale.ROOT));
                }
                case "leaderboards" -> {
                    if (s.length == 3 && s[2].equals("types")) return Http.Response.json(Data.array(data.leaderboards.keySet())).expiresIn(3600);
                    if (s.length == 3) return leaderboard(s[2], r.param("resultLimit"));
                }
                case "item" -> {
                    if (s.length == 3 && s[2].equals("database")) return Http.Response.json(data.items.deepCopy()).expiresIn(3600);
                }
                default -> { }
            }
        }
        return Http.Response.error(404, "Error", "Not found: " + r.path());
    }

    private static Http.Response noPlayer(String id) {
        return Http.Response.error(404, "Error", "No player found with that " + (Data.dashed(id) != null ? "uuid" : "username"));
    }

    // -- players

    private Http.Response player(String id) {
        Optional<JsonObject> found = data.player(id);
        if (found.isEmpty()) return noPlayer(id);
        JsonObject out = found.get().deepCopy();
        out.getAsJsonObject("characters").entrySet().forEach(e -> e.getValue().getAsJsonObject().remove("abilities"));
        JsonObject ranking = new JsonObject();
        for (String type : data.leaderboards.keySet()) {
            List<JsonObject> board = board(type);
            int position = board.indexOf(found.get());
            if (position >= 0) ranking.addProperty(type, position + 1);
        }
        out.add("ranking", ranking);
        return Http.Response.json(out).expiresIn(120);
    }

    private Http.Response characterAbilities(String playerId, String characterId) {
        Optional<JsonObject> found = data.player(playerId);
        if (found.isEmpty()) return noPlayer(playerId);
        JsonObject player = found.get();
        JsonObject character = null;
        for (Map.Entry<String, JsonElement> e : player.getAsJsonObject("characters").entrySet()) {
            if (e.getKey().replace("-", "").equalsIgnoreCase(characterId.replace("-", ""))) character = e.getValue().getAsJsonObject();
        }
        if (character == null) return Http.Response.error(404, "Error", "Given UUID is invalid");
        if (player.getAsJsonObject("restrictions").get("characterBuildAccess").getAsBoolean())
            return Http.Response.error(403, "Error", "This player's character builds are private");

        JsonArray out = new JsonArray();
        JsonArray tree = data.abilities.getAsJsonArray(Data.str(character, "type").toLowerCase(Locale.ROOT));
        if (tree != null) {
            Set<String> ids = new HashSet<>();
            character.getAsJsonArray("abilities").forEach(e -> ids.add(e.getAsString()));
            Set<String> names = new HashSet<>();
            for (JsonElement e : tree) {
                JsonObject n = e.getAsJsonObject();
                if (Data.str(n, "type").equals("ability") && ids.contains(Data.str(n, "id"))) {
                    names.add(Data.str(n, "name"));
                    out.add(mapNode(n));
                }
            }
            // A connector is lit when at least two of the abilities it joins are unlocked.
            for (JsonElement e : tree) {
                JsonObject n = e.getAsJsonObject();
                if (!Data.str(n, "type").equals("connector")) continue;
                int lit = 0;
                for (JsonElement f : n.getAsJsonArray("family")) if (names.contains(f.getAsString())) lit++;
                if (lit >= 2) out.add(mapNode(n));
            }
        }
        return Http.Response.json(out).expiresIn(120);
    }

    // -- ability trees and aspects

    private Http.Response abilityMap(String className) {
        JsonArray tree = data.abilities.getAsJsonArray(className);
        if (tree == null) return Http.Response.error(404, "Error", "No ability tree found for class " + className);
        Map<Integer, JsonArray> pages = new TreeMap<>();
        for (JsonElement e : tree) {
            JsonObject n = e.getAsJsonObject();
            pages.computeIfAbsent(n.get("page").getAsInt(), p -> new JsonArray()).add(mapNode(n));
        }
        JsonObject out = new JsonObject();
        pages.forEach((page, nodes) -> out.add(String.valueOf(page), nodes));
        return Http.Response.json(out).expiresIn(3600);
    }

    /** A node as the map and character routes give it: type, page-local coordinates, meta{icon,page}, and name or family. */
    private static JsonObject mapNode(JsonObject n) {
        JsonObject out = new JsonObject();
        out.addProperty("type", Data.str(n, "type"));
        JsonObject coordinates = new JsonObject();
        coordinates.add("x", n.get("x"));
        coordinates.add("y", n.get("y"));
        out.add("coordinates", coordinates);
        JsonObject meta = new JsonObject();
        meta.add("icon", n.get("icon"));
        meta.add("page", n.get("page"));
        if (n.has("id")) meta.add("id", n.get("id"));
        out.add("meta", meta);
        if (n.has("name")) out.add("name", n.get("name"));
        if (n.has("family")) out.add("family", n.get("family").deepCopy());
        return out;
    }

    private Http.Response abilityTree(String className) {
        JsonArray tree = data.abilities.getAsJsonArray(className);
        if (tree == null) return Http.Response.error(404, "Error", "No ability tree found for class " + className);
        Map<Integer, JsonObject> pages = new TreeMap<>();
        for (JsonElement e : tree) {
            JsonObject n = e.getAsJsonObject();
            if (!Data.str(n, "type").equals("ability")) continue;
            JsonObject node = new JsonObject();
            node.addProperty("name", "<span style=\"color:" + Data.str(n, "color") + "\">" + Data.str(n, "name") + "</span>");
            node.add("description", n.get("description").deepCopy());
            JsonObject coordinates = new JsonObject();
            coordinates.add("x", n.get("x"));
            coordinates.add("y", n.get("y"));
            node.add("coordinates", coordinates);
            // The item's model value for each state of the node (locked, unlockable, unlocked)
            JsonObject models = new JsonObject();
            int model = n.get("model").getAsInt();
            models.addProperty("base", model);
            models.addProperty("pulse", model + 1);
            models.addProperty("active", model + 2);
            JsonObject value = new JsonObject();
            value.add("name", n.get("icon"));
            value.add("customModelData", models);
            JsonObject icon = new JsonObject();
            icon.add("value", value);
            icon.addProperty("format", "attribute");
            node.add("icon", icon);
            pages.computeIfAbsent(n.get("page").getAsInt(), p -> new JsonObject()).add(Data.str(n, "id"), node);
        }
        JsonObject pageObject = new JsonObject();
        pages.forEach((page, nodes) -> pageObject.add(String.valueOf(page), nodes));
        JsonObject out = new JsonObject();
        // Archetypes are always an empty object in this stub, while the live API fills this field
        // with the class's archetypes.
        out.add("archetypes", new JsonObject());
        out.add("pages", pageObject);
        return Http.Response.json(out).expiresIn(3600);
    }

    private Http.Response aspects(String className) {
        JsonObject aspects = data.aspects.getAsJsonObject(className);
        if (aspects == null) return Http.Response.error(404, "Error", "No aspects found for class " + className);
        return Http.Response.json(aspects.deepCopy()).expiresIn(3600);
    }

    // -- leaderboards

    /** Players holding a value for the board, best first (ties by name). */
    private List<JsonObject> board(String type) {
        JsonArray path = data.leaderboards.getAsJsonArray(type);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : data.players) if (value(p, path, 0) != null) out.add(p);
        out.sort(Comparator.comparingDouble((JsonObject p) -> -value(p, path, 0)).thenComparing(p -> Data.str(p, "username")));
        return out;
    }

    /** The number at path (a "*" segment takes the highest over an object's values); null when missing or not above 0. */
    private static Double value(JsonElement node, JsonArray path, int i) {
        if (node == null || node.isJsonNull()) return null;
        if (i == path.size()) {
            if (!node.isJsonPrimitive() || !node.getAsJsonPrimitive().isNumber()) return null;
            double v = node.getAsDouble();
            return v > 0 ? v : null;
        }
        if (!node.isJsonObject()) return null;
        String segment = path.get(i).getAsString();
        if (!segment.equals("*")) return value(node.getAsJsonObject().get(segment), path, i + 1);
        Double best = null;
        for (Map.Entry<String, JsonElement> e : node.getAsJsonObject().entrySet()) {
            Double v = value(e.getValue(), path, i + 1);
            if (v != null && (best == null || v > best)) best = v;
        }
        return best;
    }

    private Http.Response leaderboard(String type, String resultLimit) {
        if (!data.leaderboards.has(type)) return Http.Response.error(404, "Error", "Unknown leaderboard type " + type);
        JsonArray path = data.leaderboards.getAsJsonArray(type);
        int limit = resultLimit != null && resultLimit.matches("\\d+") ? Integer.parseInt(resultLimit) : 100;
        List<JsonObject> board = board(type);
        JsonObject out = new JsonObject();
        for (int i = 0; i < board.size() && i < limit; i++) {
            JsonObject p = board.get(i);
            JsonObject entry = new JsonObject();
            entry.add("uuid", p.get("uuid"));
            entry.add("name", p.get("username"));
            double score = value(p, path, 0);
            if (score == Math.rint(score)) entry.addProperty("score", (long) score);
            else entry.addProperty("score", score);
            JsonObject previous = p.getAsJsonObject("previousRanking");
            if (previous != null && previous.has(type)) entry.add("previousRanking", previous.get(type));
            entry.add("rank", p.get("rank"));
            if (!p.get("supportRank").isJsonNull()) entry.add("supportRank", p.get("supportRank"));
            out.add(String.valueOf(i + 1), entry);
        }
        return Http.Response.json(out).expiresIn(120);
    }
}
