package com.welraro.core.persistent.component;

/**
 * Turns typed map and instance keys into the string keys they are stored under.
 */
public final class KeyConverter {
    private KeyConverter() {}

    /**
     * Persistable keys name their own string; everything else (strings, numbers, enum constants)
     * is stored as its string form, the same form MapField.fixedEnum fixes.
     */
    public static String convert(Object key) {
        // Checked first, so a persistable enum constant is stored under its persistKey, not its
        // name.
        if (key instanceof PersistableKey persistable) return persistable.persistKey();
        // A null key becomes the string "null".
        return String.valueOf(key);
    }
}
