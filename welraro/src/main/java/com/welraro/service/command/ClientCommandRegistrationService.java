package com.welraro.service.command;

import com.welraro.command.CommandRegistry;
import com.welraro.service.Service;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;

/**
 * Registers the mod's client commands each time Fabric asks for them, i.e. on every join.
 */
public class ClientCommandRegistrationService extends Service {
    public ClientCommandRegistrationService() {
        // Fabric hands over a new dispatcher each time, and the commands are registered into each
        // one; nothing is kept between calls.
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> CommandRegistry.register(dispatcher));
    }
}
