/*
 * Loads a player's full Wynncraft API record through a static expiring cache keyed by UUID string,
 * then maps it to WynncraftPlayerInfo with Jackson. getRawNode returns null until getInfo has
 * succeeded at least once.
 */
package com.welraro.util.player;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.welraro.util.cache.CacheMap;
import com.welraro.util.cache.CacheType;
import com.welraro.util.request.Request;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class WynncraftPlayer extends MinecraftPlayer {
    // cached player data expires after two minutes
    public static CacheMap<String,JsonNode> wynnPlayerCache= CacheMap.<String, JsonNode>of("wynnPlayer", CacheType.EXPIRE)
            .fetchFunctionWithExpiration(uuid->{
                // A null key is rejected before any request is built.
                if(uuid==null) throw new IllegalArgumentException("Invalid player name");
                Request request =Request.of(String.format("https://api.wynncraft.com/v3/player/%s?fullResult",uuid));
                return request.processWynnNodeJackson2();
            }).expire(60*2*1000L);
    private JsonNode rawNode;
    private WynncraftPlayer(String name) {
        super(name);
    }

    public static WynncraftPlayer of(String name){
        return new WynncraftPlayer(name);
    }

    public WynncraftPlayerInfo getInfo(){
        JsonNode jsonNode = wynnPlayerCache.getInstant(getUuidAsString());
        // A missing node and a node carrying an Error field both surface as
        // IllegalArgumentException; the latter carries the API's own message.
        if(jsonNode==null) throw new IllegalArgumentException("Invalid Node");
        if(jsonNode.hasNonNull("Error")) throw new IllegalArgumentException(jsonNode.get("Error").asText());
        ObjectMapper mapper = new ObjectMapper();
        WynncraftPlayerInfo player;
        try {
            player = mapper.treeToValue(jsonNode, WynncraftPlayerInfo.class);
        } catch (JsonProcessingException e) {
            // The mapping failure is rethrown unchecked with only its message, so the original
            // cause is not attached.
            throw new RuntimeException(e.getMessage());
        }
        // rawNode is set only after mapping succeeds, so a failed call keeps the previously stored
        // node.
        this.rawNode=jsonNode;
        return player;
    }

    public JsonNode getRawNode() {
        return rawNode;
    }
}
