package com.welraro.core.persistent.setting;

import com.google.gson.JsonElement;

import java.time.Duration;
import java.time.LocalTime;

/**
 * Chooses the data setting for a field from its value or value class.
 */
public final class DataSettings {
    private DataSettings() {}

    /**
     * Enum constants with their own bodies are subclasses of their enum, so the setting is chosen
     * by the declaring enum, not by the value's class.
     */
    @SuppressWarnings("unchecked")
    public static <T> DataSetting<T> getSettingFromValue(T value) {
        // Null defaults are refused because the setting is picked from the value's runtime class.
        if (value == null) throw new IllegalArgumentException("A data field needs a non-null default value");
        if (value instanceof Enum<?> e) return (DataSetting<T>) getSettingFromClass(e.getDeclaringClass());
        return (DataSetting<T>) getSettingFromClass(value.getClass());
    }

    /**
     * Classes with no setting of their own are read and written with Gson.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <E> DataSetting<E> getSettingFromClass(Class<E> clazz) {
        // Each call returns a new setting, so bounds set on one field do not affect another.
        if (clazz == Boolean.class) return (DataSetting<E>) new BooleanDataSetting();
        if (clazz == Integer.class) return (DataSetting<E>) new IntegerDataSetting();
        if (clazz == Long.class) return (DataSetting<E>) new LongDataSetting();
        if (clazz == Double.class) return (DataSetting<E>) new DoubleDataSetting();
        if (clazz == String.class) return (DataSetting<E>) new StringDataSetting();
        if (clazz == Duration.class) return (DataSetting<E>) new DurationDataSetting();
        if (clazz == LocalTime.class) return (DataSetting<E>) new LocalTimeDataSetting();
        // JsonElement subclasses such as JsonObject match here, before the Gson fallback.
        if (JsonElement.class.isAssignableFrom(clazz)) return (DataSetting<E>) new JsonElementDataSetting();
        // Raw type, since clazz is only known to be an enum at run time.
        if (clazz.isEnum()) return new EnumDataSetting(clazz);
        return new GsonDataSetting<>(clazz);
    }
}
