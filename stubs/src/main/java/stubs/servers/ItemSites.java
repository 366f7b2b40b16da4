// A plain stand-in for the item sites: mod-api.example's item database, nori.fish's and api.wynnpool.com's mythic weights, from the data files.
package stubs.servers;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

final class ItemSites implements ReplacementServers.Site {
    private final Data data;

    ItemSites(Data data) {
        this.data = data;
    }

    @Override
    public Http.Response handle(Http.Request r) {
        if (!r.method().equals("GET")) return Http.Response.error(405, "error", "Method not allowed");
        String route = r.host() + r.path();
        return switch (route) {
            case "mod-api.example/api/item/database" -> Http.Response.json(modItems()).expiresIn(3600);
            case "nori.fish/api/item/mythic" -> {
                JsonObject out = new JsonObject();
                out.add("weights", data.weights.deepCopy()); // in percent: part 001 multiplies by 0.01
                yield Http.Response.json(out);
            }
            case "api.wynnpool.com/item/weight/all" -> Http.Response.json(wynnpool());
            default -> Http.Response.error(404, "error", "Not found: " + r.path());
        };
    }

    /**
     * The item database as part 001 maps it: every top-level key an item name (its database class
     * takes each key through @JsonAnySetter), the rarity under "tier" as its item class names it.
     */
    private JsonObject modItems() {
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> e : data.items.entrySet()) {
            JsonObject item = e.getValue().getAsJsonObject().deepCopy();
            JsonElement rarity = item.remove("rarity");
            if (rarity != null) item.add("tier", rarity);
            out.add(e.getKey(), item);
        }
        return out;
    }

    /** One entry per item and scale, weights as fractions (part 001 multiplies by 1.0). */
    private JsonArray wynnpool() {
        JsonArray out = new JsonArray();
        for (Map.Entry<String, JsonElement> item : data.weights.entrySet()) {
            for (Map.Entry<String, JsonElement> scale : item.getValue().getAsJsonObject().entrySet()) {
                JsonObject ids = new JsonObject();
                scale.getValue().getAsJsonObject().entrySet().forEach(id -> ids.addProperty(id.getKey(), id.getValue().getAsDouble() / 100.0));
                JsonObject entry = new JsonObject();
                entry.addProperty("itemName", item.getKey());
                entry.addProperty("weightName", scale.getKey());
                entry.add("identifications", ids);
                out.add(entry);
            }
        }
        return out;
    }
}
