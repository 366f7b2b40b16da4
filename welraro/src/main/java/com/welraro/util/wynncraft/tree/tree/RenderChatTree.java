/*
 * Turns one page of a class's ability tree into chat lines made of textures. ofCharacter gives
 * each node of the class map its active texture if the character has a node in the same cell, or
 * its base texture otherwise, and attaches any hover text. build then lays the cells out row by
 * row.
 */
package com.welraro.util.wynncraft.tree.tree;

import com.welraro.util.text.TextBlock;
import com.welraro.util.text.render.TextureNode;
import com.welraro.util.text.render.HybridTextLine;
import com.welraro.util.wynncraft.tree.node.TreeNode;

import java.util.HashMap;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_2960;

import org.apache.commons.lang3.tuple.Pair;

@Environment(EnvType.CLIENT)
public class RenderChatTree {

    @Environment(EnvType.CLIENT)
    @AllArgsConstructor(access = AccessLevel.PACKAGE)
    private static class RenderNode {
        /**
         * hover stays null when the cell has no description.
         */
        public class_2960 texture;
        public class_2561 hover;
    }

    private final HashMap<Pair<Integer, Integer>, RenderNode> pageNodes;
    private final int page;

    private RenderChatTree(HashMap<Pair<Integer, Integer>, RenderNode> pageNodes, int page) {
        this.pageNodes = pageNodes;
        this.page = page;
    }

    protected static RenderChatTree ofCharacter(CharacterTree characterTree, ClassTreeMap classTreeMap, ClassTreeDescription descriptions, String page) {
        // All three lookups use the same page string and fall back to empty maps, so an unknown
        // page produces an empty grid.
        HashMap<Pair<Integer, Integer>, TreeNode> characterPage = characterTree.getPage(page);
        HashMap<Pair<Integer, Integer>, TreeNode> classPage = classTreeMap.getPage(page);
        HashMap<Pair<Integer, Integer>, class_2561> descriptionPage = descriptions.getPage(page);
        HashMap<Pair<Integer, Integer>, RenderNode> pageNodes = new HashMap<>();

        // Only cells present in the class map are drawn. A character node or description at a cell
        // the map lacks is ignored.
        classPage.forEach((coordinates, treeNode) -> {
            RenderNode node;

            if (characterPage.containsKey(coordinates)) {
                node = new RenderNode(treeNode.getActiveTexture(), null);
            } else node = new RenderNode(treeNode.getBaseTexture(), null);

            if (descriptionPage.containsKey(coordinates)) {
                node.hover = descriptionPage.get(coordinates);
            }

            pageNodes.put(coordinates, node);
        });

        // The page string must be numeric, or parseInt throws.
        return new RenderChatTree(pageNodes, Integer.parseInt(page));
    }

    protected TextBlock build() {
        TextBlock block = new TextBlock();

        // Render the 6 rows belonging to this page, 9 columns each
        for (int y = (page - 1) * 6 + 1; y < (page - 1) * 6 + 7; y++) {
            // Rows are absolute, so page 2 covers y = 7 to 12, matching the offset
            // ClassTreeDescription adds. Each line starts with a gap of 60.
            HybridTextLine line = HybridTextLine.newLine();
            line.addSpace(60);

            for (int x = 1; x < 10; x++) {
                Pair<Integer, Integer> coordinates = Pair.of(x, y);
                if (pageNodes.containsKey(coordinates)) {
                    RenderNode renderNode = pageNodes.get(coordinates);
                    // Every cell is 9 wide whether drawn or blank, so the columns stay aligned and
                    // each row is 60 + 9 × 9 = 141 wide.
                    TextureNode textureNode = TextureNode.of(renderNode.texture, 9, 9);
                    if (renderNode.hover != null) {
                        textureNode.addHoverText(renderNode.hover);
                    }
                    line.addNode(textureNode);
                } else line.addSpace(9);
            }

            block.addLine(line.register());
        }

        return block;
    }
}
