/*
 * Registers the client commands into the dispatcher held by WynnCommand. The help command is
 * always registered, and the rest only while WelraroClient.permitted is true. Five further
 * registrations are held back while WelraroUtils.shouldFunction() returns true.
 */
package com.welraro.command.client;

import com.welraro.WelraroClient;
import com.welraro.command.client.commands.EmojisCommand;
import com.welraro.command.client.commands.FindItem;
import com.welraro.command.client.commands.Gambit;
import com.welraro.command.client.commands.PrintItem;
import com.welraro.command.client.commands.RaidInfo;
import com.welraro.command.client.commands.ScanParty;
import com.welraro.command.client.commands.WelraroConfig;
import com.welraro.command.commands.ChatClickActionCommand;
import com.welraro.command.commands.HelpCommand;
import com.welraro.command.commands.LeaderboardCommands;
import com.welraro.command.commands.PingHelpCommand;
import com.welraro.command.commands.PublicPartyCommand;
import com.welraro.command.commands.StatisticsCommand;
import com.welraro.command.commands.TreeDisplayCommand;
import com.welraro.util.welraro.WelraroUtils;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class CommandRegistry {
    /**
     * Runs from the client command registration callback right after WynnCommand.dispatcher is
     * set, so each registration lands in that new dispatcher.
     */
    public static void register() {
        HelpCommand.COMMAND.register();

        // Read at the moment of registration; a later change takes effect only at the next
        // registration event.
        if(WelraroClient.permitted) {
            WelraroConfig.SCREEN_COMMAND.register();
            WelraroConfig.CONFIG_COMMAND.register();
            // Part 001 serves /welraro always and these names behind its own gate, with its fuller
            // commands; part 002's stand in only while that gate is closed.
            if (!WelraroUtils.shouldFunction()) {
                // These five registrations happen only while shouldFunction() is false.
                RaidInfo.BASE_COMMAND.register();
                RaidInfo.COMMAND.register();
                ScanParty.COMMAND.register();
                EmojisCommand.COMMAND.register();
                FindItem.COMMAND.register();
            }
            // This and the commands below are registered whatever shouldFunction() returns.
            TreeDisplayCommand.COMMAND.register();

            StatisticsCommand.COMMAND.register();
            PublicPartyCommand.COMMAND.register();
            Gambit.COMMAND.register();
            PrintItem.COMMAND.register();
            PingHelpCommand.COMMAND.register();
            LeaderboardCommands.COMMAND.register();
            ChatClickActionCommand.COMMAND.register();
        }
    }
}
