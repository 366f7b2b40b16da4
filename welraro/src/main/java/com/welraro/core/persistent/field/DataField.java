package com.welraro.core.persistent.field;

import com.welraro.core.persistent.manager.DataManager;

/**
 * A field holding one plain value; its data setting is chosen from the default value.
 */
public class DataField<T> extends GenericDataField<T> {
    public DataField(String key, T defaultValue) {
        super(key, defaultValue);
    }

    public DataField(String key, T defaultValue, DataManager manager) {
        super(key, defaultValue, manager);
    }

    /**
     * Narrows the return type so callers get a DataField back without casting.
     */
    @Override
    @SuppressWarnings("unchecked")
    public DataField<T> clone() {
        return (DataField<T>) super.clone();
    }
}
