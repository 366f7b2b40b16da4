/*
 * Keeps one map field, sessionData, which starts empty, in raid/data.json under the welraro path;
 * on initialization it loads that file and then saves it again.
 */
package com.welraro.persistent.raid;

import com.welraro.core.persistent.field.map.HeterogeneousMapDataField;
import com.welraro.core.persistent.manager.StaticDataManager;

import java.nio.file.Path;
import java.util.Map;

public class RaidDataManager extends StaticDataManager {
    public final HeterogeneousMapDataField<String> sessionData = addField(new HeterogeneousMapDataField<>("sessionData", Map.of()));

    protected RaidDataManager() {
        super(Path.of("welraro", "raid/data.json"));
    }

    @Override
    public void onInitialize() {
        this.load();
        this.save();
    }
}
