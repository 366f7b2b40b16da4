package com.welraro.core.persistent.component;

import com.welraro.core.persistent.field.GenericDataField;
import com.welraro.core.persistent.field.instance.InstantiatedDataField;

import java.util.Map;
import java.util.Optional;
import java.util.function.BiFunction;

/**
 * A parent holding instances of the same shape under string keys. A field instantiated on it is
 * present in every instance, and can be fetched per key.
 *
 * @param <K> type of the keys before conversion
 * @param <I> type of the instances
 */
public interface Instantiatable<K, I> extends ParentData {
    /**
     * Keys here are already converted, so look up by the converted string.
     */
    Map<String, I> instances();

    /**
     * Adds a direct child under the parent-data rules (unique key, not yet bound, parent not yet
     * initialized). Declared here so that implementations extending a parent-data class can still
     * reach these rules.
     */
    @Override
    default <F extends GenericDataField<?>> F addField(F field) {
        return ParentData.super.addField(field);
    }

    /**
     * Every K-keyed method goes through this, so an override changes all of their lookups alike.
     */
    default String convertInstanceKey(K key) {
        return KeyConverter.convert(key);
    }

    default I getInstanceStr(String key) {
        return instances().get(key);
    }

    default boolean hasInstanceStr(String key) {
        return instances().containsKey(key);
    }

    /**
     * Null when no instance exists under the converted key.
     */
    default I getInstance(K key) {
        return getInstanceStr(convertInstanceKey(key));
    }

    default boolean hasInstance(K key) {
        return hasInstanceStr(convertInstanceKey(key));
    }

    /**
     * Merges the target into the instance under the key; a key without an instance is left
     * alone.
     */
    default void mergeInstanceStr(String key, I target, BiFunction<? super I, ? super I, ? extends I> function) {
        // The function's result is discarded, so it must change the existing instance in place.
        if (hasInstanceStr(key)) function.apply(getInstanceStr(key), target);
    }

    /**
     * Adds the field to every instance; the returned handle fetches the instance's own copy.
     */
    <T, F extends GenericDataField<T>> InstantiatedDataField<?, F> instantiateField(F field);

    /**
     * The copy of the root field held by the instance under the key, if that instance exists.
     */
    <F extends GenericDataField<?>> Optional<F> getField(String key, F rootField);
}
