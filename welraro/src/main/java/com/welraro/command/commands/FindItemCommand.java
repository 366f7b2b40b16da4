/*
 * Implements the "finditem" client command. The query is split into a search text and an optional
 * trailing page number. Every key in the item database is then matched after whitespace removal
 * and lowercasing. The matching items' tooltips are listed with exact matches first, then prefix
 * matches, then substring matches, and the list is paged and printed with a styled title on the
 * client thread.
 */
package com.welraro.command.commands;

import com.llamalad7.mixinextras.lib.apache.commons.tuple.Pair;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.welraro.command.WynnCommand;
import com.welraro.constant.ColorInteger;
import com.welraro.util.general.McUtils;
import com.welraro.util.text.TextBlock;
import com.welraro.util.text.TextEnumerator;
import com.welraro.util.text.WynnCharacter;
import com.welraro.wynncraft.item.map.WynncraftItemDatabase;
import com.welraro.wynncraft.item.type.WrappedWynnItemData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.minecraft.class_2561;

public class FindItemCommand {
    public static final WynnCommand COMMAND = WynnCommand.of("finditem")
            .description("Find and show a list of Wynncraft Items")
            .then(ClientCommandManager.argument("query", StringArgumentType.greedyString())
                    .executes(context -> {
                        // Matching runs on the command executor; only the printing is passed back
                        // to the client thread through execute at the end of find.
                        WynnCommand.executor.submit(() -> {
                            String item = StringArgumentType.getString(context, "query");
                            find(item);
                        });
                        return 0;
                    }));

    private static void find(String input) {
        Pair<String, Integer> pair = splitInput(input);
        String item = pair.getLeft();
        int page = pair.getRight();

        List<class_2561> items = new ArrayList<>();
        List<class_2561> low = new ArrayList<>();
        List<class_2561> high = new ArrayList<>();
        Map<String, WrappedWynnItemData> map = WynncraftItemDatabase.getMap();

        // Whitespace is stripped and case is lowered on both the query and the keys, so a query
        // "Ab c" equals a key "abc".
        String normalizedItem = item.replaceAll("\\s+", "").toLowerCase();

        for (String key : map.keySet()) {
            String normalizedKey = key.replaceAll("\\s+", "").toLowerCase();
            // Each key lands in exactly one tier, checked from strongest to weakest; within a
            // tier, order follows the map's key iteration order.
            if (normalizedKey.equals(normalizedItem))
                items.add(map.get(key).getTooltip());
            else if (normalizedKey.startsWith(normalizedItem))
                high.add(map.get(key).getTooltip());
            else if (normalizedKey.contains(normalizedItem))
                low.add(map.get(key).getTooltip());
        }

        items.addAll(high);
        items.addAll(low);
        TextBlock block = new TextBlock().appendList(items);

        McUtils.getMinecraft().execute(() ->
                TextEnumerator.of(block.size(), "finditem " + item, block::subBlock)
                        .title(new TextBlock()
                                .addTitle(class_2561.method_43473()
                                        .method_10852(class_2561.method_43470("Finding Wynncraft Item: ").method_54663(ColorInteger.GREEN)
                                                .method_27694(style -> style.method_10982(true)))
                                        .method_10852(class_2561.method_43470(item).method_54663(ColorInteger.AQUA)
                                                .method_27694(style -> style.method_30938(true))))
                                .addTitle(WynnCharacter.basicWynnChar("HOVER TO VIEW STATS OR ROLLS", ColorInteger.GRAY))
                        ).print(page)
        );
    }

    /**
     * The last space-separated token is treated as a page number only if it parses as an integer:
     * "dagger 3" gives ("dagger", 3), "long dagger" gives ("long dagger", 1), and input with no
     * space gives page 1.
     */
    private static Pair<String, Integer> splitInput(String input) {
        int lastSpace = input.lastIndexOf(" ");
        if (lastSpace == -1)
            return Pair.of(input, 1);

        String firstPart = input.substring(0, lastSpace);
        String secondPart = input.substring(lastSpace + 1);

        try {
            int number = Integer.parseInt(secondPart);
            return Pair.of(firstPart, number);
        } catch (NumberFormatException e) {
            return Pair.of(input, 1);
        }
    }
}
