package com.welraro.core.persistent.manager;

import java.lang.reflect.Constructor;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

/**
 * A data manager of which there is one instance per class, made on first request through
 * getInstance (subclasses keep their constructors private or protected).
 */
public abstract class StaticDataManager extends DataManager {
    /**
     * Accessed only in getInstance, under the class lock.
     */
    private static final Map<Class<?>, StaticDataManager> INSTANCES = new HashMap<>();

    /**
     * Set while onMarkDirty runs, so fields it changes do not call it again.
     */
    private boolean markingDirty = false;

    protected StaticDataManager(Path path) {
        super(path);
    }

    /**
     * Made under the lock, so a manager whose construction asks for another one still gets it.
     */
    protected static synchronized <T extends StaticDataManager> T getInstance(Class<T> clazz) {
        StaticDataManager instance = INSTANCES.get(clazz);
        if (instance == null) {
            try {
                // Requires a no-argument constructor; setAccessible lets private or protected ones
                // be used.
                Constructor<T> constructor = clazz.getDeclaredConstructor();
                constructor.setAccessible(true);
                instance = constructor.newInstance();
            } catch (ReflectiveOperationException e) {
                // Nothing is cached on failure, so a later call tries to construct the manager
                // again.
                throw new IllegalStateException("Cannot create data manager " + clazz.getCanonicalName(), e);
            }
            INSTANCES.put(clazz, instance);
        }
        return clazz.cast(instance);
    }

    @Override
    public void markDirty() {
        if (!markingDirty) {
            markingDirty = true;
            try {
                this.onMarkDirty();
            } finally {
                markingDirty = false;
            }
        }
        // The dirty mark is passed on even during a nested call; only onMarkDirty is skipped.
        super.markDirty();
    }

    /**
     * Called on each markDirty, before the save is made or scheduled.
     */
    protected void onMarkDirty() {}
}
