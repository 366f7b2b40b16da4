/*
 * Lists the chat emojis in pages. Running the command with no page re-sends it as "wmemoji 1", so
 * every listing goes through the page branch. That branch parses the page and hands it to
 * TextEnumerator together with the emoji count and an entry supplier.
 */
package com.welraro.command.client.commands;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.welraro.command.WynnCommand;
import com.welraro.util.general.McUtils;
import com.welraro.util.text.TextBlock;
import com.welraro.util.text.TextEnumerator;
import com.welraro.util.text.emoji.WelraroChatEmoji;

import java.util.Arrays;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.minecraft.class_2172;

@Environment(EnvType.CLIENT)
public class EmojisCommand {

    public static final WynnCommand COMMAND = WynnCommand.of("wmemoji")
            .hide()
            .aliases("emojis", "wmemojis")
            .executes(context -> {
                // Re-dispatching the command with page 1 keeps a single code path for printing.
                McUtils.sendCommand("wmemoji 1");
                return 1;
            })
            .then(ClientCommandManager.argument("page", StringArgumentType.string())
                    .suggests((context, builder) -> class_2172.method_9265(Arrays.asList("1"), builder))
                    .executes(context -> {
                        // The argument is a free string, so a non-numeric page makes parseInt
                        // throw NumberFormatException.
                        int page = Integer.parseInt(StringArgumentType.getString(context, "page"));
                        EmojisCommand.emojiList(page);
                        return 1;
                    }));

    private static void emojiList(int page) {
        // TextEnumerator gets the total entry count, the command base "wmemoji" and a method
        // reference that supplies entries, then prints the requested page.
        TextEnumerator.of(WelraroChatEmoji.getListSize(), "wmemoji", WelraroChatEmoji::getList)
                .title(new TextBlock().addTitle("§a§l§nWelraro Emojis"))
                .print(page);
    }
}
