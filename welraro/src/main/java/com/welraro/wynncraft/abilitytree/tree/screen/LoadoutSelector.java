/*
 * Shows saved builds and then recent trees as rows of fixed height inside a scrolling box.
 * populate rebuilds the rows only on first use, or when the snapshots from AbilityLoadouts differ
 * from the ones last shown. layout then places each row's widgets at the current scroll and keeps
 * only the rows wholly in view in the visible list. The container returns that list as its
 * children, so only placed widgets are drawn and take input. Rendering and each accepted scroll
 * run layout before anything else.
 */
package com.welraro.wynncraft.abilitytree.tree.screen;

import com.welraro.constant.ColorInteger;
import com.welraro.screen.widget.AbstractContainerWidget;
import com.welraro.util.general.McUtils;
import com.welraro.wynncraft.abilitytree.tree.trees.AbilityLoadouts;
import com.welraro.wynncraft.abilitytree.tree.trees.AbilityTree;
import com.welraro.wynncraft.abilitytree.tree.trees.SavedBuild;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_364;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_7842;
import net.minecraft.class_7919;

/**
 * A scrolling list of the saved loadouts and of the trees shown this session; clicking one shows
 * it through LoadoutsBridge. When {@code modifiable}, saved loadouts have a delete button.
 */
public class LoadoutSelector extends AbstractContainerWidget {
    /**
     * Buttons are built 2 px shorter than this, which leaves a gap between rows.
     */
    private static final int ROW_HEIGHT = 20;
    private static final int DELETE_WIDTH = 20;

    private final boolean modifiable;
    /**
     * Each row's widgets with their offset from the top of the list.
     */
    private final List<Row> rows = new ArrayList<>();
    /**
     * Rebuilt by every layout call; rows scrolled partly out of the box are left out of it.
     */
    private final List<class_339> visible = new ArrayList<>();
    /**
     * Measured in pixels; layout clamps it to between 0 and the content height minus the box
     * height.
     */
    private double scroll = 0;
    /**
     * Starts true because the shown snapshots start as empty lists, so empty saved and recent
     * lists would compare equal and never be populated.
     */
    private boolean dirty = true;
    private List<SavedBuild> shownSaved = List.of();
    private List<AbilityTree> shownRecents = List.of();

    private record Row(int offset, List<class_339> widgets) {}

    public LoadoutSelector(class_437 parent, class_310 client, int width, int height, int x, int y, boolean modifiable) {
        super(parent, client, x, y, width, height, class_2561.method_43473());
        this.modifiable = modifiable;
    }

    private void populate() {
        dirty = false;
        rows.clear();
        int offset = 0;
        offset = addHeader("Saved Loadouts", offset);
        List<SavedBuild> saved = shownSaved;
        for (SavedBuild build : saved) {
            List<class_339> widgets = new ArrayList<>();
            // Leaves room for the delete button after the 2 px gap that layout adds: with a width
            // of 150 the select button is 128 wide and the delete button ends at 150.
            int width = modifiable ? method_25368() - DELETE_WIDTH - 2 : method_25368();
            widgets.add(selectButton(build, width));
            if (modifiable) {
                widgets.add(class_4185.method_46430(class_2561.method_43470("✖").method_54663(ColorInteger.RED), b -> {
                    // The rows are not rebuilt here; the next layout sees that the saved list has
                    // changed and repopulates.
                    build.delete();
                    if (LoadoutsBridge.getCurrentTree() == build) LoadoutsBridge.setCurrentTree(null);
                }).method_46436(class_7919.method_47407(class_2561.method_43470("Delete " + build.getTitle().getString())))
                        .method_46434(0, 0, DELETE_WIDTH, ROW_HEIGHT - 2).method_46431());
            }
            rows.add(new Row(offset, widgets));
            offset += ROW_HEIGHT;
        }
        // The placeholder takes a full row and moves the Recent header down by one.
        if (saved.isEmpty()) offset = addText(class_2561.method_43470("None yet").method_54663(ColorInteger.DARK_GRAY), offset);
        offset = addHeader("Recent", offset);
        List<AbilityTree> recents = shownRecents;
        for (AbilityTree tree : recents) {
            rows.add(new Row(offset, List.of(selectButton(tree, method_25368()))));
            offset += ROW_HEIGHT;
        }
        // This is the last row, so its returned offset is not needed.
        if (recents.isEmpty()) addText(class_2561.method_43470("None yet").method_54663(ColorInteger.DARK_GRAY), offset);
    }

