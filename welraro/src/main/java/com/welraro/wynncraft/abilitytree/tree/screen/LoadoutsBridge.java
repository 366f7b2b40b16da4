package com.welraro.wynncraft.abilitytree.tree.screen;

import com.welraro.util.general.McUtils;
import com.welraro.wynncraft.abilitytree.tree.trees.AbilityLoadouts;
import com.welraro.wynncraft.abilitytree.tree.trees.AbilityTree;

import java.util.function.Consumer;

import org.jetbrains.annotations.Nullable;

/**
 * The tree the loadouts screen shows. It outlives the screen, so a reopened screen shows the last
 * tree, and trees built off the client thread (player trees, scans) are handed over here.
 */
public class LoadoutsBridge {
    /**
     * Volatile so a tree set from a thread other than the client thread is seen by the screen
     * reading it.
     */
    @Nullable
    private static volatile AbilityTree currentTree;
    @Nullable
    private static Consumer<AbilityTree> onSetTree;

    @Nullable
    public static AbilityTree getCurrentTree() {
        return currentTree;
    }

    /**
     * Shows the tree (null while one is being built) and lists it with the recent trees; the
     * callback runs on the client thread.
     */
    public static void setCurrentTree(@Nullable AbilityTree tree) {
        currentTree = tree;
        AbilityLoadouts.addToRecents(tree);
        // Reads the field once, so the null check and the call use the same callback even if a
        // screen replaces it in between.
        Consumer<AbilityTree> callback = onSetTree;
        if (callback != null) McUtils.getMinecraft().execute(() -> callback.accept(tree));
    }

    /**
     * Replaces the callback of the last screen that asked for it.
     */
    public static void setOnSetTree(@Nullable Consumer<AbilityTree> consumer) {
        onSetTree = consumer;
    }
}
