package com.welraro.wynncraft.abilitytree.tree;

public final class AbilityTreeConstants {

    /**
     * Shared tree limits: nine pages and fifty ability points.
     */
    public static final int TREE_PAGES = 9;
    public static final int MAX_ABILITY_POINTS = 50;

    private AbilityTreeConstants() {
    }

}