    private class_339 selectButton(AbilityTree tree, int width) {
        class_2561 label = class_2561.method_43473().method_10852(tree.getTitle());
        return class_4185.method_46430(label, b -> LoadoutsBridge.setCurrentTree(tree))
                .method_46436(class_7919.method_47407(class_2561.method_43470(tree.getCharacterType().getName() + " · "
                        + tree.getTreeData().size() + " abilities")))
                .method_46434(0, 0, width, ROW_HEIGHT - 2).method_46431();
    }

    private int addHeader(String header, int offset) {
        return addText(class_2561.method_43470(header).method_54663(ColorInteger.GOLD), offset);
    }

    private int addText(class_2561 text, int offset) {
        rows.add(new Row(offset, List.of(new class_7842(0, 0, method_25368(), ROW_HEIGHT, text, McUtils.getMinecraft().field_1772))));
        return offset + ROW_HEIGHT;
    }

    /**
     * Lays the rows out at the scroll position; only rows wholly inside the list are shown and take
     * clicks.
     */
    private void layout() {
        List<SavedBuild> saved = AbilityLoadouts.getSavedBuilds();
        List<AbilityTree> recents = AbilityLoadouts.getRecents();
        // Compared by equals, so the same widgets stay between frames unless a list's contents
        // change.
        if (dirty || !saved.equals(shownSaved) || !recents.equals(shownRecents)) {
            shownSaved = saved;
            shownRecents = recents;
            populate();
        }
        // For example, 8 rows make 160 px of content; in a 100 px box the scroll can reach 60.
        int maxScroll = Math.max(0, method_44395() - method_25364());
        scroll = Math.clamp(scroll, 0, maxScroll);
        visible.clear();
        for (Row row : rows) {
            int y = method_46427() + row.offset() - (int) scroll;
            // With a scroll of 30, a row at offset 20 lands 10 px above the top and is skipped,
            // not clipped.
            if (y < method_46427() || y + ROW_HEIGHT > method_46427() + method_25364()) continue;
            int x = method_46426();
            for (class_339 widget : row.widgets()) {
                widget.method_48229(x, y);
                // Each widget starts 2 px to the right of the previous one.
                x += widget.method_25368() + 2;
                visible.add(widget);
            }
        }
    }

    @Override
    public List<? extends class_364> method_25396() {
        return visible;
    }

    @Override
    protected int method_44395() {
        // Rows are added with increasing offsets, so the last row is the lowest one.
        return rows.isEmpty() ? 0 : rows.getLast().offset() + ROW_HEIGHT;
    }

    @Override
    protected double method_44393() {
        // One wheel notch moves the list by half a row, which is 10 px.
        return ROW_HEIGHT / 2.0;
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // Outside the box the event is refused, so other widgets can handle it.
        if (!method_25405(mouseX, mouseY)) return false;
        // A positive amount (wheel up) lowers the scroll; layout clamps it and moves the widgets
        // at once.
        scroll -= verticalAmount * method_44393();
        layout();
        return true;
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        // Run every frame, so changes to the saved or recent lists appear without a call from
        // outside.
        layout();
        // The translucent background is filled before the children are drawn, so it stays behind
        // them.
        context.method_25294(method_46426(), method_46427(), method_46426() + method_25368(), method_46427() + method_25364(), 0x35000000);
        super.method_48579(context, mouseX, mouseY, delta);
    }
}
