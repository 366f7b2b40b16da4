package com.welraro.persistent.config.component;

/**
 * Something that can be put back to its default.
 */
public interface Defaultable {
    /**
     * Puts the state back to its default value. An implementation with nothing stored may do
     * nothing.
     */
    void toDefault();
}
