package com.welraro.persistent.config.component;

/**
 * ConfigSetting that saves no data. Its sole purpose is to render UI elements in the config.
 * Its own type is the self type, so an anonymous subclass ({@code new VolatileConfigSetting<>()})
 * can be inferred.
 */
public abstract class VolatileConfigSetting<C> extends ConfigSettingImpl<VolatileConfigSetting<C>> {

    /**
     * Nothing is stored, so there is nothing to reset.
     */
    @Override
    public void toDefault() {}

}
