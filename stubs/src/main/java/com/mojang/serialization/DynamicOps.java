// Stand-in for DataFixerUpper's DynamicOps: how to build values of one format (JSON, NBT, ...).
package com.mojang.serialization;

import java.util.Map;
import java.util.stream.Stream;

public interface DynamicOps<T> {
    T empty();

    T createNumeric(Number value);

    T createString(String value);

    T createBoolean(boolean value);

    T createList(Stream<T> values);

    /** A map/object; keys are values made by createString. */
    T createMap(Map<T, T> entries);
}
