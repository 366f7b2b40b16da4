/*
 * Holds a list-valued config whose constructors build a ListDataField bound to the config manager,
 * with elements described either by a data setting or by a class. The set, add and remove methods
 * pass straight to that field.
 */
package com.welraro.persistent.config;

import com.welraro.core.persistent.field.list.ListDataField;
import com.welraro.core.persistent.setting.DataSetting;

import java.util.List;

/**
 * A config holding a list; every edit stores a new list, so the field sees each change.
 */
public class ListConfig<E> extends GenericConfig<List<E>, ListDataField<E>, ListConfig<E>> {

    /**
     * For element types described by a DataSetting rather than by a plain class.
     */
    public ListConfig(String key, List<E> defaultValue, DataSetting<E> elementSetting) {
        super(key, new ListDataField<>(key, defaultValue, elementSetting, CONFIG_MANAGER));
    }

    public ListConfig(String key, List<E> defaultValue, Class<E> elementClass) {
        super(key, new ListDataField<>(key, defaultValue, elementClass, CONFIG_MANAGER));
    }

    public void set(int index, E element) {
        // The index refers to positions in the field's current list.
        data.set(index, element);
    }

    public void add(E element) {
        data.add(element);
    }

    /**
     * Takes the element itself, not an index.
     */
    public void remove(E element) {
        data.remove(element);
    }
}
