/*
 * Fetches a class's full ability map from the Wynncraft API and turns each page into a
 * coordinate-to-node map. The result is cached per class name, and an instance simply takes the
 * cached page maps as its own.
 */
package com.welraro.util.wynncraft.tree.tree;

import com.fasterxml.jackson.databind.JsonNode;
import com.welraro.util.cache.CacheMap;
import com.welraro.util.cache.CacheType;
import com.welraro.util.request.Request;
import com.welraro.util.wynncraft.tree.node.TreeNode;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.apache.commons.lang3.tuple.Pair;

@Environment(EnvType.CLIENT)
public class ClassTreeMap extends AbstractTree {

    /**
     * The fetch returns the built page maps together with the Long that came back with the
     * response, and 120000 is given to the cache as the expiry.
     */
    private static final CacheMap<String, HashMap<String, HashMap<Pair<Integer, Integer>, TreeNode>>> treeMapCache =
            CacheMap.<String, HashMap<String, HashMap<Pair<Integer, Integer>, TreeNode>>>of("treeMap", CacheType.EXPIRE)
                    .fetchFunctionWithExpiration(className -> {
                        Request request = Request.of("https://api.wynncraft.com/v3/ability/map/%s".formatted(className));
                        Pair<JsonNode, Long> pair = request.processWynnNodeJackson2();
                        Long time = pair.getRight();
                        JsonNode response = pair.getLeft();
                        // If the response has a non-null "Error" field, the fetch throws an
                        // IllegalArgumentException carrying that text instead of building any
                        // pages.
                        if (response.hasNonNull("Error")) {
                            throw new IllegalArgumentException(response.get("Error").asText());
                        }

                        HashMap<String, HashMap<Pair<Integer, Integer>, TreeNode>> result = new HashMap<>();
                        // Each top-level field is one page: the field name is the page key and the
                        // value is an array of node objects.
                        Iterator<Map.Entry<String, JsonNode>> pagesIterator = response.fields();
                        while (pagesIterator.hasNext()) {
                            Map.Entry<String, JsonNode> pageEntry = pagesIterator.next();
                            String pageName = pageEntry.getKey();
                            JsonNode pageNode = pageEntry.getValue();

                            HashMap<Pair<Integer, Integer>, TreeNode> pageNodes = new HashMap<>();
                            for (JsonNode treeNode : pageNode) {
                                TreeNode node = TreeNode.of(treeNode);
                                // Nodes that share a coordinate overwrite each other, and the last
                                // one wins.
                                pageNodes.put(node.getCoordinate(), node);
                            }
                            result.put(pageName, pageNodes);
                        }

                        return Pair.of(result, time);

                    })
                    .expire(120000L);

    protected ClassTreeMap(String className) {
        // This replaces AbstractTree's empty map with the cached one. Pages missing from the
        // response come back empty from getPage.
        this.pages = treeMapCache.getInstant(className);
    }

    public static ClassTreeMap of(String className) {
        return new ClassTreeMap(className);
    }
}
