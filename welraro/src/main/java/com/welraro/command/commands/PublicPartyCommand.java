/*
 * Toggles the Config.publicParty flag and tells the player the new state.
 */
package com.welraro.command.commands;

import com.welraro.command.WynnCommand;
import com.welraro.config.Config;
import com.welraro.util.general.McUtils;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;

@Environment(EnvType.CLIENT)
public class PublicPartyCommand {

    public static final WynnCommand COMMAND = WynnCommand.of("public-party")
            .description("Toggles your party as a public party")
            .aliases("public")
            .executes(context -> {
                publicParty();
                return 0;
            });

    private static void publicParty() {
        // Each call flips the flag, so two calls in a row restore the earlier state. The command
        // returns 0 in both cases.
        if (Config.publicParty) {
            Config.publicParty = false;
            McUtils.sendFeedback(class_2561.method_43470("§cYour party is no longer public."));
        } else {
            Config.publicParty = true;
            // The enabling message says invitations are sent on "!pme" or "!p <ign>" direct
            // messages and warns that the player must be party leader.
            McUtils.sendFeedback(class_2561.method_43470("§2Your party is now public. §aAutomatic invitations will be sent when receiving direct messages §f\"!pme§f\" §aor §f\"!p <ign>§f\" \n§4⚠ §r§cMake sure you're the party leader!"));
        }
    }
}
