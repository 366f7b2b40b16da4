/*
 * Prints the player's held item name and lore lines into chat, framed by separator lines. With no
 * argument it re-sends itself as "printitem literal". The "string" style prints each text's
 * toString form instead of the styled text.
 */
package com.welraro.command.client.commands;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.welraro.command.WynnCommand;
import com.welraro.util.general.McUtils;
import com.welraro.util.welraro.Whitelist;

import java.util.Arrays;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.class_1799;
import net.minecraft.class_2172;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_746;
import net.minecraft.class_9290;
import net.minecraft.class_9334;

@Environment(EnvType.CLIENT)
public class PrintItem {
    public static final WynnCommand COMMAND = WynnCommand.of("printitem")
            .description("Prints your holding item in chat")
            .aliases("pi")
            .executes(context -> {
                // Re-sending with "literal" makes the styled output the default and keeps one
                // execution path.
                McUtils.sendCommand("printitem literal");
                return 1;
            })
            .then(ClientCommandManager.argument("style", StringArgumentType.string())
                    .suggests((context, builder) -> class_2172.method_9265(Arrays.asList("literal", "string"), builder))
                    .executes(context -> {
                        printItemCmd(context);
                        return 1;
                    }));

    private static void printItemCmd(CommandContext<FabricClientCommandSource> context) {
        // A null permission result stops the command silently.
        if (Whitelist.permissionCheck(true) == null) return;

        class_310 client = class_310.method_1551();
        class_746 player = client.field_1724;
        // With no client player there is nothing to inspect, so the command returns without a
        // message.
        if (player == null) return;

        class_1799 itemStack = player.method_6047();
        // An empty stack is reported as an error instead of printing an empty frame.
        if (itemStack.method_7960()) {
            McUtils.sendError("Empty hand");
            return;
        }

        String style = StringArgumentType.getString(context, "style");
        // Only "string", in any letter case, selects raw output. Every other value, including
        // unknown ones, falls back to styled output.
        boolean toString = style.equalsIgnoreCase("string");

        class_2561 itemText = itemStack.method_7964();

        // An item without lore data prints no lore lines.
        class_9290 lore = itemStack.method_57353().method_57829(class_9334.field_49632);

        List<class_2561> loreList = lore == null ? List.of() : lore.comp_2401();

        class_2561 result = class_2561.method_43470("\n§2Your held item:§r");
        result = result.method_27661().method_27693("\n§7------------------------------");
        if (toString) {
            // toString prints the text object's internal representation, which is handy for
            // inspecting its structure.
            result = result.method_27661().method_27693("\n").method_27693(itemText.toString());
        } else {
            result = result.method_27661().method_27693("\n").method_10852(itemText);
        }

        // Lore lines follow the name in stored order and use the same style choice as the name.
        for (class_2561 line : loreList) {
            if (toString) {
                result = result.method_27661().method_27693("\n").method_27693(line.toString());
            } else {
                result = result.method_27661().method_27693("\n").method_10852(line);
            }
        }

        result = result.method_27661().method_27693("\n§7------------------------------");
        // The message is added to the player's chat with false as the second argument.
        player.method_7353(result, false);
    }
}
