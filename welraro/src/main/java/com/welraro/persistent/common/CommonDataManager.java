/*
 * Persistent store at welraro/common/common.json that, on initialization, loads its values and
 * then writes them back.
 */
package com.welraro.persistent.common;

import com.welraro.core.persistent.manager.StaticDataManager;

import java.nio.file.Path;

public class CommonDataManager extends StaticDataManager {
    protected CommonDataManager() {
        super(Path.of("welraro", "common/common.json"));
    }

    @Override
    protected void onInitialize() {
        load();
        save();
    }
}
