/*
 * Hidden command that forces a scheduler heartbeat, only after the whitelist permission check
 * passes.
 */
package com.welraro.command.client.commands;

import com.welraro.command.WynnCommand;
import com.welraro.util.welraro.Scheduler;
import com.welraro.util.welraro.Whitelist;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class ForceHeartbeat {
    public static final WynnCommand COMMAND = WynnCommand.of("heartbeat")
            .hide()
            .executes(context -> {
                // A null result from the permission check stops the command before any heartbeat
                // is sent.
                if (Whitelist.permissionCheck(true) == null) return 1;

                Scheduler.forceHeartbeat();
                return 1;
            }).hide();
}
