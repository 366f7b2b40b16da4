package com.welraro.util.math;

/**
 * A count with a known maximum, such as active clones out of the possible ones. A negative max
 * means no maximum is known (unbounded).
 */
public record BoundedValue(int value, int max) {

    public boolean isUnbounded() {
        return max < 0;
    }

    /**
     * Slots left up to the maximum; 0 when unbounded or full.
     */
    public int remaining() {
        // Clamped at 0, so a value above max reports no slots left instead of a negative count.
        return isUnbounded() ? 0 : Math.max(0, max - value);
    }

    /**
     * "2/3", or just "2" when unbounded.
     */
    @Override
    public String toString() {
        return isUnbounded() ? String.valueOf(value) : value + "/" + max;
    }
}
