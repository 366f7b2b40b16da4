package com.welraro.screen.widget.entrylist;

import com.welraro.screen.widget.Describable;

import java.util.List;
import java.util.function.IntUnaryOperator;

/**
 * Builds the widgets of one list row, and names the row.
 */
public interface EntryBuilder {
    /**
     * Called each time a row is built, so every row gets its own widgets.
     */
    List<EntryChild> buildWidgets();

    Describable getDescribable();

    /**
     * Width kept at the row's end for the widgets, for a row of the given width; the title uses
     * the rest.
     */
    default int getTotalSuffixWidth(int entryWidth) {
        return 0;
    }

    default EntryTitle getEntryTitle() {
        return new EntryTitle(getDescribable(), this::getTotalSuffixWidth, false);
    }

    /**
     * A row's title: its text, the width its widgets take from the row's end, and whether it is
     * centred in the row instead of starting at its left.
     */
    record EntryTitle(Describable describable, IntUnaryOperator suffixWidth, boolean centered) {}
}
