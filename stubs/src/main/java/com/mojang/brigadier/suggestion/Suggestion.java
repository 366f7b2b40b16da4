// Stand-in for Brigadier's Suggestion: one completion text for a span of the input.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.Message;
import com.mojang.brigadier.context.StringRange;

import java.util.Objects;

public class Suggestion {
    private final StringRange range;
    private final String text;
    private final Message tooltip;

    public Suggestion(StringRange range, String text, Message tooltip) {
        this.range = range;
        this.text = text;
        this.tooltip = tooltip;
    }

    public StringRange getRange() { return range; }
    public String getText() { return text; }

    /** The same suggestion widened to {@code range}, taking the extra characters from {@code command}. */
    public Suggestion expand(String command, StringRange range) {
        if (range.equals(this.range)) return this;
        String widened = command.substring(range.getStart(), this.range.getStart()) + text + command.substring(this.range.getEnd(), range.getEnd());
        return new Suggestion(range, widened, tooltip);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Suggestion s && range.equals(s.range) && text.equals(s.text) && Objects.equals(tooltip, s.tooltip);
    }

    @Override
    public int hashCode() { return Objects.hash(range, text, tooltip); }

    /**
     * Leaves out the tooltip, which Brigadier's toString also prints.
     */
    @Override
    public String toString() { return "Suggestion{range=" + range + ", text='" + text + "'}"; }
}
