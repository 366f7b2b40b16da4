/*
 * Base for typed setting descriptors: a subclass reads a value from JSON through parse and decides
 * the value actually kept through applyConstraint. Each constraint setter throws
 * UnsupportedOperationException by default, so a subclass overrides only the ones its type
 * supports, and calling any other fails at configuration time.
 */
package com.welraro.core.persistent.setting;

import com.google.gson.JsonElement;

public abstract class DataSetting<T> {

    protected DataSetting() {

    }

    /**
     * Hook for adjusting a default before use; the base returns it unchanged.
     */
    public T initDefault(T value) {
        return value;
    }

    public abstract T parse(JsonElement element);

    /**
     * Takes both the proposed and the current value, so an implementation may use either when
     * building its result.
     */
    public abstract T applyConstraint(T attemptValue, T currentValue);

    public void min(T value) {
        throw new UnsupportedOperationException("This data type does not accept min setting");
    }

    public void max(T value) {
        throw new UnsupportedOperationException("This data type does not accept max setting");
    }

    public void minSize(int size) {
        throw new UnsupportedOperationException("This data type does not accept min size setting");
    }

    public void maxSize(int size) {
        throw new UnsupportedOperationException("This data type does not accept max size setting");
    }

    /**
     * Silences the unchecked warning that a generic varargs parameter produces.
     */
    @SuppressWarnings("unchecked")
    public void fixed(T... values) {
        throw new UnsupportedOperationException("This data type does not accept fixed setting");
    }

    public void fixedKeys(String... values) {
        throw new UnsupportedOperationException("This data type does not accept fixed keys setting");
    }
}
