package com.welraro.command.suggestion;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.welraro.command.WynnCommand;

import java.util.concurrent.CompletableFuture;

import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.class_2172;

/**
 * Suggests player names for a name argument: the players in the tab list and the names looked up
 * before, kept in WynnCommand's shared list.
 */
public class PlayerSuggestionProvider implements SuggestionProvider<FabricClientCommandSource> {

    @Override
    public CompletableFuture<Suggestions> getSuggestions(CommandContext<FabricClientCommandSource> context, SuggestionsBuilder builder) {
        // The list is fetched from WynnCommand on every request, so names cached earlier show up
        // right away.
        return class_2172.method_9265(WynnCommand.getPlayerList(context), builder);
    }

    /**
     * Remembers a name that was looked up, so it is suggested even when that player is not online.
     */
    public static void cachePlayerName(String name) {
        // The list is static and shared, so a name added here is offered by every command that
        // uses this provider.
        WynnCommand.suggestPlayerList.add(name);
    }
}
