/*
 * Registers event handlers by delegating to RaidEventHandler.register alone.
 */
package com.welraro.event.handlers;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class HandlerRegistry {
    public static void register()
    {
        RaidEventHandler.register();
    }
}
