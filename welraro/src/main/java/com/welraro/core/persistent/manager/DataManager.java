/*
 * Base for a persistent data object backed by one JSON file: it keeps its fields under their keys,
 * loads them from the file and writes them all back. A manager constructed with initialize true
 * registers itself with the persistent manager. markDirty saves at once, marks the manager dirty
 * and asks for a batched save, or does nothing, depending on two overridable switches. save(false)
 * writes only when dirty, while save() always writes. Load and save errors are logged, not thrown.
 */
package com.welraro.core.persistent.manager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.welraro.core.ListenerComponent;
import com.welraro.core.manager.Managers;
import com.welraro.core.persistent.component.ParentData;
import com.welraro.core.persistent.field.GenericDataField;
import com.welraro.util.general.LogUtils;

import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;

public abstract class DataManager extends ListenerComponent implements ParentData {
    /**
     * One pretty-printing Gson is shared for reading and writing every manager's file.
     */
    public static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    public static final Logger LOGGER = LogUtils.getLogger("Persistent");

    protected boolean initialized = false;
    protected final Path filePath;
    /**
     * Insertion order is kept, so the saved JSON lists fields in the order they were added.
     */
    private final Map<String, GenericDataField<?>> fields = new LinkedHashMap<>();

    protected boolean dirty = false;

    protected DataManager(Path path) {
        this(path, true);
    }

    protected DataManager(Path path, boolean initialize) {
        this.filePath = path;

        // With initialize false the manager is never added to the persistent manager, so its
        // initialize and saveAll never reach it.
        if (initialize) Managers.persistent.addManager(this);
    }

    protected static <T extends StaticDataManager> T getInstance(Class<T> clazz) {
        return StaticDataManager.getInstance(clazz);
    }

    @Override
    public Map<String, GenericDataField<?>> fields() {
        return fields;
    }

    protected Collection<GenericDataField<?>> values() {
        return fields.values();
    }

    @Override
    public void markDirty() {
        // Instant save takes priority; if both switches are false, nothing happens and dirty is
        // left unchanged.
        boolean instantSave = this.instantSaveOnChange();
        if (instantSave) {
            this.save();
        } else if (useAutoSafe()){
            dirty = true;
            Managers.persistent.scheduleSave();
        }
    }

    /**
     * If enabled, save the file when markDirty() is called. Otherwise, scheduling saves.
     * */
    protected boolean instantSaveOnChange() { return  false; }

    /**
     * If neither this nor instant save is enabled, markDirty() will never actually do anything and the manager needs
     * to save manually
     * */
    protected boolean useAutoSafe() { return true; }

    @Override
    public final boolean isInitialized() {
        return initialized;
    }

    /**
     * The flag is set only after onInitialize returns, so it stays false if that throws.
     */
    protected void initialize() {
        this.onInitialize();
        initialized = true;
    }

    protected abstract void onInitialize();

    public Optional<GenericDataField<?>> getFromKey(String key) {
        return Optional.ofNullable(this.fields.get(key));
    }

    public void load() {
        load(filePath, this.values());
    }

    /**
     * Loads another manager's fields from that manager's own file and returns the same success
     * flag as load.
     */
    protected boolean loadManager(DataManager m) {
        return load(m.filePath, m.values());
    }

    /**
     * Fall back to default values
     * */
    protected boolean load(Path filePath, Collection<GenericDataField<?>> entries) {
        if (!Files.exists(filePath)) {
            LOGGER.info("Data file not found, using default data values (Path: {})",
                    filePath);
            return false;
        }

        try (FileReader reader = new FileReader(filePath.toFile())) {
            JsonObject jsonObject = GSON.fromJson(reader, JsonObject.class);
            if (jsonObject == null) {
                LOGGER.warn("Data file is empty or not a valid JSON object.");
            } else {
                // Fields whose key is absent from the file keep their current value, and extra
                // keys in the file are ignored.
                for (var data : entries) {
                    loadField(data, jsonObject);
                }
                return true;
            }
        } catch (JsonSyntaxException e) {
            LOGGER.error("Malformed JSON in file: {}", filePath, e);
        } catch (IOException e) {
            LOGGER.error("Error reading file: {}", filePath, e);
        } catch (Exception e) {
            LOGGER.error("Unknown error while reading file: {}", filePath, e);
        }

        return false;
    }

    protected void loadField(GenericDataField<?> data, JsonObject jsonObject) {
        if (jsonObject.has(data.getKey())) {
            try {
                data.init(jsonObject.get(data.getKey()));
            } catch (Exception e) {
                // One failing field is logged and skipped so the remaining fields still load.
                LOGGER.warn("Failed to update field '{}'\n path: {}", data.getKey(), filePath, e);
            }
        }
    }

    public void delete() {
        DataManager.delete(filePath);
    }

    public static void delete(Path filePath) {
        try {
            // A missing file makes Files.delete throw NoSuchFileException, an IOException, so it
            // is logged as an error.
            Files.delete(filePath);
        } catch (IOException e) {
            LOGGER.error("Error deleting file: {}", filePath, e);
        } catch (Exception e) {
            LOGGER.error("Unknown error while deleting file: {}", filePath, e);
        }
    }

    protected static JsonObject getSaveJson(Collection<GenericDataField<?>> entries) {
        JsonObject jsonObject = new JsonObject();
        for (var data : entries) {
            try {
                JsonElement element = data.toJsonElement();
                jsonObject.add(data.getKey(), element);
            } catch (Exception e) {
                // If a field cannot be serialized, the string form of its value is written
                // instead, so the rest of the file is still saved.
                jsonObject.addProperty(data.getKey(), String.valueOf(data.get()));
            }
        }
        return jsonObject;
    }

    protected final void save() {
        this.save(true);
    }

    /**
     * dirty = false and save the file
     * @param despiteClean save despite the file is clean
     * */
    protected void save(boolean despiteClean) {
        if (dirty || despiteClean) {
            // dirty is cleared before writing, so a markDirty arriving during the write sets it
            // again; a write that fails is logged, and the flag still stays cleared.
            dirty = false;
            this.saveSelf();
        }
    }

    protected synchronized void saveSelf() {
        save(filePath, this.values());
    }

    protected static void save(Path filePath, Collection<GenericDataField<?>> entries) {
        try {
            // Parent directories are created first so that writing a file into a new folder
            // succeeds.
            Files.createDirectories(filePath.getParent());
            try (FileWriter writer = new FileWriter(filePath.toFile())) {
                GSON.toJson(DataManager.getSaveJson(entries), writer);
            }
        } catch (IOException e) {
            LOGGER.error("Error saving file: {}", filePath, e);
        } catch (Exception e) {
            LOGGER.error("Unknown error while saving file: {}", filePath, e);
        }
    }

    public Path getFilePath() {
        return filePath;
    }
}
