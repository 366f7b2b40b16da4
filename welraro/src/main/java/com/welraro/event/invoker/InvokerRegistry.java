/*
 * Registers the client event invokers, which here means only the scoreboard invoker.
 */
package com.welraro.event.invoker;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class InvokerRegistry {
    public static void register() {
        ScoreboardEventInvoker.register();
    }
}
