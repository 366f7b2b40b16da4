/*
 * Prints a fixed chat message explaining how to enable and use the party ping keybind. It reads no
 * state and takes no arguments.
 */
package com.welraro.command.commands;

import com.welraro.command.WynnCommand;
import com.welraro.util.general.McUtils;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;

@Environment(EnvType.CLIENT)
public class PingHelpCommand {
    public static final WynnCommand COMMAND = WynnCommand.of("ping")
            .executes(context -> {
                // Formatting codes such as §d and §7 set the colour of each line, and the leading
                // "" keeps the concatenation aligned.
                McUtils.addChatMessage(class_2561.method_43470("" +
                        "\n§d§n§lWelraro Ping System" +
                        "\n§e🔑 §7Options §8➜ §7Controls §8➜ §7Key Binds §8➜ §7wynnmod §8➜ §7Ping World" +
                        "\n" +
                        "\n§7 • Enable the system via Config Menu §8(§f/wmcfg §8➜ §7Render Pings §8➜ §7Allow Ping§8)" +
                        "\n§7 • You must be in a party" +
                        "\n§7 • Pressing keybind will render a ping on where you're looking at for welraro users in the party" +
                        "\n§7 • Maximum ping distance, ping duration and distance indicator can be configured"
                ));
                return 1;
            });
}
