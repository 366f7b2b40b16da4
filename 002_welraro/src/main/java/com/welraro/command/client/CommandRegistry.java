package com.welraro.command.client;

import com.welraro.WelraroClient;
import com.welraro.command.client.commands.ChatClickAction;
import com.welraro.command.client.commands.EmojisCommand;
import com.welraro.command.client.commands.FindItem;
import com.welraro.command.client.commands.Gambit;
import com.welraro.command.client.commands.Help;
import com.welraro.command.client.commands.PingHelp;
import com.welraro.command.client.commands.PrintItem;
import com.welraro.command.client.commands.PublicParty;
import com.welraro.command.client.commands.RunId2;
import com.welraro.command.client.commands.ScanParty;
import com.welraro.command.client.commands.Statistics;
import com.welraro.command.client.commands.TreeCommand;
import com.welraro.command.client.commands.WynncraftLeaderboards;
import com.welraro.command.client.commands.WelraroCommands;
import com.welraro.command.client.commands.WelraroConfig;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class CommandRegistry {
    public static void register() {
        // Clears help text first because this runs on every command registration callback, and
        // each register call appends to it again.
        WynnCommand.helpText.clear();

        Help.COMMAND.register();

        // Only the help command is registered when not permitted; every other command depends on
        // this flag at registration time.
        if(WelraroClient.permitted) {
            WelraroCommands.COMMAND_RAW.register();
            WelraroCommands.COMMAND.register();
            WelraroConfig.SCREEN_COMMAND.register();
            WelraroConfig.CONFIG_COMMAND.register();
            RunId2.BASE_COMMAND.register();
            RunId2.COMMAND.register();
            ScanParty.COMMAND.register();
            TreeCommand.COMMAND.register();

            Statistics.COMMAND.register();
            EmojisCommand.COMMAND.register();
            PublicParty.COMMAND.register();
            Gambit.COMMAND.register();
            FindItem.COMMAND.register();
            PrintItem.COMMAND.register();
            PingHelp.COMMAND.register();
            WynncraftLeaderboards.COMMAND.register();
            ChatClickAction.COMMAND.register();
        }
    }
}
