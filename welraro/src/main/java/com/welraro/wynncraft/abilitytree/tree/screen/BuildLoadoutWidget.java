/*
 * Shows one ability tree build as a container of child widgets: a grid of node cells for the
 * current page plus previous and next buttons, or an aspects view. Each render first adopts the
 * tree LoadoutsBridge holds. It then rebuilds the children if a button set the dirty flag or the
 * tree's modification count has moved since the last rebuild. getHelpers returns a separate set of
 * buttons bound to the tree shown when it was called, so callers fetch them again after the tree
 * changes.
 */
package com.welraro.wynncraft.abilitytree.tree.screen;

import com.welraro.constant.ColorInteger;
import com.welraro.util.exception.MissingApiDataException;
import com.welraro.util.general.McUtils;
import com.welraro.util.navigation.Coordinate;
import com.welraro.util.text.TextBlock;
import com.welraro.screen.widget.AbstractContainerWidget;
import com.welraro.wynncraft.abilitytree.tree.AbilityTreeConstants;
import com.welraro.wynncraft.abilitytree.tree.data.FullClassTree;
import com.welraro.wynncraft.abilitytree.tree.data.node.TreeNode;
import com.welraro.wynncraft.abilitytree.tree.data.node.type.AbilityNode;
import com.welraro.wynncraft.abilitytree.tree.data.node.type.ConnectorNode;
import com.welraro.wynncraft.abilitytree.tree.trees.AbilityTree;
import com.welraro.wynncraft.abilitytree.tree.trees.AspectTree;
import com.welraro.wynncraft.abilitytree.tree.trees.SavedBuild;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.class_10799;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_364;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_6382;
import net.minecraft.class_7842;
import net.minecraft.class_7919;

import org.jetbrains.annotations.Nullable;

/**
 * Shows one build: a page of its ability tree (9 columns by 6 rows, with page buttons) or, for
 * trees with aspects, its aspects. When {@code modifiable}, clicking an ability unlocks or removes
 * it. The widget follows the tree LoadoutsBridge holds, so a tree built later appears here;
 * getHelpers gives the widgets acting on the shown tree (save, copy, reset...).
 */
public class BuildLoadoutWidget extends AbstractContainerWidget {
    /**
     * Drawn stretched over the whole widget area, under the title, the cells and the page bar.
     */
    public static final class_2960 BACKGROUND = class_2960.method_60655("welraro", "textures/gui/ability_tree/background.png");
    /**
     * Pixels kept above the grid for the title; gridTop and cellSize both subtract them.
     */
    private static final int TITLE_HEIGHT = 14;
    private static final int PAGE_BAR_HEIGHT = 20;

    private final boolean modifiable;
    /**
     * Emptied and refilled by every rebuild and returned by method_25396.
     */
    private final List<class_339> children = new ArrayList<>();
    @Nullable
    private AbilityTree tree;
    @Nullable
    private class_2561 title;
    /**
     * One-based page number, held between 1 and TREE_PAGES by turnPage and reset to 1 whenever a
     * different tree is set.
     */
    private int page = 1;
    private boolean showAspects = false;
    private boolean dirty = false;
    /**
     * Modification count of the tree at the last rebuild; render compares it with the live count
     * to notice edits made by cell clicks or the reset button.
     */
    private int shownModifications = 0;

    public BuildLoadoutWidget(@Nullable AbilityTree tree, class_437 parent, class_310 client, int width, int height,
                              int x, int y, boolean modifiable) {
        super(parent, client, x, y, width, height, class_2561.method_43473());
        this.modifiable = modifiable;
        // Builds the first set of children, so the widget has cells before its first render.
        setTree(tree);
    }

    /**
     * A title shown until the next tree arrives, e.g. while one is being built.
     */
    public void setTitle(class_2561 title) {
        this.title = title;
    }

