/*
 * Shows the registered commands as a paged list taken from WynnCommand.helpText. The no-argument
 * form re-sends "wmhelp 1", and the page form parses the number and prints that page. The title
 * explains hovering and the notation for required and optional arguments.
 */
package com.welraro.command.commands;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.welraro.command.WynnCommand;
import com.welraro.constant.ColorInteger;
import com.welraro.util.general.McUtils;
import com.welraro.util.text.TextBlock;
import com.welraro.util.text.TextEnumerator;
import com.welraro.util.text.WynnCharacter;

import java.util.Arrays;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.class_2172;
import net.minecraft.class_2561;

@Environment(EnvType.CLIENT)
public class HelpCommand {
    public static final WynnCommand COMMAND = WynnCommand.of("wmhelp")
            .hide()
            .executes(context -> {
                // Re-dispatching with page 1 keeps the printing in the page branch only.
                McUtils.sendCommand("wmhelp 1");
                return 1;
            })
            .then(ClientCommandManager.argument("page", StringArgumentType.string())
                    .suggests((context, builder) -> class_2172.method_9265(Arrays.asList("1"), builder))
                    .executes(context -> {
                        HelpCommand.helpCommand(context);
                        return 1;
                    }));

    private static void helpCommand(CommandContext<FabricClientCommandSource> context) {
        // A non-numeric page makes parseInt throw NumberFormatException, since the argument is a
        // plain string.
        int page = Integer.parseInt(StringArgumentType.getString(context, "page"));
        // The entry count and the sub-block supplier both come from the same helpText block, so
        // the paging stays consistent with its contents.
        TextEnumerator.of(WynnCommand.helpText.size(),"wmhelp", WynnCommand.helpText::subBlock)
                .title(new TextBlock()
                        .addTitle("§a§l§nWelraro Commands")
                        .addTitle(WynnCharacter.basicWynnChar("HOVER TO VIEW ALIAS AND DESCRIPTION", ColorInteger.GRAY))
                        .addTitle(class_2561.method_43473()
                                .method_10852(class_2561.method_43470("<").method_54663(ColorInteger.WHITE))
                                .method_10852(WynnCharacter.basicWynnChar("argument", ColorInteger.DARK_GRAY))
                                .method_10852(class_2561.method_43470(">").method_54663(ColorInteger.WHITE))
                                .method_27693("  ")
                                .method_10852(class_2561.method_43470("[<").method_54663(ColorInteger.WHITE))
                                .method_10852(WynnCharacter.basicWynnChar("optional argument", ColorInteger.DARK_GRAY))
                                .method_10852(class_2561.method_43470(">]").method_54663(ColorInteger.WHITE)))
                )
                .print(page);

    }
}
