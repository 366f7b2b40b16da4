/*
 * Keeps child managers in the instances map under string keys, creating each one on demand through
 * instantiateManagerStr. Children can be removed from the map only, or removed together with their
 * backing file.
 */
package com.welraro.core.persistent.manager;

import com.welraro.core.persistent.component.DynamicInstantiatable;

import java.nio.file.Path;
import java.util.Collection;
import java.util.Set;

/**
 * Dynamically create data managers i.e. manage multiple DataManager instances.
 * */
public abstract class DynamicDataManager<K> extends InstantiatableDataManager<K> implements DynamicInstantiatable<K, DataManager> {
    protected DynamicDataManager(Path filePath) {
        super(filePath);
    }

    @Override
    public DataManager addInstanceStr(String k) {
        // Adding an existing key returns the same manager and creates nothing new.
        if (this.hasInstanceStr(k))
            return this.getInstanceStr(k);

        DataManager m = this.instantiateManagerStr(k);
        this.instances.put(k, m);
        return m;
    }

    @Override
    public void removeInstanceStr(String k) {
        if (!this.hasInstanceStr(k)) return;

        this.instances.remove(k);
    }

    /**
     * Unlike removeInstanceStr, this also deletes the backing file. It returns false for an
     * unknown key.
     */
    public boolean deleteInstance(String k) {
        if (!this.hasInstanceStr(k)) return false;

        this.getInstanceStr(k).delete();
        this.instances.remove(k);
        return true;
    }

    public Set<String> getKeys() {
        return this.instances.keySet();
    }

    @Override
    protected Collection<DataManager> getManagers() {
        return this.instances.values();
    }

}
