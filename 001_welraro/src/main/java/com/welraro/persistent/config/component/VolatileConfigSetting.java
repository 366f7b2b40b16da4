package com.welraro.persistent.config.component;

/**
 * ConfigSetting that saves no data. Its sole purpose is to render UI elements in the config.
 */
public abstract class VolatileConfigSetting<C extends ConfigSettingImpl<C>> extends ConfigSettingImpl<C> {

    /**
     * Nothing is stored, so there is nothing to reset.
     */
    @Override
    public void toDefault() {}

}
