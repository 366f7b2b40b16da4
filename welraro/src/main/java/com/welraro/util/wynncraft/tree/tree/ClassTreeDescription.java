/*
 * Builds hover text for every node of a class's full ability tree. Each node's name becomes a
 * centred title, followed by its description lines. Each text is stored by page and by an absolute
 * (x, y), so it lines up with the rows RenderChatTree draws.
 */
package com.welraro.util.wynncraft.tree.tree;

import com.welraro.util.text.TextBlock;

import java.util.HashMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;

import org.apache.commons.lang3.tuple.Pair;

@Environment(EnvType.CLIENT)
public class ClassTreeDescription {

    private HashMap<String, HashMap<Pair<Integer, Integer>, class_2561>> pages = new HashMap<>();

    private ClassTreeDescription(String className) {
        // The full tree comes from FullClassTree's cache, keyed by the class name, and every node
        // on every page is visited.
        FullClassTree tree = FullClassTree.fullTreeCache.getInstant(className);
        tree.getPages().forEach((page, nodes) -> {
            nodes.forEach((nodeName, pageNode) -> {
                TextBlock block = new TextBlock();
                block.addTitle(pageNode.getName().getText());
                pageNode.getDescription().forEach(raw -> {
                    block.addLine(raw.getText());
                });

                // A page map is created only when its first node arrives. A page with no nodes
                // never gets an entry, and getPage returns an empty map for it.
                if (!pages.containsKey(page)) {
                    pages.put(page, new HashMap<>());
                }
                HashMap<Pair<Integer, Integer>, class_2561> pageMap = pages.get(page);

                // Each page holds 6 rows; convert the page-local row into an absolute row
                int pageInt = Integer.parseInt(page) - 1;
                // For example, page "2" with local row 3 gives y = 6 * 1 + 3 = 9. A non-numeric
                // page name makes parseInt throw.
                int y = 6 * pageInt + pageNode.getCoordinates().getY();
                int x = pageNode.getCoordinates().getX();
                Pair<Integer, Integer> coordinates = Pair.of(x, y);

                // If two nodes land on the same cell, only the last one is kept.
                pageMap.put(coordinates, block.centralizeTitle().toText());
            });
        });
    }

    public static ClassTreeDescription of(String className) {
        return new ClassTreeDescription(className);
    }

    public HashMap<Pair<Integer, Integer>, class_2561> getPage(String page) {
        if (pages.containsKey(page)) {
            return pages.get(page);
        }

        return new HashMap<>();
    }

}
