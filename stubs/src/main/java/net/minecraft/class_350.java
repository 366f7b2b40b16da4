// Stand-in for Minecraft's class_350 (client.gui.widget.EntryListWidget): only what the mod uses.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A scrolling list of entries, one under the other. Each entry is itemHeight high unless added
 * with its own height (method_73370); rows are getRowWidth() wide and centred. Clicking an entry
 * selects it (when method_73379() allows) and passes the click on to it.
 */
public abstract class class_350<E extends class_350.class_351<E>> extends class_9017 {
    protected final class_310 client;
    /** The default entry height (1.21.9+). */
    public final int field_62109;
    private final List<E> entries = new ArrayList<>();

    public class_350(class_310 client, int width, int height, int y, int itemHeight) {
        super(0, y, width, height, class_2561.method_43473());
        this.client = client;
        this.field_62109 = itemHeight;
    }

    /** children: the entries. */
    @Override
    public List<E> method_25396() { return Collections.unmodifiableList(entries); }

    /** addEntry; returns its index. */
    public int method_25321(E entry) { return method_73370(entry, field_62109); }

    /** addEntry with its own height (1.21.9+); returns its index. */
    public int method_73370(E entry, int height) {
        entry.method_55445(method_25322(), height);
        entries.add(entry);
        layout();
        return entries.size() - 1;
    }

    /** clearEntries. */
    public void method_25339() {
        entries.clear();
        setFocusedChild(null);
    }

    /** setSelected. */
    public void method_25313(E entry) {}

    /** getRowWidth. */
    public int method_25322() { return Math.min(220, method_25368()); }

    /** Whether clicking an entry selects it (1.21.9+; true here unless overridden). */
    protected boolean method_73379() { return true; }

    /** getEntryAtPosition. */
    public E method_25308(double x, double y) {
        layout();
        for (E entry : entries) {
            if (entry.method_25405(x, y)) return entry;
        }
        return null;
    }

    /** Places the entries under each other, starting 4 px below the top, moved up by the scroll. */
    protected void layout() {
        int rowX = method_46426() + (method_25368() - method_25322()) / 2;
        int y = method_46427() + 4 - (int) getScrollY();
        for (E entry : entries) {
            entry.setX(rowX);
            entry.method_46419(y);
            entry.method_55445(method_25322(), entry.method_25364());
            y += entry.method_25364();
        }
    }

    @Override
    protected int method_44395() {
        int total = 4;
        for (E entry : entries) total += entry.method_25364();
        return total;
    }

    @Override
    protected double method_44393() { return field_62109 / 2.0; }

    @Override
    public void method_44382(double scrollY) {
        super.method_44382(scrollY);
        layout();
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (!method_25405(mouseX, mouseY)) return false;
        E entry = method_25308(mouseX, mouseY);
        if (entry == null) return false;
        // setSelected does nothing here, so no entry stays selected; the game stores it.
        if (method_73379()) method_25313(entry);
        setFocusedChild(entry);
        entry.method_25402(mouseX, mouseY, button);
        return true;
    }

    /** renderWidget: background, the entries inside the list's box, then the separators. */
    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        method_57715(context);
        layout();
        int top = method_46427();
        int bottom = top + method_25364();
        for (E entry : entries) {
            // Nothing is clipped here: an entry partly outside the list's box is drawn whole, and
            // no scrollbar is drawn, unlike the game.
            if (entry.method_46427() + entry.method_25364() <= top || entry.method_46427() >= bottom) continue;
            boolean hovered = entry.method_25405(mouseX, mouseY);
            entry.method_25343(context, mouseX, mouseY, hovered, delta);
        }
        method_57713(context);
    }

    /** drawMenuListBackground (nothing drawn here). */
    protected void method_57715(class_332 context) {}

    /** drawHeaderAndFooterSeparators (nothing drawn here). */
    protected void method_57713(class_332 context) {}

    /** An entry of the list: a box placed by the list, drawn by method_25343. */
    public abstract static class class_351<E extends class_351<E>> implements class_364, class_8021 {
        private int x;
        private int y;
        private int width;
        private int height;
        private boolean focused;

        /** render (1.21.9+ form). */
        public void method_25343(class_332 context, int mouseX, int mouseY, boolean hovered, float delta) {}

        @Override
        public boolean method_25405(double mouseX, double mouseY) {
            return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
        }

        @Override
        public void method_25365(boolean focused) { this.focused = focused; }

        @Override
        public boolean method_25370() { return focused; }

        @Override
        public int method_46426() { return x; }

        @Override
        public int method_46427() { return y; }

        @Override
        public int method_25368() { return width; }

        @Override
        public int method_25364() { return height; }

        @Override
        public void setX(int x) { this.x = x; }

        @Override
        public void method_46419(int y) { this.y = y; }

        /** setDimensions. */
        public void method_55445(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
