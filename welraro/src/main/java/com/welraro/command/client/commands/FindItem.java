/*
 * Searches the Wynncraft item database by name and prints the matching item tooltips as a paged
 * list. The query is read on WynnCommand's executor. A trailing number in the query is split off
 * as the page. Names are compared with whitespace removed and lowercased, and results are ordered
 * exact matches first, then prefix matches, then substring matches.
 */
package com.welraro.command.client.commands;

import com.llamalad7.mixinextras.lib.apache.commons.tuple.Pair;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.welraro.command.WynnCommand;
import com.welraro.constant.ColorInteger;
import com.welraro.util.text.TextBlock;
import com.welraro.util.text.TextEnumerator;
import com.welraro.util.text.WynnCharacter;
import com.welraro.util.wynncraft.item.map.WynncraftItemDatabase;
import com.welraro.util.wynncraft.item.type.AbstractWynncraftItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.minecraft.class_2561;

@Environment(EnvType.CLIENT)
public class FindItem {
    public static final WynnCommand COMMAND = WynnCommand.of("finditem")
            .description("Find and show a list of Wynncraft Items")
            .then(ClientCommandManager.argument("query", StringArgumentType.greedyString())
                    .executes(context -> {
                        // The search runs on the shared executor rather than inside the command
                        // callback, and the callback returns 0 without waiting for it.
                        WynnCommand.executor.submit(() -> {
                            String item = StringArgumentType.getString(context, "query");
                            find(item);
                        });
                        return 0;
                    }));

    private static void find(String input) {
        // For example "Warp 2" gives item "Warp" and page 2, and "Nova Scythe" gives the whole
        // text and page 1.
        Pair<String, Integer> pair = splitInput(input);
        String item = pair.getLeft();
        int page = pair.getRight();

        // Exact matches go straight into items. Prefix and substring matches wait in high and low
        // so they can be appended after them.
        List<class_2561> items = new ArrayList<>();
        List<class_2561> low = new ArrayList<>();
        List<class_2561> high = new ArrayList<>();

        Map<String, AbstractWynncraftItem> map = WynncraftItemDatabase.getMap();
        // Whitespace removal and lowercasing make "warp gate" and "WarpGate" compare equal. A
        // normalized query of "" is a prefix of every key, so all remaining items land in high.
        String normalizedItem = item.replaceAll("\\s+","").toLowerCase();

        // Within each bucket the order follows the map's key iteration order.
        for (String key : map.keySet()) {
            String normalizedKey = key.replaceAll("\\s+","").toLowerCase();
            // The branches are exclusive, so a key matches at most one bucket. For query "warp",
            // key "Warp" is exact, "Warpgate" is a prefix and "Stormwarp" is a substring match.
            if (normalizedKey.equals(normalizedItem)) {
                items.add(map.get(key).getTooltip());

            } else if (normalizedKey.startsWith(normalizedItem)) {
                high.add(map.get(key).getTooltip());
            } else if (normalizedKey.contains(normalizedItem)) {
                low.add(map.get(key).getTooltip());
            }
        }

        items.addAll(high);
        items.addAll(low);

        TextBlock block = new TextBlock().fromList(items);
        // The navigation base includes the query without the page, so later pages repeat the same
        // search.
        TextEnumerator.of(block.size(), "finditem " + item, block::subBlock)
                .title(new TextBlock()
                        .addTitle(class_2561.method_43473()
                                .method_10852(class_2561.method_43470("Finding Wynncraft Item: ")
                                        .method_54663(ColorInteger.GREEN)
                                        .method_27694(style -> style.method_10982(true)))
                                .method_10852(class_2561.method_43470(item)
                                        .method_54663(ColorInteger.AQUA)
                                        .method_27694(style -> style.method_30938(true))))
                        .addTitle(WynnCharacter.basicWynnChar("HOVER TO VIEW STATS OR ROLLS", ColorInteger.GRAY))
                )
                .print(page);
    }

    /**
     * Splits input at its last space. The part after it becomes the page only if it parses as an
     * int, which includes values such as 0 or -1.
     */
    private static Pair<String, Integer> splitInput(String input) {
        int lastSpace = input.lastIndexOf(" ");
        // With no space the whole input is the item name and the page defaults to 1.
        if (lastSpace == -1) {
            return Pair.of(input, 1);
        }

        String firstPart = input.substring(0, lastSpace);
        String secondPart = input.substring(lastSpace + 1);

        try {
            int number = Integer.parseInt(secondPart);
            return Pair.of(firstPart, number);
        } catch (NumberFormatException e) {
            // A non-numeric last word belongs to the name, so the untouched input is kept.
            return Pair.of(input, 1);
        }
    }

}
