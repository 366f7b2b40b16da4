package com.welraro.wynncraft.abilitytree.tree.trees;

import com.welraro.constant.ColorInteger;
import com.welraro.util.cache.CacheMap;
import com.welraro.util.cache.CacheType;
import com.welraro.util.exception.MissingApiDataException;
import com.welraro.util.navigation.Coordinate;
import com.welraro.util.player.WynncraftPlayer;
import com.welraro.util.player.WynncraftPlayerInfo;
import com.welraro.util.request.Request;
import com.welraro.util.text.TextBlock;
import com.welraro.util.text.render.HybridTextLine;
import com.welraro.util.text.render.TextureNode;
import com.welraro.wynncraft.abilitytree.tree.AbilityTreeConstants;
import com.welraro.wynncraft.abilitytree.tree.data.FullClassTree;
import com.welraro.wynncraft.abilitytree.tree.data.node.TreeNode;
import com.welraro.wynncraft.abilitytree.tree.data.node.type.AbilityNode;
import com.welraro.wynncraft.abilitytree.tree.data.node.type.ConnectorNode;
import com.welraro.wynncraft.character.CharacterType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2561;

import org.apache.commons.lang3.tuple.Pair;

import tools.jackson.databind.JsonNode;

/**
 * The tree of a player's character, as the Wynncraft API lists its unlocked nodes
 * (/v3/player/&lt;uuid&gt;/characters/&lt;character&gt;/abilities): shown in the loadouts screen,
 * or page by page in chat.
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
        WynncraftPlayerInfo info = player.getInfo();
        WynncraftPlayerInfo.CharacterData data = info.getCharacterData(characterUuid);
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

    /**
     * One page of the tree for chat: 6 rows of 9 node icons after a 60 px indent, unlocked nodes
     * lit, abilities with their name and description on hover. The page is a number ("1" to "9").
     */
    public TextBlock buildPage(String page) {
        int pageNumber = Integer.parseInt(page);
        Map<Coordinate, TreeNode> nodes = treeMap.getPage(page);
        TextBlock block = new TextBlock();
        for (int row = 1; row <= AbilityTreeConstants.PAGE_ROWS; row++) {
            HybridTextLine line = HybridTextLine.newLine();
            line.addSpace(60);
            for (int column = 1; column <= AbilityTreeConstants.PAGE_COLUMNS; column++) {
                TreeNode node = nodes.get(new Coordinate(column, row + AbilityTreeConstants.PAGE_ROWS * (pageNumber - 1)));
                if (node == null) {
                    line.addSpace(9);
                    continue;
                }
                boolean active = node instanceof ConnectorNode connector
                        ? getTreeData().isActive(connector) : getTreeData().isActive(node.getCoordinates());
                TextureNode icon = TextureNode.of(active ? node.getActiveTexture() : node.getBaseTexture(), 9, 9);
                FullClassTree.Node info = fullTree.getNode(page, new Coordinate(column, row));
                if (node instanceof AbilityNode && info != null) {
                    TextBlock hover = new TextBlock().addTitle(info.getName().getText());
                    info.getDescription().forEach(description -> hover.addLine(description.getText()));
                    icon.addHoverText(hover.centralizeTitle().toText());
                }
                line.addNode(icon);
            }
            block.addLine(line.register());
        }
        return block;
    }
}
