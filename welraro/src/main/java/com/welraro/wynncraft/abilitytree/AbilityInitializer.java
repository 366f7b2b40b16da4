/*
 * Warms three per-class caches: for every valid character type, it fetches the full tree, tree map
 * and aspect database if they are not already cached.
 */
package com.welraro.wynncraft.abilitytree;

import com.welraro.wynncraft.abilitytree.aspect.AspectDatabase;
import com.welraro.wynncraft.abilitytree.tree.data.ClassTreeMap;
import com.welraro.wynncraft.abilitytree.tree.data.FullClassTree;
import com.welraro.wynncraft.character.CharacterType;

public class AbilityInitializer {

    public static void initialize() {
        for (CharacterType characterType : CharacterType.valid()) {
            // Cache keys are lowercase class names, the same keys the of(...) lookups in
            // ClassTreeMap and AspectDatabase use.
            String className = characterType.getName().toLowerCase();
            FullClassTree.fullTreeCache.fetchIfMissing(className);
            ClassTreeMap.treeMapCache.fetchIfMissing(className);
            AspectDatabase.aspectsCache.fetchIfMissing(className);
        }
    }

}
