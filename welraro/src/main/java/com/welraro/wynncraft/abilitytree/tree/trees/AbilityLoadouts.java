package com.welraro.wynncraft.abilitytree.tree.trees;

import com.welraro.core.persistent.manager.DataManagers;
import com.welraro.util.general.McUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The loadouts offered by the loadouts screen: the saved builds (files under
 * welraro/ability_tree/, read on first use) and the trees shown this session, newest first.
 */
public class AbilityLoadouts {
    private static final int MAX_RECENTS = 10;
    /**
     * Copy-on-write because trees can be handed over from other threads through LoadoutsBridge;
     * getRecents returns a copy either way.
     */
    private static final List<AbilityTree> RECENTS = new CopyOnWriteArrayList<>();
    private static boolean loaded = false;

    /**
     * Saved builds by ordinal. They need the class trees from the API, so they are read on first
     * use rather than when the data managers start; builds that cannot be read are reported once.
     */
    public static synchronized List<SavedBuild> getSavedBuilds() {
        if (!loaded) {
            // Set before the reload, so a reload that throws is not retried on every later call.
            loaded = true;
            DataManagers.ABILITY_TREE.reload();
            int failed = DataManagers.ABILITY_TREE.getFailed();
            if (failed > 0) McUtils.sendError(failed + " saved loadout(s) could not be read");
        }
        return SavedBuild.getStorage();
    }

    public static List<AbilityTree> getRecents() {
        return List.copyOf(RECENTS);
    }

    /**
     * Saved builds are listed as such, so they are not added.
     */
    public static void addToRecents(AbilityTree tree) {
        // Null arrives while a tree is being built and leaves the list as it is.
        if (tree == null || tree instanceof SavedBuild) return;
        // Removing first moves a tree shown again to the front instead of listing it twice.
        RECENTS.remove(tree);
        RECENTS.addFirst(tree);
        while (RECENTS.size() > MAX_RECENTS) RECENTS.removeLast();
    }

    public static void removeFromRecents(AbilityTree tree) {
        RECENTS.remove(tree);
    }
}
