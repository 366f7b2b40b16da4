/*
 * Declares a string-list config, empty by default; ConfigManager creates this class before load()
 * so that it is registered.
 */
package com.welraro.persistent.config;

import com.welraro.core.persistent.setting.StringDataSetting;

import java.util.List;

public class NonFeatureConfig {
    public static final ListConfig<String> lbTypeFavoriteList =
            new ListConfig<>("lbTypeFavoriteList", List.of(), new StringDataSetting());
}
