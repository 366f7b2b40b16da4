/*
 * Gives the hidden emoji command two entry points. The bare command prints page 1, and the page
 * argument prints the page it names. Both go through one helper that prints a titled page of the
 * emoji list.
 */
package com.welraro.command.commands;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.welraro.command.WynnCommand;
import com.welraro.core.manager.Managers;
import com.welraro.util.text.TextBlock;
import com.welraro.util.text.TextEnumerator;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;

public class EmojisCommand {
    /**
     * Hidden paged list of the chat emojis EmojiManager holds; the bare command shows page 1, and
     * the page links go back through "wmemoji".
     */
    public static final WynnCommand COMMAND = WynnCommand.of("wmemoji")
            .hide()
            .aliases("emojis", "wmemojis")
            .description("Shows the emoji list")
            .executes(context -> {
                emojiList(1);
                return 1;
            })
            .then(ClientCommandManager.argument("page", IntegerArgumentType.integer(1))
                    .executes(context -> {
                        emojiList(IntegerArgumentType.getInteger(context, "page"));
                        return 1;
                    }));

    private static void emojiList(int page) {
        // The enumerator gets the list size, the command name used in its page links, and getList
        // by reference.
        TextEnumerator.of(Managers.emoji.getListSize(), "wmemoji", Managers.emoji::getList)
                .title(new TextBlock().addTitle("§a§l§nWelraro Emojis"))
                .print(page);
    }
}
