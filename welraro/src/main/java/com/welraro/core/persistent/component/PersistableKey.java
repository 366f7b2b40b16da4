package com.welraro.core.persistent.component;

/**
 * An object usable as a key of persistent maps: it names the string it is stored under.
 */
public interface PersistableKey {
    /**
     * Two keys returning the same string share one stored entry.
     */
    String persistKey();
}
