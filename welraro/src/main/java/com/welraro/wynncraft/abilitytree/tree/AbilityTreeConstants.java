package com.welraro.wynncraft.abilitytree.tree;

public final class AbilityTreeConstants {

    /**
     * Shared tree limits: nine pages and fifty ability points.
     */
    public static final int TREE_PAGES = 9;
    public static final int MAX_ABILITY_POINTS = 50;
    /**
     * A page shows 6 rows of 9 columns; tree coordinates count rows over all pages, so row 7 is the
     * first row of page 2.
     */
    public static final int PAGE_ROWS = 6;
    public static final int PAGE_COLUMNS = 9;

    private AbilityTreeConstants() {
    }

}
