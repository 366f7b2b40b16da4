/*
 * Owns config.json and drives startup in a fixed order. It fires the PRE event, lets feature and
 * other configs register their fields, and loads stored values. It then records the stored
 * version, stamps the running version, saves, and passes both versions to ConfigMigration before
 * the POST event. Any exception stops the sequence and is only logged.
 */
package com.welraro.persistent.config;

import com.google.gson.JsonObject;
import com.welraro.Welraro;
import com.welraro.core.event.Phase;
import com.welraro.core.persistent.field.GenericDataField;
import com.welraro.core.persistent.manager.StaticDataManager;
import com.welraro.feature.FeatureRegistry;
import com.welraro.persistent.config.event.ConfigInitializeEvent;
import com.welraro.util.text.TextUtils;

import java.nio.file.Path;

public final class ConfigManager extends StaticDataManager {
    /**
     * Set to true only after load() completes inside onInitialize; an exception before that point
     * leaves it false.
     */
    public static boolean initialized = false;
    public static String previousVersion = "1.13.5";

    private ConfigManager() {
        super(Path.of("welraro", "config.json"));
    }

    @Override
    public void initialize() {
        super.initialize();
    }

    @Override
    protected boolean instantSaveOnChange() {
        return true;
    }

    @Override
    protected void onInitialize() {
        try {
            Welraro.postEvent(new ConfigInitializeEvent(previousVersion, Welraro.versionString()), Phase.PRE);
            // register config fields before loading
            FeatureRegistry.register();
            new NonFeatureConfig();

            // Created after all other fields and before load(). Its default is the current
            // previousVersion, so if load() supplies no stored version, previousVersion stays
            // "1.13.5" and the 1.14.0 migration runs.
            Config<String> version = new Config<>("version", previousVersion);
            load();
            initialized = true;
            LOGGER.info("Successfully loaded config, {} fields", values().size());
            previousVersion = version.get();
            version.set(Welraro.versionString());
            save();
            ConfigMigration.afterInitialized(Welraro.versionString(), previousVersion);
            Welraro.postEvent(new ConfigInitializeEvent(previousVersion, Welraro.versionString()), Phase.POST);
        } catch (Exception e) {
            LOGGER.error("Error during config initialization", e);
        }
    }

    @Override
    protected void loadField(GenericDataField<?> data, JsonObject jsonObject) {
        // Enum-valued fields take a separate path: the stored string is rewritten through
        // camelToSnake and put back into the JSON before init. A missing key skips init, and a
        // failure is logged with the key and file path.
        if (!data.getDefaultValue().getClass().isEnum()) {
            super.loadField(data, jsonObject);
            return;
        }
        if (jsonObject.has(data.getKey())) {
            try {
                String value = TextUtils.camelToSnake(jsonObject.get(data.getKey()).getAsString());
                jsonObject.addProperty(data.getKey(), value);
                data.init(jsonObject.get(data.getKey()));
            } catch (Exception e) {
                LOGGER.warn("Failed to update field '{}'\n path: {}", data.getKey(), filePath, e);
            }
        }
    }
}
