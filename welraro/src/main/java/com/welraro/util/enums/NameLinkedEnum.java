package com.welraro.util.enums;

import java.util.Arrays;
import java.util.Optional;

/**
 * An enum whose constants are looked up by a display or keyword name instead of the constant name.
 */
public interface NameLinkedEnum<E extends Enum<E> & NameLinkedEnum<E>> {

    String getName();

    /**
     * The constant whose getName matches, ignoring case; empty for no match or a null name.
     */
    static <E extends Enum<E> & NameLinkedEnum<E>> Optional<E> fromName(Class<E> type, String name) {
        if (name == null) return Optional.empty();
        // Constants are searched in declaration order, so when two share a name the first declared
        // wins.
        return Arrays.stream(type.getEnumConstants())
                .filter(e -> name.equalsIgnoreCase(e.getName()))
                .findFirst();
    }
}
