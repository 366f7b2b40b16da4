package com.welraro.screen.widget.entrylist;

import net.minecraft.class_339;

/**
 * One widget in a list row, with where it sits: centred in the row unless an end offset is set,
 * then with its right edge that far (a fraction of the row width plus pixels) from the row's end.
 */
public class EntryChild {
    private final class_339 widget;
    private float xEndOffsetPc = Float.NaN;
    private int xEndOffset = 0;
    private boolean focusableOnClick = false;

    public EntryChild(class_339 widget) {
        this.widget = widget;
    }

    /**
     * Places the widget in the row and centres it vertically.
     */
    void place(int rowX, int rowY, int rowWidth, int rowHeight) {
        int x;
        if (Float.isNaN(xEndOffsetPc)) {
            x = rowX + (rowWidth - widget.method_25368()) / 2;
        } else {
            x = rowX + rowWidth - (int) (xEndOffsetPc * rowWidth) - xEndOffset - widget.method_25368();
        }
        widget.method_48229(x, rowY + (rowHeight - widget.method_25364()) / 2);
    }

    public class_339 getWidget() {
        return widget;
    }

    public EntryChild setXEndOffsetPc(float xEndOffsetPc) {
        this.xEndOffsetPc = xEndOffsetPc;
        return this;
    }

    public EntryChild setXEndOffset(int xEndOffset) {
        if (Float.isNaN(xEndOffsetPc)) xEndOffsetPc = 0;
        this.xEndOffset = xEndOffset;
        return this;
    }

    /**
     * A focusable widget keeps the keyboard after it is clicked (text fields).
     */
    public EntryChild setFocusableOnClick(boolean focusableOnClick) {
        this.focusableOnClick = focusableOnClick;
        return this;
    }

    public boolean isFocusableOnClick() {
        return focusableOnClick;
    }
}