    private void setTree(@Nullable AbilityTree tree) {
        this.tree = tree;
        // Clearing the title here means a title from setTitle lasts only until the next tree
        // arrives.
        this.title = null;
        this.page = 1;
        this.showAspects = false;
        rebuild();
    }

    private void followBridge() {
        AbilityTree current = LoadoutsBridge.getCurrentTree();
        // Compares references: the same tree object keeps its page and view, while a new object or
        // null resets both.
        if (current != tree) setTree(current);
    }

    // **********************************************************
    //
    // CHILDREN
    //
    // **********************************************************

    @Override
    public List<? extends class_364> method_25396() {
        return children;
    }

    private int gridTop() {
        return method_46427() + TITLE_HEIGHT;
    }

    private int cellSize() {
        int height = method_25364() - TITLE_HEIGHT - PAGE_BAR_HEIGHT;
        // The cell is the smaller of the two fits. For a widget 180 wide and 154 high with 9
        // columns and 6 rows: 180/9 = 20 and (154-14-20)/6 = 20, so 20. The floor of 1 keeps cells
        // positive in a tiny widget.
        return Math.max(1, Math.min(method_25368() / AbilityTreeConstants.PAGE_COLUMNS, height / AbilityTreeConstants.PAGE_ROWS));
    }

    private void rebuild() {
        dirty = false;
        children.clear();
        // With no tree there are no children at all, not even page buttons.
        if (tree == null) return;
        shownModifications = tree.getModifications();
        // The aspects flag only matters for an AspectTree; for other trees the page grid is built.
        if (showAspects && tree instanceof AspectTree aspectTree) {
            children.add(new AspectsWidget(aspectTree, parent, client, method_46426(), gridTop(), method_25368(),
                    method_25364() - TITLE_HEIGHT, modifiable));
            return;
        }
        int cell = cellSize();
        // Centres the grid by halving the spare width. With width 190 and cell 20 over 9 columns,
        // the grid starts (190-180)/2 = 5 pixels in.
        int left = method_46426() + (method_25368() - cell * AbilityTreeConstants.PAGE_COLUMNS) / 2;
        Map<Coordinate, TreeNode> nodes = tree.getTreeMap().getPage(String.valueOf(page));
        nodes.forEach((coordinate, node) -> {
            int column = coordinate.x() - 1;
            // Tree y coordinates run across all pages, so the remainder gives the row within the
            // page. With 6 rows, y = 8 gives 7 % 6 = 1, the second row.
            int row = (coordinate.y() - 1) % AbilityTreeConstants.PAGE_ROWS;
            // Cells whose column falls outside the page width are not added.
            if (column < 0 || column >= AbilityTreeConstants.PAGE_COLUMNS) return;
            children.add(new NodeWidget(node, left + column * cell, gridTop() + row * cell, cell));
        });
        int barY = method_46427() + method_25364() - PAGE_BAR_HEIGHT + 2;
        class_4185 previous = class_4185.method_46430(class_2561.method_43470("<"), b -> turnPage(-1))
                .method_46434(method_46426() + 2, barY, 20, 16).method_46431();
        class_4185 next = class_4185.method_46430(class_2561.method_43470(">"), b -> turnPage(1))
                .method_46434(method_46426() + method_25368() - 22, barY, 20, 16).method_46431();
        // Disabling the buttons at either end keeps turnPage from being asked to leave the range.
        previous.field_22763 = page > 1;
        next.field_22763 = page < AbilityTreeConstants.TREE_PAGES;
        children.add(previous);
        children.add(next);
    }

    private void turnPage(int delta) {
        page = Math.clamp(page + delta, 1, AbilityTreeConstants.TREE_PAGES);
        // Only marks the widget dirty; the new page's cells appear at the next render.
        dirty = true;
    }

