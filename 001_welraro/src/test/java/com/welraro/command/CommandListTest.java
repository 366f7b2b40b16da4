package com.welraro.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welraro.HostSession;
import com.welraro.WelraroClient;
import com.welraro.command.commands.ChatClickActionCommand;
import com.welraro.command.commands.CommandListCommand;
import com.welraro.command.commands.HelpCommand;
import com.welraro.command.commands.LeaderboardCommands;
import com.welraro.command.commands.PingHelpCommand;
import com.welraro.command.commands.PublicPartyCommand;
import com.welraro.command.commands.StatisticsCommand;
import com.welraro.command.commands.TreeDisplayCommand;
import com.mojang.brigadier.CommandDispatcher;
import java.util.List;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.impl.command.client.ClientCommandInternals;
import org.junit.jupiter.api.Test;

/**
 * Part 001's commands registered with register(dispatcher) into the host's dispatcher, as part 001's
 * CommandRegistry does (the commands of it that compile now), beside part 002's registry.
 */
class CommandListTest {
    /** Part 001's registry, less the commands that wait for other classes. */
    private static void registerPart001(CommandDispatcher<FabricClientCommandSource> dispatcher) {
        for (WynnCommand command : List.of(HelpCommand.COMMAND, CommandListCommand.COMMAND, TreeDisplayCommand.COMMAND,
                StatisticsCommand.COMMAND, PublicPartyCommand.COMMAND, PingHelpCommand.COMMAND, LeaderboardCommands.COMMAND,
                ChatClickActionCommand.COMMAND)) {
            command.register(dispatcher);
        }
    }

    @Test
    void commandListShowsEachVisibleCommandOnceAndStartsAfreshAtEachJoin() throws Exception {
        HostSession session = HostSession.get();
        WelraroClient.permitted = true;
        try {
            // part 002's registry fills the new dispatcher at the join; part 001's adds the same commands again
            session.run("join play.wynncraft.com");
            registerPart001(ClientCommandInternals.getActiveDispatcher());
            String shown = session.run("/wmcmd");
            assertTrue(shown.contains("\n/statistics (/statistic, /stats, /stat, /wmstats) - Shows "), shown);
            // both registries added /public-party, and /raidinfo has two trees: each name once
            assertEquals(1, shown.split("\n/public-party ", -1).length - 1, shown);
            assertEquals(1, shown.split("\n/raidinfo ", -1).length - 1, shown);
            // hidden commands stay out of the list
            assertFalse(shown.contains("/tree") || shown.contains("/wmhelp") || shown.contains("/wmclickaction"), shown);
        } finally {
            WelraroClient.permitted = false;
            session.run("join play.wynncraft.com");
        }
        // behind the closed gate part 002 registers only /wmhelp: the new dispatcher's list holds part 001's alone
        registerPart001(ClientCommandInternals.getActiveDispatcher());
        String shown = session.run("/wmcmd");
        assertTrue(shown.contains("\n/ping - "), shown);
        assertFalse(shown.contains("/welraro"), shown);
        session.run("join play.wynncraft.com");
    }
}
