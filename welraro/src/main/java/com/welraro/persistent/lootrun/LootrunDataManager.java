package com.welraro.persistent.lootrun;

import com.welraro.core.event.EventHandler;
import com.welraro.core.persistent.field.map.HeterogeneousMapDataField;
import com.welraro.core.persistent.manager.StaticDataManager;
import com.welraro.wynncraft.lootrun.events.LootrunEvents;

import java.nio.file.Path;
import java.util.Map;

/**
 * Keeps the state of lootruns by id, as each one saves itself when a challenge starts.
 */
public class LootrunDataManager extends StaticDataManager {
    /**
     * Holds lootrun id to saved JSON, and starts empty.
     */
    public final HeterogeneousMapDataField<String> lootruns = addField(new HeterogeneousMapDataField<>("lootruns", Map.of()));

    protected LootrunDataManager() {
        super(Path.of("welraro", "lootrun/data.json"));
    }

    @Override
    protected void onInitialize() {
        // Saving straight after loading writes the loaded state back to the data file.
        load();
        save();
    }

    /**
     * A later save of the same lootrun replaces the earlier one.
     */
    @EventHandler
    public void onSave(LootrunEvents.Save event) {
        lootruns.put(event.getId(), event.getJson());
    }
}
