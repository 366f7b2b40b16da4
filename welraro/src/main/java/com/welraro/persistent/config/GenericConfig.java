/*
 * Base for a single persisted config value: it wraps one storage field registered with the shared
 * config manager and adds a display name and a setting builder. The self-typed C parameter lets
 * modify, setSettingBuilder and modifyBuilder return the concrete subclass for chaining. Because
 * the key-and-default constructor registers its field at once, configs must be built before
 * ConfigManager's load() for their stored values to be read.
 */
package com.welraro.persistent.config;

import com.welraro.core.persistent.field.DataField;
import com.welraro.core.persistent.field.GenericDataField;
import com.welraro.core.persistent.field.map.HeterogeneousMapDataField;
import com.welraro.core.persistent.manager.DataManagers;
import com.welraro.persistent.config.component.ConfigSettingImpl;
import com.welraro.screen.config.setting.SettingBuilder;
import com.welraro.util.general.LogUtils;

import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;

import org.slf4j.Logger;

public class GenericConfig<T, F extends GenericDataField<T>, C extends GenericConfig<T, F, C>>
        extends ConfigSettingImpl<C> {
    protected static final Logger LOGGER = LogUtils.getLogger("Config");
    protected static final ConfigManager CONFIG_MANAGER = DataManagers.CONFIG;

    protected final F data;
    protected SettingBuilder settingBuilder;

    public GenericConfig(String key, T defaultValue) {
        data = normalize(key, defaultValue);
        displayName = key;
        settingBuilder = SettingBuilder.builder(this);
    }

    /**
     * Takes a ready-made field without calling normalize, so the field is used as given, with
     * whatever manager it was built for.
     */
    public GenericConfig(String key, F data) {
        this.data = data;
        this.displayName = key;
        this.settingBuilder = SettingBuilder.builder(this);
    }

    protected F normalize(String key, T defaultValue) {
        // A Map default gets a HeterogeneousMapDataField; any other value gets a plain DataField.
        if (defaultValue instanceof Map<?, ?> map) {
            return (F) new HeterogeneousMapDataField<>(key, (Map) map, CONFIG_MANAGER);
        }
        return (F) new DataField<>(key, defaultValue, CONFIG_MANAGER);
    }

    public T get() {
        return data.get();
    }

    public void set(T value) {
        data.set(value);
    }

    @Override
    public void toDefault() {
        data.toDefault();
    }

    public T getDefault() {
        return data.getDefaultValue();
    }

    public C modify(Consumer<? super F> modification) {
        modification.accept(data);
        return (C) self();
    }

    public C setSettingBuilder(Function<C, SettingBuilder> settingBuilder) {
        // Replaces the builder made in the constructor by applying the function to this config.
        this.settingBuilder = settingBuilder.apply((C) self());
        return (C) self();
    }

    /**
     * B names the builder's own type, so callers can use its setters without a cast.
     */
    public <B extends SettingBuilder> C modifyBuilder(Consumer<B> builder) {
        builder.accept((B) settingBuilder);
        return (C) self();
    }

    @Override
    public SettingBuilder getSettingBuilder() {
        return settingBuilder;
    }
}
