package com.welraro.wynncraft.abilitytree.tree.trees;

import com.welraro.constant.ColorInteger;
import com.welraro.util.cache.CacheMap;
import com.welraro.util.cache.CacheType;
import com.welraro.util.exception.MissingApiDataException;
import com.welraro.util.navigation.Coordinate;
import com.welraro.util.player.WynncraftPlayer;
import com.welraro.util.request.Request;
import com.welraro.wynncraft.abilitytree.tree.data.node.TreeNode;
import com.welraro.wynncraft.abilitytree.tree.data.node.type.AbilityNode;
import com.welraro.wynncraft.character.CharacterType;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;

import org.apache.commons.lang3.tuple.Pair;

import tools.jackson.databind.JsonNode;

/**
 * The tree of a player's character, as the Wynncraft API lists its unlocked nodes
 * (/v3/player/&lt;uuid&gt;/characters/&lt;character&gt;/abilities).
 */
public class PlayerTree extends AspectTree {
    /**
     * Keyed "playerUuid/characterUuid"; a character's abilities are fetched again after two
     * minutes at most.
     */
    private static final CacheMap<String, JsonNode> characterTreeCache = CacheMap.<String, JsonNode>of("characterTree", CacheType.EXPIRE)
            .fetchFunctionWithExpiration(key -> {
                String[] ids = key.split("/");
                Request request = Request.wynncraft(String.format("https://api.wynncraft.com/v3/player/%s/characters/%s/abilities", ids[0], ids[1]));
                Pair<JsonNode, Long> pair = request.processWynnNode();
                if (pair.getLeft().hasNonNull("Error"))
                    throw new IllegalArgumentException(pair.getLeft().get("Error").asString());
                return pair;
            }).expire(120000L);

    protected PlayerTree(CharacterType characterType) throws MissingApiDataException {
        super(characterType);
    }

    /**
     * Blocks while the player and the character's abilities are fetched; an unknown character or
     * a private build throws.
     */
    public static PlayerTree of(WynncraftPlayer player, String characterUuid) throws MissingApiDataException {
        WynncraftPlayer.WynncraftPlayerInfo info = player.getInfo();
        WynncraftPlayer.WynncraftPlayerInfo.CharacterData data = info.getCharacterData(characterUuid);
        if (data == null) throw new IllegalArgumentException("Invalid character UUID");
        CharacterType characterType = CharacterType.fromName(data.getType());
        if (CharacterType.UNKNOWN.equals(characterType)) throw new IllegalArgumentException("Not a class: " + data.getType());

        List<Coordinate> coordinates = new ArrayList<>();
        for (JsonNode node : characterTreeCache.getInstant(player.getUuidAsString() + "/" + characterUuid)) {
            if (TreeNode.of(node) instanceof AbilityNode ability) coordinates.add(ability.getCoordinates());
        }

        PlayerTree tree = new PlayerTree(characterType);
        // The game's own record, so abilities are kept even where the map does not link them
        tree.getTreeData().buildAbilityTree(coordinates, true);
        tree.setTitle(class_2561.method_43470(info.getUsername() + "'s ").method_54663(ColorInteger.AQUA)
                .method_10852(class_2561.method_43470(characterType.getName()).method_54663(ColorInteger.GOLD)));
        return tree;
    }
}
