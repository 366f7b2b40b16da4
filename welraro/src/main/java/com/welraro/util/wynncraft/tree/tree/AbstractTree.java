/*
 * Stores a tree's nodes by page name, then by an (x, y) Pair key.
 */
package com.welraro.util.wynncraft.tree.tree;

import com.welraro.util.wynncraft.tree.node.TreeNode;

import java.util.HashMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.apache.commons.lang3.tuple.Pair;

@Environment(EnvType.CLIENT)
public abstract class AbstractTree {

    HashMap<String, HashMap<Pair<Integer, Integer>, TreeNode>> pages = new HashMap<>();

    /**
     * An unknown page returns a new empty map that is never stored, so writing into it has no
     * effect.
     */
    public HashMap<Pair<Integer, Integer>, TreeNode> getPage(String page) {
        if (!pages.containsKey(page)) {
            return new HashMap<>();
        }

        return pages.get(page);
    }
}
