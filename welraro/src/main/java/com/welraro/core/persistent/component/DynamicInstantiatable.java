/*
 * Lets instances be created and removed at run time; key-typed calls convert their keys and
 * delegate to string versions that implementors supply.
 */
package com.welraro.core.persistent.component;

import java.util.function.BiFunction;

public interface DynamicInstantiatable<K, I> extends Instantiatable<K, I> {
    default I addInstance(K key) {
        return addInstanceStr(convertInstanceKey(key));
    }

    I addInstanceStr(String key);

    default void removeInstance(K key) {
        removeInstanceStr(convertInstanceKey(key));
    }

    void removeInstanceStr(String key);

    default void clearInstances() {
        for (String key : instances().keySet())
            removeInstanceStr(key);
    }

    @Override
    default void mergeInstanceStr(String key, I target, BiFunction<? super I, ? super I, ? extends I> function) {
        // Adding first means the function always receives an existing instance; its return value
        // is discarded.
        addInstanceStr(key);
        function.apply(getInstanceStr(key), target);
    }
}