    /**
     * Info on the shown tree and buttons acting on it; none while no tree is shown.
     */
    public List<class_339> getHelpers() {
        // Following the bridge first makes the helpers act on the tree that is current now.
        followBridge();
        List<class_339> helpers = new ArrayList<>();
        if (tree == null) return helpers;
        // The lambdas capture this tree, so these buttons keep acting on it even after another
        // tree becomes current.
        AbilityTree shown = tree;
        class_327 textRenderer = McUtils.getMinecraft().field_1772;
        class_2561 info = class_2561.method_43470("Class: " + shown.getCharacterType().getName()).method_54663(ColorInteger.GRAY);
        helpers.add(new class_7842(info, textRenderer));
        if (shown instanceof AspectTree) {
            helpers.add(class_4185.method_46430(class_2561.method_43470("Abilities / Aspects"), b -> {
                // The current page is kept, so switching back returns to the same page.
                showAspects = !showAspects;
                dirty = true;
            }).method_46431());
        }
        if (modifiable) {
            helpers.add(class_4185.method_46430(class_2561.method_43470("Save Loadout"), b -> save(shown)).method_46431());
        }
        helpers.add(class_4185.method_46430(class_2561.method_43470("Copy Share Code"), b -> {
            McUtils.setClipboard(shown.getShareString());
            McUtils.sendFeedback("Copied the share code of " + shown.getTitle().getString());
        }).method_46431());
        if (modifiable) {
            // Cells read the tree data every time they draw, so cleared abilities change texture
            // at once.
            helpers.add(class_4185.method_46430(class_2561.method_43470("Reset Abilities"), b -> shown.getTreeData().clear())
                    .method_46436(class_7919.method_47407(class_2561.method_43470("Removes every unlocked ability")))
                    .method_46431());
        }
        return helpers;
    }

    /**
     * A saved build is written again; any other tree is saved as a new build, which is then shown.
     */
    private void save(AbilityTree shown) {
        if (shown instanceof SavedBuild saved) {
            // A saved build is written in place and stays the shown tree.
            saved.save();
            McUtils.sendFeedback("Saved loadout " + saved.getTitle().getString());
            return;
        }
        try {
            SavedBuild saved = SavedBuild.create(shown);
            // Handing the new build to the bridge makes the next followBridge show it, starting
            // again on page 1 in the ability view.
            LoadoutsBridge.setCurrentTree(saved);
            McUtils.sendFeedback("Saved loadout " + saved.getTitle().getString());
        } catch (MissingApiDataException e) {
            // On failure the bridge is untouched and the unsaved tree stays shown.
            McUtils.sendError("Cannot save loadout: " + e.getMessage());
        }
    }

