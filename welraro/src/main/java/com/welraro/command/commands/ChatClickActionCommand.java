/*
 * Hidden command that takes an id string and hands it to ClickAction.execute on WynnCommand's
 * executor.
 */
package com.welraro.command.commands;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.welraro.command.WynnCommand;
import com.welraro.util.welraro.ClickAction;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;

@Environment(EnvType.CLIENT)
public class ChatClickActionCommand {
    /**
     * StringArgumentType.string() accepts a single word or a quoted phrase, so the id must not
     * contain unquoted spaces.
     */
    public static final WynnCommand COMMAND = WynnCommand.of("wmclickaction")
            .then(ClientCommandManager.argument("uuid", StringArgumentType.string())
                    .executes(context -> {
                        // The action runs on the executor, so the command returns 1 before it
                        // finishes.
                        WynnCommand.executor.submit(() -> {

                            String uuid = StringArgumentType.getString(context, "uuid");
                            runAction(uuid);
                        });
                        return 1;
                    })
            ).hide();

    private static void runAction(String uuid) {
        ClickAction.execute(uuid);
    }
}
