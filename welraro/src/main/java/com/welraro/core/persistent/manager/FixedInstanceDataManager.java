package com.welraro.core.persistent.manager;

import java.nio.file.Path;

/**
 * An instantiatable data manager whose instances are the constants of an enum, one file each,
 * all present from the start.
 */
public abstract class FixedInstanceDataManager<E extends Enum<E>> extends InstantiatableDataManager<E> {
    protected FixedInstanceDataManager(Path path, Class<E> enumClass) {
        super(path);
        // Instances exist from construction, so fields instantiated later are added to them by
        // instantiateField.
        for (E constant : enumClass.getEnumConstants()) {
            String key = convertInstanceKey(constant);
            instances.put(key, instantiateManagerStr(key));
        }
    }
}
