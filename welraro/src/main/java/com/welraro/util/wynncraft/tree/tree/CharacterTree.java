/*
 * Loads one character's unlocked abilities from the Wynncraft API, caching the JSON per player and
 * character. It then sorts the returned nodes into the inherited pages map by page number and
 * coordinate.
 */
package com.welraro.util.wynncraft.tree.tree;

import com.fasterxml.jackson.databind.JsonNode;
import com.welraro.util.cache.CacheMap;
import com.welraro.util.cache.CacheType;
import com.welraro.util.player.WynncraftPlayer;
import com.welraro.util.request.Request;
import com.welraro.util.wynncraft.tree.node.TreeNode;

import java.util.HashMap;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.apache.commons.lang3.tuple.Pair;

@Environment(EnvType.CLIENT)
public class CharacterTree extends AbstractTree {

    /**
     * The cache key is (player UUID, character UUID). The fetch builds the abilities URL from both
     * and returns the request's processed result, and 120000 is given as the expiry.
     */
    private static final CacheMap<Pair<UUID, UUID>, JsonNode> characterTreeCache =
            CacheMap.<Pair<UUID, UUID>, JsonNode>of("tree", CacheType.EXPIRE)
                    .fetchFunctionWithExpiration((Pair<UUID, UUID> pair) -> {
                        String playerUuid = pair.getLeft().toString();
                        String characterUuid = pair.getRight().toString();
                        Request request = Request.of("https://api.wynncraft.com/v3/player/%s/characters/%s/abilities".formatted(playerUuid, characterUuid));
                        return request.processWynnNodeJackson2();
                    })
                    .expire(120000L);

    protected CharacterTree(WynncraftPlayer player, String characterUUID) {
        // UUID.fromString throws IllegalArgumentException on a malformed character id before any
        // fetch happens. The response is iterated as an array of node objects.
        JsonNode jsonNode = characterTreeCache.getInstant(Pair.of(player.getUuid(), UUID.fromString(characterUUID)));
        for (JsonNode rawTreeNode : jsonNode) {
            TreeNode treeNode = TreeNode.of(rawTreeNode);
            // The int page becomes its decimal string, so page 2 becomes "2", the kind of key
            // callers pass to getPage.
            String page = "" + treeNode.getPage();

            if (!pages.containsKey(page)) {
                pages.put(page, new HashMap<>());
            }

            // A later node at the same page and coordinate replaces the earlier one.
            pages.get(page).put(treeNode.getCoordinate(), treeNode);
        }
    }

    public static CharacterTree of(WynncraftPlayer player, String characterUUID) {
        return new CharacterTree(player, characterUUID);
    }
}
