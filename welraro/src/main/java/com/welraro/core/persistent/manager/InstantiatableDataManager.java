package com.welraro.core.persistent.manager;

import com.welraro.core.persistent.component.Instantiatable;
import com.welraro.core.persistent.field.GenericDataField;
import com.welraro.core.persistent.field.instance.InstantiatedDataField;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * A data manager over a directory: each instance is its own JSON file ({@code <key>.json}) holding
 * a copy of every instantiated field. Saving saves every instance; an instance's changes mark this
 * manager dirty.
 */
public abstract class InstantiatableDataManager<K> extends StaticDataManager implements Instantiatable<K, DataManager> {
    /**
     * Keyed by file name without ".json"; insertion order sets the order of loading and saving.
     */
    protected final Map<String, DataManager> instances = new LinkedHashMap<>();
    /**
     * The root fields, in the order they were instantiated; instances hold clones of them.
     */
    private final List<GenericDataField<?>> instanceFields = new ArrayList<>();

    protected InstantiatableDataManager(Path path) {
        super(path);
    }

    @Override
    public Map<String, DataManager> instances() {
        return instances;
    }

    /**
     * Also adds the field to the instances that already exist.
     */
    @Override
    public <T, F extends GenericDataField<T>> InstantiatedDataField<K, F> instantiateField(F field) {
        // Recorded so managers made later by instantiateManagerStr also get a clone.
        instanceFields.add(field);
        for (DataManager m : getManagers()) m.addField(field.clone());
        return new InstantiatedDataField<>(this, field);
    }

    @Override
    public <F extends GenericDataField<?>> Optional<F> getField(String key, F rootField) {
        // An unknown key, or an instance lacking the field, gives an empty result rather than an
        // exception.
        if (!hasInstanceStr(key)) return Optional.empty();
        @SuppressWarnings("unchecked")
        F field = (F) getInstanceStr(key).fields().get(rootField.getKey());
        return Optional.ofNullable(field);
    }

    /**
     * A new manager for the key's file, holding a clone of every instantiated field; it is not
     * added to the instances here.
     */
    protected DataManager instantiateManagerStr(String key) {
        // Each key maps to one file directly inside filePath, e.g. key "a" to filePath/a.json.
        Instance m = new Instance(filePath.resolve(key + ".json"));
        for (GenericDataField<?> field : instanceFields) m.addField(field.clone());
        return m;
    }

    protected Collection<DataManager> getManagers() {
        return instances.values();
    }

    @Override
    public void load() {
        // Only instances present at this call are loaded.
        for (DataManager m : getManagers()) loadManager(m);
    }

    public void saveInstance(String key) {
        if (hasInstanceStr(key)) getInstanceStr(key).save();
    }

    @Override
    protected synchronized void saveSelf() {
        // Instances are written inside this manager's save, while this manager's lock is held.
        for (DataManager m : getManagers()) m.saveSelf();
    }

    /**
     * One instance's file. It stays out of the global save loop: it is saved with this manager.
     */
    private final class Instance extends DataManager {
        private Instance(Path path) {
            super(path, false);
        }

        @Override
        protected void onInitialize() {}

        @Override
        public void markDirty() {
            // Forwarding means an instance's changes are written only when this manager saves.
            InstantiatableDataManager.this.markDirty();
        }
    }
}
