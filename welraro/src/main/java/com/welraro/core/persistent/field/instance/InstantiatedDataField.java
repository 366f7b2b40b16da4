package com.welraro.core.persistent.field.instance;

import com.welraro.core.persistent.component.Instantiatable;
import com.welraro.core.persistent.field.GenericDataField;

/**
 * Stands for one field present in every instance of a parent; getField gives the copy of a given
 * instance.
 *
 * @param <K> key type of the parent's instances
 * @param <F> type of the field
 */
public class InstantiatedDataField<K, F extends GenericDataField<?>> {
    /**
     * Holds the root field, never an instance's copy; getField resolves the copy per key.
     */
    private final Instantiatable<K, ?> parent;
    private final F field;

    public InstantiatedDataField(Instantiatable<K, ?> parent, F field) {
        this.parent = parent;
        this.field = field;
    }

    /**
     * Throws when no instance exists under the key.
     */
    public F getField(String key) {
        // A missing instance throws rather than giving null, so use hasInstanceStr on the parent
        // to check first.
        return parent.getField(key, field)
                .orElseThrow(() -> new IllegalArgumentException("No instance '" + key + "' holding field '" + field.getKey() + "'"));
    }
}
