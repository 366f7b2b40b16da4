/*
 * Sets up a fixed-instance data manager keyed by the RaidType enum and stored under raid/logs/ in
 * the welraro path; its initialization hook adds no work.
 */
package com.welraro.persistent.raid;

import com.welraro.core.persistent.manager.FixedInstanceDataManager;
import com.welraro.wynncraft.raid.RaidType;

import java.nio.file.Path;

public class RaidLogDataManager extends FixedInstanceDataManager<RaidType> {

    protected RaidLogDataManager() {
        super(Path.of("welraro", "raid/logs/"), RaidType.class);
    }

    @Override
    protected void onInitialize() {

    }
}
