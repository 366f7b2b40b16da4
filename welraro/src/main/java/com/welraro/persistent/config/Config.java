/*
 * The plain single-value config: a GenericConfig whose storage field is a GenericDataField.
 */
package com.welraro.persistent.config;

import com.welraro.core.persistent.field.GenericDataField;

public class Config<T> extends GenericConfig<T, GenericDataField<T>, Config<T>> {
    public Config(String key, T defaultValue) {
        super(key, defaultValue);
    }
}