    // **********************************************************
    //
    // RENDERING
    //
    // **********************************************************

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        // Followed before the rebuild check, so a new tree rebuilds through setTree rather than
        // through the dirty path.
        followBridge();
        // Changes may come while a child handles a click, so the children are rebuilt here
        if (dirty || (tree != null && tree.getModifications() != shownModifications)) rebuild();
        context.method_25290(class_10799.field_56883, BACKGROUND, method_46426(), method_46427(), 0, 0,
                method_25368(), method_25364(), method_25368(), method_25364());
        class_327 textRenderer = McUtils.getMinecraft().field_1772;
        // A title from setTitle wins over the tree's own title, and the placeholder appears only
        // when both are absent.
        class_2561 shownTitle = title != null ? title
                : tree != null ? tree.getTitle()
                : class_2561.method_43470("No loadout selected").method_54663(ColorInteger.GRAY);
        context.method_51439(textRenderer, shownTitle, method_46426() + (method_25368() - textRenderer.method_27525(shownTitle)) / 2,
                method_46427() + 3, 0xFFFFFFFF, true);
        // The page label is left out in the aspects view, which has no page buttons.
        if (tree != null && !showAspects) {
            class_2561 pageText = class_2561.method_43470("Page " + page + "/" + AbilityTreeConstants.TREE_PAGES);
            context.method_51439(textRenderer, pageText, method_46426() + (method_25368() - textRenderer.method_27525(pageText)) / 2,
                    method_46427() + method_25364() - PAGE_BAR_HEIGHT + 6, 0xFFFFFFFF, true);
        }
        // Children are drawn last, so the cells and buttons lie over the background and the title.
        super.method_48579(context, mouseX, mouseY, delta);
    }

    // **********************************************************
    //
    // NODE WIDGET
    //
    // **********************************************************

    /**
     * One cell of the tree page: an ability (unlocked, unlockable or locked) or a connector (lit
     * when it joins unlocked abilities).
     */
    private class NodeWidget extends class_339 {
        /**
         * The node this cell draws; it stays fixed, and only the tree data it is checked against
         * changes.
         */
        private final TreeNode node;

        private NodeWidget(TreeNode node, int x, int y, int size) {
            super(x, y, size, size, class_2561.method_43473());
            this.node = node;
            // Only abilities get a tooltip; connectors are marked not active, so they take no
            // clicks.
            if (node instanceof AbilityNode ability) method_47400(class_7919.method_47407(tooltip(ability)));
            else this.field_22763 = false;
        }

        private boolean isActive() {
            AbilityTree.TreeData data = tree.getTreeData();
            // Connectors are asked about by node and abilities by coordinate, since TreeData
            // checks each kind its own way.
            return node instanceof ConnectorNode connector ? data.isActive(connector) : data.isActive(node.getCoordinates());
        }

        private class_2561 tooltip(AbilityNode ability) {
            Coordinate local = new Coordinate(ability.getCoordinates().x(),
                    (ability.getCoordinates().y() - 1) % AbilityTreeConstants.PAGE_ROWS + 1);
            FullClassTree.Node info = tree.getFullTree().getNode(String.valueOf(ability.getPage()), local);
            TextBlock block = new TextBlock();
            if (info != null) {
                block.addLine(info.getName().getText());
                info.getDescription().forEach(line -> block.addLine(line.getText()));
            } else {
                // Falls back to the node's own name when the full tree has no entry at that spot.
                block.addLine(ability.getName());
            }
            // The tooltip is built when the cell is created, so this status line is only as
            // current as the last rebuild.
            if (modifiable) {
                AbilityTree.TreeData data = tree.getTreeData();
                block.addLine();
                if (data.isActive(ability.getCoordinates())) {
                    block.addLine(class_2561.method_43470("Click to remove").method_54663(ColorInteger.RED));
                } else if (data.isUnlockable(ability.getCoordinates())) {
                    block.addLine(class_2561.method_43470("Click to unlock").method_54663(ColorInteger.GREEN));
                } else {
                    block.addLine(class_2561.method_43470("Not linked to an unlocked ability").method_54663(ColorInteger.DARK_GRAY));
                }
            }
            return block.toText();
        }

        @Override
        protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
            class_2960 texture;
            if (isActive()) {
                texture = node.getActiveTexture();
            } else if (node instanceof AbilityNode ability && modifiable && tree.getTreeData().isUnlockable(ability.getCoordinates())) {
                texture = ability.getIcon().getPulseTexture();
            } else {
                texture = node.getBaseTexture();
            }
            context.method_25290(class_10799.field_56883, texture, method_46426(), method_46427(), 0, 0,
                    method_25368(), method_25364(), method_25368(), method_25364());
        }

        @Override
        protected void method_47399(class_6382 builder) {}

        @Override
        public void method_25348(class_11909 click, boolean doubleClick) {
            // Read-only builds and connectors ignore clicks.
            if (!modifiable || !(node instanceof AbilityNode)) return;
            AbilityTree.TreeData data = tree.getTreeData();
            // Tries removal first; only when nothing was removed is the ability added, so one
            // click toggles it.
            if (!data.remove(node.getCoordinates())) data.add(node.getCoordinates());
        }
    }
}
