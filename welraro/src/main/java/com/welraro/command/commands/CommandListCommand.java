/*
 * Builds a chat list of commands from the non-hidden commands WynnCommand holds and sends it when
 * the hidden command runs. Each distinct literal name gets one line showing its aliases and
 * description.
 */
package com.welraro.command.commands;

import com.welraro.command.WynnCommand;
import com.welraro.constant.ColorInteger;
import com.welraro.util.text.TextBlock;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2568;

public class CommandListCommand {
    /**
     * Hidden command listing every visible registered command, one line each: its name, aliases
     * and description, the first registered of a name only. Clicking a line runs the command;
     * its subcommands are in /wmhelp.
     */
    public static final WynnCommand COMMAND = WynnCommand.of("wmcmd")
            .hide()
            .description("Shows the command list")
            .executes(context -> {
                TextBlock list = new TextBlock().addTitle("§a§l§nWelraro Command List");
                Set<String> listed = new HashSet<>();
                for (WynnCommand command : WynnCommand.getNonHiddenList()) {
                    String name = "/" + command.getBuilder().getLiteral();
                    // Set.add returns false for a name already seen, so only the first command
                    // with a given literal, in list order, is shown.
                    if (!listed.add(name)) continue;
                    // For example, the emoji command gives "/wmemoji (/emojis, /wmemojis) - Shows
                    // the emoji list". A command without aliases gets an empty middle part, not
                    // empty parentheses.
                    list.addLine(class_2561.method_43470(name).method_54663(ColorInteger.AQUA)
                            .method_10852(class_2561.method_43470(command.getAliases().isEmpty() ? "" :
                                    " (/" + String.join(", /", command.getAliases()) + ")").method_54663(ColorInteger.DARK_AQUA))
                            .method_10852(class_2561.method_43470(" - " + command.getBuilder().getDescription()).method_54663(ColorInteger.GRAY))
                            .method_27694(style -> style.method_10958(new class_2558.class_10609(name))
                                    .method_10949(new class_2568.class_10613(class_2561.method_43470("Click to run " + name)))));
                }
                list.sendChat();
                // Brigadier reads the returned value as the count of successful runs.
                return 1;
            });
}
