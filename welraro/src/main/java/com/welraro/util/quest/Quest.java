package com.welraro.util.quest;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

// a quest, identified by its name
@Environment(EnvType.CLIENT)
public record Quest(String name){
    /**
     * Matches the record's generated equals, which also compares only name; a null name throws
     * here.
     */
    @Override
    public int hashCode() {
        return name.hashCode();
    }
}
