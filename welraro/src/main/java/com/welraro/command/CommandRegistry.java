/*
 * Registers the client commands on the given dispatcher in one pass. The help, command list, both
 * root commands and the config screen command are always added. The feature commands are added
 * only when WelraroUtils.shouldFunction() is true at the moment register runs.
 */
package com.welraro.command;

import com.mojang.brigadier.CommandDispatcher;
import com.welraro.command.commands.AbilityLoadoutsCommand;
import com.welraro.command.commands.ChatClickActionCommand;
import com.welraro.command.commands.CommandListCommand;
import com.welraro.command.commands.ConfigCommand;
import com.welraro.command.commands.EmojisCommand;
import com.welraro.command.commands.FindItemCommand;
import com.welraro.command.commands.HelpCommand;
import com.welraro.command.commands.LeaderboardCommands;
import com.welraro.command.commands.PingHelpCommand;
import com.welraro.command.commands.PublicPartyCommand;
import com.welraro.command.commands.RaidInfoCommand;
import com.welraro.command.commands.ScanPartyCommand;
import com.welraro.command.commands.StatisticsCommand;
import com.welraro.command.commands.TreeDisplayCommand;
import com.welraro.command.commands.WelraroCommands;
import com.welraro.util.welraro.WelraroUtils;

import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;

/**
 * Backend for client side commands. Handles blocking commands when WelraRo is not used.
 * Uses Fabric's client-side command API.
 */
public class CommandRegistry {
    public static void register(CommandDispatcher<FabricClientCommandSource> dispatcher) {
        //GENERAL COMMANDS
        HelpCommand.COMMAND.register(dispatcher);
        CommandListCommand.COMMAND.register(dispatcher);

        //ROOT COMMANDS
        WelraroCommands.COMMAND_RAW.register(dispatcher);
        // The raw variant and the regular root command are each registered separately.
        WelraroCommands.COMMAND.register(dispatcher);

        //CONFIG COMMANDS
        ConfigCommand.SCREEN_COMMAND.register(dispatcher);

        // This check runs once per register call. If it is false then, none of the commands below
        // exist on this dispatcher, and a later change in its result does not add them.
        if (WelraroUtils.shouldFunction()){
            RaidInfoCommand.BASE_COMMAND.register(dispatcher);
            // Raid info registers two command objects, a base one and the main one.
            RaidInfoCommand.COMMAND.register(dispatcher);
            ScanPartyCommand.COMMAND.register(dispatcher);
            AbilityLoadoutsCommand.COMMAND.register(dispatcher);
            TreeDisplayCommand.COMMAND.register(dispatcher);
            StatisticsCommand.COMMAND.register(dispatcher);
            EmojisCommand.COMMAND.register(dispatcher);
            PublicPartyCommand.COMMAND.register(dispatcher);
            FindItemCommand.COMMAND.register(dispatcher);
            PingHelpCommand.COMMAND.register(dispatcher);
            LeaderboardCommands.COMMAND.register(dispatcher);
            ChatClickActionCommand.COMMAND.register(dispatcher);
        }
    }
}
