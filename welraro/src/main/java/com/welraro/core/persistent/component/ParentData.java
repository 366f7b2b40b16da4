package com.welraro.core.persistent.component;

import com.welraro.core.persistent.field.GenericDataField;

import java.util.Map;

/**
 * A parent data component which allow children DataFields to be put in.
 */
public interface ParentData {
    /**
     * @return Field Map inside this parent
     */
    Map<String, GenericDataField<?>> fields();

    /**
     * @return true if fields are initialized and avaliable
     */
    boolean isInitialized();


    /**
     * Fields can only be added before the parent is initialized, and each field can belong to only
     * one parent.
     */
    default <F extends GenericDataField<?>> F addField(F field) {
        if (isInitialized())
            throw new UnsupportedOperationException("Cannot add field after initialization");

        // This throws if the field already has a parent, before anything is put into the map.
        field.checkBound();
        Map<String, GenericDataField<?>> fields = fields();
        // Keys must be unique within a parent; a duplicate leaves the map unchanged.
        if (fields.containsKey(field.getKey())) throw new IllegalArgumentException("Duplicated key");
        fields.put(field.getKey(), field);
        field.setParent(this);

        return field;
    }

    void markDirty();
}
