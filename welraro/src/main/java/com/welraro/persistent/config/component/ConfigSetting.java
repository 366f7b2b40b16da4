package com.welraro.persistent.config.component;

import com.welraro.screen.config.setting.SettingBuilder;
import com.welraro.screen.config.widget.SettingEntryList;

import net.minecraft.class_2561;

/**
 * Exists so we can reference Configs and VolatileConfigs when handling feature and renderable configs.<br>
 *     See ConfigSettingImpl for actual implementation.
 * @param <C> The child class this ConfigSetting declaration is implemented by
 */
public interface ConfigSetting<C extends ConfigSetting<C>> extends Defaultable {

    /**
     * Setters return the implementing type so calls can be chained.
     */
    C setDisplayName(String displayName);
    C setDescription(String description);
    C setDescription(class_2561 description);

    String getDisplayName();
    class_2561 getDescription();

    /**
     * Requires the setting to have a SettingBuilder implementation
     */
    SettingBuilder getSettingBuilder();

    /**
     * Sets the SettingEntry this setting belongs to
     */
    void setParentEntry(SettingEntryList.SettingEntry entry);

    /**
     * Whether the setting should be shown in the config menu
     */
    boolean shouldDisplayInMenu();
}
