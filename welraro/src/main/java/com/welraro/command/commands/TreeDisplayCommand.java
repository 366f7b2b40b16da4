/*
 * Defines a client-side /tree command (alias ability) that shows a character's ability tree in
 * chat. The two-argument form re-sends itself with page 1, and the three-argument form hands off
 * to treeCommand on a background task. treeCommand looks up the player, builds a PlayerTree and a
 * coloured title, then prints either all seven tree pages in one block or a single page through
 * TextEnumerator, depending on Config.abilityTreeFull.
 */
package com.welraro.command.commands;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.welraro.command.WynnCommand;
import com.welraro.config.Config;
import com.welraro.constant.ColorInteger;
import com.welraro.constant.Constants;
import com.welraro.util.general.McUtils;
import com.welraro.util.player.MinecraftPlayer;
import com.welraro.util.player.WynncraftPlayer;
import com.welraro.util.text.TextBlock;
import com.welraro.util.text.TextEnumerator;
import com.welraro.wynncraft.abilitytree.tree.trees.PlayerTree;

import java.util.concurrent.CompletableFuture;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.minecraft.class_2561;

/**
 * /tree &lt;playerUuid&gt; &lt;characterUuid&gt; [page]
 * displays the ability tree of the given character
 */
@Environment(value = EnvType.CLIENT)
public class TreeDisplayCommand {
    public static final WynnCommand COMMAND = WynnCommand.of("tree").hide()
            .aliases("ability")
            .then(
                ClientCommandManager.argument("playerUuid", StringArgumentType.string())
                    .then(
                        ClientCommandManager.argument("characterUuid", StringArgumentType.string()).executes(
                            context->{
                                String playerName = StringArgumentType.getString(context, "playerUuid");
                                String characterUuid = StringArgumentType.getString(context, "characterUuid");
                                // Without a page argument, the command re-issues itself with page
                                // 1 so that only the three-argument branch does the real work.
                                McUtils.sendCommand(String.format("tree %s %s 1", playerName, characterUuid));
                                return 0;
                            }
                        ).then(ClientCommandManager.argument("page", IntegerArgumentType.integer()).executes(context->{
                            String playerName = StringArgumentType.getString(context, "playerUuid");
                            String characterUuid = StringArgumentType.getString(context, "characterUuid");
                            int page = IntegerArgumentType.getInteger(context, "page");
                            // CompletableFuture.supplyAsync runs the lookup and page building off
                            // the thread that executed the command, so this branch returns 0
                            // before any output is produced.
                            CompletableFuture.supplyAsync(()->{treeCommand(playerName, characterUuid, page); return null;});
                            return 0;
                        }))
                    )
            );
    /**
     * Any exception thrown while resolving the player, character or pages is caught below and
     * shown as a chat error, so the async task does not end with an unreported failure.
     */
    private static void treeCommand(String playerUuid, String characterUuid, int page) {
        try {
            MinecraftPlayer player = MinecraftPlayer.fromUuid(playerUuid);
            // An unknown player UUID stops here with an error, before any tree or title is built.
            if(player == null) {
                McUtils.sendError("Invalid Player Uuid");
                return;
            }
            WynncraftPlayer wynncraftPlayer = player.getWynncraftPlayer();
            PlayerTree tree = PlayerTree.of(wynncraftPlayer, characterUuid);
            // The title reads "Ability Tree of " in dark green, then the player's name in aqua,
            // then the character's display name. The name is gold when characterUuid is the active
            // character and yellow otherwise.
            class_2561 title = class_2561.method_43470("Ability Tree of ").method_54663(ColorInteger.DARK_GREEN).method_10852(class_2561.method_43470(player.getName() + "'s ").method_54663(ColorInteger.AQUA))
                    .method_10852(wynncraftPlayer.getInfo().getCharacterData(characterUuid).getCharacterDisplayName().method_27661().method_54663(characterUuid.equals(wynncraftPlayer.getInfo().getActiveCharacter()) ? ColorInteger.GOLD : ColorInteger.YELLOW));
            if (Config.abilityTreeFull) {
                TextBlock block = new TextBlock();
                block.addLine().addTitle(title).addLine(Constants.DEFAULT_SEPARATOR).centralizeTitle();
                // Full mode joins pages "1" through "7" under one title and separator, so the page
                // argument is not used.
                for (int x = 1; x < 8; x++) {
                    TextBlock pageBlock = tree.buildPage("" + x);
                    block.appendBlock(pageBlock);
                }
                block.addLine(Constants.DEFAULT_SEPARATOR).sendChat();
            } else {
                // The enumerator is given 7 entries and the "tree <player> <character>" command
                // text. The lambda ignores start and builds the tree page named by end, and
                // print(page) shows the requested page.
                TextEnumerator.of(7, String.format("tree %s %s", playerUuid, characterUuid), (start, end) -> tree.buildPage("" + end))
                        .linesPerPage(1).title(new TextBlock().addLine().addTitle(title))
                        .print(page);
            }
        }catch (Exception e){
            McUtils.sendError(e.getLocalizedMessage());
            e.printStackTrace();
        }
    }
}
