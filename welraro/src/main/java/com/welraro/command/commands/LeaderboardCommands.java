/*
 * Provides the client-side /leaderboard command (alias /lb), which lists Wynncraft leaderboard
 * types, shows one leaderboard, and finds a player's positions, drawing each as paged, clickable
 * chat text. Branches without arguments re-send the command with page 1, and branches that carry a
 * page hand the work to WynnCommand.executor instead of running it inside the command callback.
 * Four CacheMap fields hold the fetched data: the type identifiers, each leaderboard's JSON, and
 * two per-player position lists. The build*Enum methods turn a page range into lines, and
 * processLeaderboardSubnode and findDifference draw each entry's badge, crown and rank change.
 */
package com.welraro.command.commands;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.welraro.WelraroClient;
import com.welraro.command.WynnCommand;
import com.welraro.command.WynnLiteralArgumentBuilder;
import com.welraro.config.Config;
import com.welraro.constant.ColorInteger;
import com.welraro.util.cache.CacheMap;
import com.welraro.util.cache.CacheType;
import com.welraro.util.general.MapUtils;
import com.welraro.util.general.McUtils;
import com.welraro.util.general.GeneralUtils;
import com.welraro.util.player.MinecraftPlayer;
import com.welraro.util.player.WynncraftPlayer;
import com.welraro.util.request.Request;
import com.welraro.util.text.ColorUtils;
import com.welraro.util.text.TextBlock;
import com.welraro.util.text.TextEnumerator;
import com.welraro.util.text.WynnCharacter;
import com.welraro.util.text.LegacyBadge;
import com.welraro.util.text.decomposer;
import com.welraro.util.welraro.Whitelist;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.class_2172;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_5250;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Only static members, and only on the client side, so the command tree and caches are shared by
 * every invocation.
 */
@Environment(EnvType.CLIENT)
public class LeaderboardCommands {
    /**
     * Brigadier tree for the command. Each branch missing its trailing arguments re-dispatches
     * itself through McUtils.sendCommand with the defaults filled in, so the real work is done
     * only in the fully specified executes blocks.
     */
    public static final WynnCommand COMMAND = WynnCommand.of("leaderboard")
            .description("Shows a selection of wynncraft leaderboards to choose and view")
            .aliases("lb")
            .executes(context -> {
                // Without arguments, re-send as the first page of the type list so the page branch
                // does the rendering.
                McUtils.sendCommand("leaderboard page 1");
                return 1;
            })
            .then(WynnLiteralArgumentBuilder.literal("page").hide()
                    .description("description for lb page")
                    .executes(context -> {
                        McUtils.sendCommand("leaderboard page 1");
                        return 1;
                    }).then(ClientCommandManager.argument("page", StringArgumentType.string())
                            .suggests((context, builder) -> class_2172.method_9265(Arrays.asList("1"), builder))
                            .executes(context -> {
                                // Rendering fetches remote data, so it is queued on the shared
                                // executor and the command returns 1 at once.
                                WynnCommand.executor.submit(() -> {
                                    try {
                                        wynnLeadOptions(context);
                                    } catch (IOException e) {
                                        // A Runnable cannot throw a checked exception, so the
                                        // IOException is rethrown unchecked inside the task.
                                        throw new RuntimeException(e);
                                    }
                                });
                                return 1;
                            })))
            .then(WynnLiteralArgumentBuilder.literal("sub").hide()
                    .description("description for sub")
                    .executes(context -> {
                        McUtils.sendCommand("leaderboard page 1");
                        return 1;
                    })
                    .then(ClientCommandManager.argument("leaderboard", StringArgumentType.string())
                            .suggests((context, builder) -> class_2172.method_9265(Arrays.asList(""), builder))
                            .executes(context -> {
                                // With a leaderboard but no page, re-send with page 1 so the fully
                                // specified branch below renders it.
                                String lead = StringArgumentType.getString(context, "leaderboard");
                                McUtils.sendCommand("leaderboard sub " + lead + " 1");
                                return 1;
                            }).then(ClientCommandManager.argument("page", StringArgumentType.string())
                                    .suggests((context, builder) -> class_2172.method_9265(Arrays.asList("1"), builder))
                                    .executes(context -> {
                                        WynnCommand.executor.submit(() -> {
                                            try {
                                                wynnSublead(context);
                                            } catch (IOException e) {
                                                throw new RuntimeException(e);
                                            }
                                        });
                                        return 1;
                                    })
                            )))
            .then(WynnLiteralArgumentBuilder.literal("find")
                    .description("Find all positions of a player on the wynncraft leaderboard")
                    .executes(context -> {
                        // Without a player name, look up the client's own player.
                        McUtils.sendCommand("lb find %s 1", WelraroClient.clientPlayerName);
                        return 1;
                    })
                    .then(ClientCommandManager.argument("player_name", StringArgumentType.string())
                            .suggests((context, builder) -> class_2172.method_9265(WynnCommand.getPlayerList(context), builder))
                            .executes(context -> {
                                String playerName = StringArgumentType.getString(context, "player_name");
                                McUtils.sendCommand("lb find %s 1", playerName);
                                return 1;
                            })
                            .then(ClientCommandManager.argument("page", StringArgumentType.string())
                                    .suggests((context, builder) -> class_2172.method_9265(Arrays.asList("1"), builder))
                                    .executes(context -> {
                                        WynnCommand.executor.submit(() -> {
                                            // false selects the quick lookup built from the
                                            // player's own ranking data (playerLbCacheMap).
                                            findPlayerInLeaderboard(context, false);
                                        });
                                        return 1;
                                    })
                            )))
            .then(WynnLiteralArgumentBuilder.literal("top")
                    .description("Find top 100 positions and the position's detail of a player on the wynncraft leaderboard")
                    .executes(context -> {
                        // Same default as find, but this branch uses the detailed lookup.
                        McUtils.sendCommand("lb top %s 1", WelraroClient.clientPlayerName);
                        return 1;
                    })
                    .then(ClientCommandManager.argument("player_name", StringArgumentType.string())
                            .suggests((context, builder) -> class_2172.method_9265(WynnCommand.getPlayerList(context), builder))
                            .executes(context -> {
                                String playerName = StringArgumentType.getString(context, "player_name");
                                McUtils.sendCommand("lb top %s 1", playerName);
                                return 1;
                            })
                            .then(ClientCommandManager.argument("page", StringArgumentType.string())
                                    .suggests((context, builder) -> class_2172.method_9265(Arrays.asList("1"), builder))
                                    .executes(context -> {
                                        WynnCommand.executor.submit(() -> {
                                            // true selects playerLbDetailCacheMap, which scans
                                            // every non-guild leaderboard for the player.
                                            findPlayerInLeaderboard(context, true);
                                        });
                                        return 1;
                                    })
                            ))
            )
            .then(WynnLiteralArgumentBuilder.literal("favourite")
                    .description("test")
                    .then(WynnLiteralArgumentBuilder.literal("add").hide()
                            .description("description for lb fav add")
                            .then(ClientCommandManager.argument("id", StringArgumentType.string())
                                    .executes(context -> {
                                        // These subcommands are the click targets of the star
                                        // shown beside each type in the type list.
                                        WynnCommand.executor.submit(() -> {
                                            try {
                                                leaderboardFavourite(context, true);
                                            } catch (IOException e) {
                                                throw new RuntimeException(e);
                                            }
                                        });
                                        return 1;
                                    })))
                    .then(WynnLiteralArgumentBuilder.literal("remove").hide()
                            .description("description for lb fav remove")
                            .then(ClientCommandManager.argument("id", StringArgumentType.string())
                                    .executes(context -> {
                                        WynnCommand.executor.submit(() -> {
                                            try {
                                                leaderboardFavourite(context, false);
                                            } catch (IOException e) {
                                                throw new RuntimeException(e);
                                            }
                                        });
                                        return 1;
                                    })))
            );

    /**
     * Leaderboard type identifiers. The fetch ignores its key, and every caller in this file uses
     * "default". The endpoint's JSON array is converted to a String[] and then wrapped as a
     * fixed-size list. It is cached as PERMANENT, so the type list is fetched once and then
     * reused.
     */
    public static CacheMap<String, List<String>> leaderboardTypes = CacheMap.<String, List<String>>of("leaderboard", CacheType.PERMANENT).fetchFunction(key -> {
        JsonNode optionNode = GeneralUtils.requestAPI("https://api.wynncraft.com/v3/leaderboards/types");
        try {
            return Arrays.asList(new ObjectMapper().treeToValue(optionNode, String[].class));
        } catch (JsonProcessingException e) {
            throw new RuntimeException(e);
        }
    });

    /**
     * Full JSON for one leaderboard, keyed by its type identifier, which is appended to the URL.
     * Entries expire after 120000 ms, which is two minutes.
     */
    public static CacheMap<String, JsonNode> leaderboardCacheMap = CacheMap.<String, JsonNode>of("leaderboard", CacheType.EXPIRE).fetchFunctionWithExpiration(key -> {
        Request request = Request.of("https://api.wynncraft.com/v3/leaderboards/" + key);
        return request.processWynnNodeJackson2();
    }).expire(120000L);

    /**
     * Detailed positions of a player, keyed by player name. Every non-guild leaderboard is scanned
     * for entries whose name matches the key, ignoring case, and the result holds one pair of
     * position and entry per match. A player holding 3rd on one board and 40th on another yields
     * [(3, …), (40, …)]. Entries expire after 60000 ms.
     */
    public static CacheMap<String, List<Pair<Integer, JsonNode>>> playerLbDetailCacheMap = CacheMap.<String, List<Pair<Integer, JsonNode>>>of("playerLbDetail", CacheType.EXPIRE).fetchFunction(key -> {
        List<Pair<Integer, JsonNode>> list = Collections.synchronizedList(new ArrayList<>());
        // Each fetch creates its own cached thread pool, used only for the warm-up calls below.
        ExecutorService executor = Executors.newCachedThreadPool();

        // warm up the non-guild leaderboard caches in parallel
        for (String lb : LeaderboardCommands.leaderboardTypes.get("default")) {
            // Boards whose identifier contains "guild" or "Guild" are skipped both here and in the
            // read loop below, so only player boards are searched.
            if (lb.contains("guild") || lb.contains("Guild")) {
                continue;
            }
            // The warm-up futures are not awaited, so the leaderboard fetches can overlap while
            // the loop below reads each board in turn.
            CompletableFuture.supplyAsync(() -> {
                LeaderboardCommands.leaderboardCacheMap.getInstant(lb);
                return null;
            }, executor);
        }

        for (String lb : LeaderboardCommands.leaderboardTypes.get("default")) {
            if (lb.contains("guild") || lb.contains("Guild")) {
                continue;
            }
            JsonNode leaderboardNode = LeaderboardCommands.leaderboardCacheMap.getInstant(lb);
            // Each field of a leaderboard node maps a position, stored as a numeric string key, to
            // that entry's data.
            Iterator<Map.Entry<String, JsonNode>> fields = leaderboardNode.fields();
            while (fields.hasNext()) {
                Map.Entry<String, JsonNode> entry = fields.next();
                // Entries without a name field are skipped, and the comparison ignores case.
                if (entry.getValue().get("name") != null && entry.getValue().get("name").asText().equalsIgnoreCase(key)) {
                    JsonNode subNode = entry.getValue();
                    // The entry is tagged with its source board so the detailed listing can print
                    // the board name in its badge.
                    subNode = MapUtils.addToJsonNode(subNode, "leaderboardName", lb);
                    // The field key is parsed as the position. A non-numeric key would throw
                    // NumberFormatException.
                    list.add(Pair.of(Integer.parseInt(entry.getKey()), subNode));
                }
            }
        }
        // sort by key
        list.sort(Comparator.comparing(Pair::getKey));
        // Sorting by position puts the player's best placements first, whichever board they come
        // from.
        return list;
    }).expire(60000L);

    /**
     * Quick positions of a player, keyed by name, taken from the player's own API data rather than
     * from every leaderboard. Entries expire after 60000 ms. It returns null when the player data
     * has no ranking object, and findPlayerInLeaderboard then stops without printing anything.
     */
    public static CacheMap<String, List<Pair<Integer, JsonNode>>> playerLbCacheMap = CacheMap.<String, List<Pair<Integer, JsonNode>>>of("playerLbFind", CacheType.EXPIRE).fetchFunction(playerName -> {
        WynncraftPlayer wynnPlayer = MinecraftPlayer.of(playerName).getWynncraftPlayer();
        // getInfo is called before getRawNode so that the raw node holds the fetched player data.
        wynnPlayer.getInfo();
        JsonNode wynnPlayerNode = wynnPlayer.getRawNode();
        if (!wynnPlayerNode.at("/ranking").isMissingNode()){
            JsonNode rankingNode = wynnPlayerNode.at("/ranking");
            JsonNode previousRankingNode = null;
            if (!wynnPlayerNode.at("/previousRanking").isMissingNode()){
                previousRankingNode = wynnPlayerNode.at("/previousRanking");
            }
            List<Pair<Integer, JsonNode>> list = new ArrayList<>();
            Iterator<Map.Entry<String, JsonNode>> fields = rankingNode.fields();
            // if rankingNode is empty (empty {} json objects), then use previousRankingNode
            if(!fields.hasNext() && previousRankingNode != null){
                fields = previousRankingNode.fields();
            }
            while (fields.hasNext()) {
                Map.Entry<String, JsonNode> entry = fields.next();
                // previousRanking is set to the board's earlier position when one exists.
                // Otherwise it is set to the current position, so findDifference reports no
                // change. With ranking {lbA: 12} and previousRanking {lbA: 15}, this builds (12,
                // {previousRanking: 15, leaderboardName: "lbA"}).
                JsonNode node = MapUtils.createJsonNode(
                        "previousRanking",
                        previousRankingNode == null ? entry.getValue().asInt() :
                                !wynnPlayerNode.at("/previousRanking").at("/"+entry.getKey()).isMissingNode() ?
                                        wynnPlayerNode.at("/previousRanking").at("/"+entry.getKey()).asInt() :
                                        entry.getValue().asInt(),
                        "leaderboardName",
                        entry.getKey()
                );
                // Here the field key is the board name and the value is the position, the reverse
                // of the layout used in playerLbDetailCacheMap.
                list.add(Pair.of(entry.getValue().asInt(), node));
            }
            // sort by key
            list.sort(Comparator.comparing(Pair::getLeft));
            return list;
        }
        return null;
    }).expire(60000L);

    /**
     * Renders one page of the clickable type list. A null result from the whitelist check ends the
     * command silently.
     */
    private static void wynnLeadOptions(CommandContext<FabricClientCommandSource> context) throws IOException {
        if (Whitelist.permissionCheck(true) == null) return;
        // A non-numeric page argument throws NumberFormatException inside the executor task.
        int page = Integer.parseInt(StringArgumentType.getString(context, "page"));
        // The total is the number of types. The map built below holds each type exactly once, so
        // every index below that total is valid.
        TextEnumerator.of(leaderboardTypes.get("default").size(), "leaderboard page", (start, end) ->
                buildLeaderboardEnum(start, end, new LinkedHashMap<>() {{
                    // Insertion order puts favourites first, in their saved order, then all other
                    // types. Saved favourites that are no longer valid types are left out.
                    // Favourites map to true, which lights their star.
                    Config.lbTypeFavoriteList.forEach(value -> {
                        if (leaderboardTypes.get("default").contains(value)) {
                            put(value, true);
                        }
                    });
                    leaderboardTypes.get("default").forEach(value -> {
                        if (!containsKey(value)) {
                            put(value, false);
                        }
                    });
                }})).title(new TextBlock().addLine()
                .addTitle("§e§l§nWynncraft Leaderboards")
                .addTitle(WynnCharacter.basicWynnChar("Choose & click a leaderboard", ColorInteger.GRAY))
                .addTitle(WynnCharacter.basicWynnChar("Click ⭐ §8to favourite", ColorInteger.DARK_GRAY))
        ).print(page);
    }


    /**
     * Builds the rows from index start up to, but not including, end. Each row is a star that
     * toggles the favourite, then a badge that opens that leaderboard. Row colors run from a
     * random color to a variant of it.
     */
    private static TextBlock buildLeaderboardEnum(int start, int end, LinkedHashMap<String, Boolean> leaderboardMap) {
        TextBlock block = new TextBlock();
        int firstColor = ColorUtils.getRandomColor();
        Random random = new Random();
        // nextInt(41) gives 0 to 40, so the variant factor is 0.25 to 0.65, for example (25 + 10)
        // / 100 = 0.35.
        int secondColor = ColorUtils.getColorVariant(firstColor, (25 + random.nextInt(41)) / 100.0f);

        int count = 0;
        for (int i = start; i < end; i++) {
            // The key set is copied into a list so the map's insertion order can be read by index.
            String key = new ArrayList<>(leaderboardMap.keySet()).get(i);
            // The gradient fraction runs from 0 on the first row to 1 on the last.
            int backgroundColor = ColorUtils.colorGradient(firstColor, secondColor, (float) count / Math.max(1, (end - start - 1)));
            count++;

            ArrayList<ArrayList<Object>> textLst = new ArrayList<>();
            // The badge is given as segments of text, background color and text color. The first
            // segment here is the "default" marker in the row color, and the second is the label,
            // drawn in a contrasting color.
            textLst.add(new ArrayList<>(Arrays.asList("default", backgroundColor, backgroundColor)));
            textLst.add(new ArrayList<>(Arrays.asList(GeneralUtils.splitObjectIdentifier(key).toUpperCase(), backgroundColor, ColorUtils.getContrastColor(backgroundColor))));
            class_2561 badgeComponent = LegacyBadge.badgeGenerate(textLst);

            // The star is gold for a favourite and gray otherwise, and the click runs remove or
            // add to match.
            boolean favourite = leaderboardMap.get(key);
            class_5250 favText = class_2561.method_43470((favourite ? "§6" : "§7") + "⭐ ")
                    .method_27694(style -> style.method_10949(new class_2568(
                            class_2568.class_5247.field_24342,
                            class_2561.method_43470(favourite ? "§cClick to remove from favourite" : "§aClick to add to favourite")
                    ))).method_27694(style -> style.method_10958(new class_2558(
                            class_2558.class_2559.field_11750,
                            "/leaderboard favourite " + (favourite ? "remove" : "add") + " " + key
                    )));

            // The badge is copied before the hover and click styles are attached. The hover text
            // is a second copy with the identifier appended, and the click opens page 1 of that
            // leaderboard.
            block.addLine(favText.method_10852(badgeComponent.method_27661().method_27694(style -> style.method_10949(new class_2568(
                    class_2568.class_5247.field_24342,
                    badgeComponent.method_27661().method_27693(
                            "\n§7Object Identifier: §f" + key + "\n§aClick to view leaderboard!")
            ))).method_27694(style -> style.method_10958(new class_2558(
                    class_2558.class_2559.field_11750,
                    "/lb sub " + key + " 1"
            )))));
        }
        return block;
    }

    /**
     * Renders one page of a single leaderboard. The total is the number of fields in the cached
     * board node, so each position is one line.
     */
    public static void wynnSublead(CommandContext<FabricClientCommandSource> context) throws IOException {
        if (Whitelist.permissionCheck(true) == null) return;
        String lead = StringArgumentType.getString(context, "leaderboard");
        int page = Integer.parseInt(StringArgumentType.getString(context, "page"));
        // The page builder reads the board from the cache again, so within the two-minute expiry
        // it sees the same node that gave the total.
        TextEnumerator.of(leaderboardCacheMap.getInstant(lead).size(), "leaderboard sub " + lead,
                (start, end) -> buildSubLeaderboardEnum(start, end, leaderboardCacheMap.getInstant(lead))
        ).title(new TextBlock().addLine()
                .addTitle("§b§l§n" + GeneralUtils.capitalize(GeneralUtils.splitObjectIdentifier(lead)) + " Leaderboard")
                .addTitle(WynnCharacter.basicWynnChar("Hover to view details", ColorInteger.GRAY))
        ).print(page);
    }

    /**
     * Turns indices start up to end of a board node into entry lines. The lines show score, player
     * name and rank change, but not the board name, which is already in the title.
     */
    public static TextBlock buildSubLeaderboardEnum(int start, int end, JsonNode rootNode) {
        TextBlock block = new TextBlock();
        int firstColor = ColorUtils.getRandomColor();
        Random random = new Random();
        int secondColor = ColorUtils.getColorVariant(firstColor, (25 + random.nextInt(41)) / 100.0f);
        int count = 0;
        for (int i = start; i < end; i++) {
            String key = MapUtils.getNodeKey(rootNode, i);
            // Indices with no key are skipped before count advances, so the gradient steps only
            // over rows that have a key.
            if (key == null) {
                continue;
            }
            // The fraction follows the same 0-to-1 gradient as the type list, with the same
            // divide-by-zero guard.
            int backgroundColor = ColorUtils.colorGradient(firstColor, secondColor, (float) count / Math.max(1, (end - start - 1)));
            count++;
            JsonNode node = rootNode.get(key);
            if (node.isMissingNode()) {
                continue;
            }
            block.addLine(processLeaderboardSubnode(node, key, backgroundColor, false, true, true, true));
        }
        return block;
    }

    /**
     * Shared by find and top, with detailed choosing the data source. Any exception on the way,
     * such as an unknown player or a bad page number, is caught, shown in chat as an error, and
     * printed with its stack trace.
     */
    public static void findPlayerInLeaderboard(CommandContext<FabricClientCommandSource> context, boolean detailed) {
        if (Whitelist.permissionCheck(true) == null) return;
        try {
            MinecraftPlayer player = MinecraftPlayer.of(StringArgumentType.getString(context, "player_name"));
            // check and getInfo run first so that failures surface here, and getName then gives
            // the name used for both cache keys and the title.
            player.check();
            player.getWynncraftPlayer().getInfo();
            String playerName = player.getName();
            // The name is remembered so that later tab completion of player_name offers it.
            WynnCommand.suggestPlayerList.add(playerName);
            int page = Integer.parseInt(StringArgumentType.getString(context, "page"));
            List<Pair<Integer, JsonNode>> playerPosList = detailed ? findPlayerLbRecordsDetailed(playerName) : findPlayerLbRecords(playerName);
            // A null list comes only from the quick lookup, when the player data has no ranking
            // object.
            if (playerPosList == null) return;

            int recordSize = playerPosList.size();
            // The page builder looks up the same cache key as the list above, so the row count and
            // the rows come from the same cached list while it is fresh.
            TextEnumerator.of(recordSize, (detailed ? "lb top " : "lb find ") + playerName,
                    (start, end) -> buildPlayerPositionLbEnum(start, end, detailed ? playerLbDetailCacheMap.getInstant(playerName) : playerLbCacheMap.getInstant(playerName))
            ).title(new TextBlock().addLine()
                    .addTitle("§a§l§n" + playerName + "'s Leaderboard Positions")
                    .addTitle(
                            WynnCharacter.basicWynnChar("Found §f" + recordSize + " §7record" + (recordSize > 1 ? "s" : ""), ColorInteger.GRAY).method_27661()
                                    .method_10852(WynnCharacter.basicWynnChar(detailed ? "  Hover to view details" : "", ColorInteger.DARK_GRAY))
                    )
            ).print(page);
        } catch (Exception e) {
            McUtils.sendError(e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Renders one page of a player's (position, entry) pairs. Each line names the board and shows
     * the rank change, but not the player's name, which is already in the title.
     */
    public static TextBlock buildPlayerPositionLbEnum(int start, int end, List<Pair<Integer, JsonNode>> list) {
        TextBlock block = new TextBlock();
        int firstColor = ColorUtils.getRandomColor();
        Random random = new Random();
        int secondColor = ColorUtils.getColorVariant(firstColor, (25 + random.nextInt(41)) / 100.0f);
        int count = 0;
        for (int i = start; i < end; i++) {
            // The pair's key is the player's position on that board, and it becomes the badge
            // number and the crown choice.
            Integer key = list.get(i).getKey();
            int backgroundColor = ColorUtils.colorGradient(firstColor, secondColor, (float) count / Math.max(1, (end - start - 1)));
            count++;
            JsonNode node = list.get(i).getValue();
            if (node.isMissingNode()) {
                continue;
            }
            // The position becomes the badge key string, so findDifference compares it with the
            // entry's previousRanking.
            block.addLine(processLeaderboardSubnode(node, key + "", backgroundColor, true, true, false, true));
        }
        // An empty range, such as a player with no records, still prints a single placeholder
        // line.
        if (start >= end) {
            block.addLine("§c:/");
        }
        return block;
    }

    /**
     * Backs the star click targets. Each successful change is saved to the config right away, and
     * the type list is reopened at page 1 so the stars show the new state.
     */
    private static void leaderboardFavourite(CommandContext<FabricClientCommandSource> context, boolean isAdding) throws IOException {
        if (Whitelist.permissionCheck(true) == null) return;
        String id = StringArgumentType.getString(context, "id");
        if (isAdding) {
            // Only known types are accepted, and an identifier that is already a favourite is
            // rejected, so the list never holds duplicates.
            if (leaderboardTypes.get("default").contains(id) && !Config.lbTypeFavoriteList.contains(id)) {
                Config.lbTypeFavoriteList.add(id);
                Config.saveConfig();
                McUtils.sendCommand("leaderboard page 1");
            } else {
                McUtils.sendError("Invalid object identifier!");
            }
        } else {
            // Removing an identifier that is not present reports an error and leaves the config
            // unchanged.
            if (Config.lbTypeFavoriteList.contains(id)) {
                Config.lbTypeFavoriteList.remove(id);
                Config.saveConfig();
                McUtils.sendCommand("leaderboard page 1");
            } else {
                McUtils.sendError("Not in your favourite list!");
            }
        }
    }

    /**
     * The result is the cached detailed list, built by scanning every non-guild leaderboard on a
     * cache miss.
     */
    public static List<Pair<Integer, JsonNode>> findPlayerLbRecordsDetailed(String playerName) {
        return playerLbDetailCacheMap.getInstant(playerName);
    }

    /**
     * Can return null, which callers treat as no ranking data.
     */
    public static List<Pair<Integer, JsonNode>> findPlayerLbRecords(String playerName) {
        return playerLbCacheMap.getInstant(playerName);
    }

    /**
     * Builds one entry line: an optional crown, a badge reading "#key" plus optional board name
     * and score, then optionally the player's name and rank change. Hovering shows the whole line
     * again, followed by the node decomposed into text. Key "2" with score 500 gives a gold crown
     * and "#2 | 500".
     */
    public static class_2561 processLeaderboardSubnode(JsonNode node, String key, int backgroundColor, boolean showLbName, boolean showScore, boolean showName, boolean showDifference) {
        class_5250 title = class_2561.method_43473();

        // Crowns match the key string exactly: gold for 1 to 3, silver for 4 to 6, bronze for 7 to
        // 10, and none beyond 10.
        switch (key) {
            case "1", "2", "3" -> title.method_10852(class_2561.method_43470("\uD83D\uDC51 ").method_54663(ColorInteger.RANK_GOLD));
            case "4", "5", "6" -> title.method_10852(class_2561.method_43470("\uD83D\uDC51 ").method_54663(ColorInteger.RANK_SILVER));
            case "7", "8", "9", "10" -> title.method_10852(class_2561.method_43470("\uD83D\uDC51 ").method_54663(ColorInteger.RANK_BRONZE));
        }

        String badgeText = "#" + key;
        if (showLbName && !node.at("/leaderboardName").isMissingNode()) {
            badgeText += " | " + GeneralUtils.splitObjectIdentifier(node.at("/leaderboardName").asText()).toUpperCase();
        }
        if (showScore && !node.at("/score").isMissingNode()) {
            badgeText += " | " + node.at("/score").asText();
        }
        ArrayList<ArrayList<Object>> textLst = new ArrayList<>();
        textLst.add(new ArrayList<>(Arrays.asList("default", backgroundColor, backgroundColor)));
        textLst.add(new ArrayList<>(Arrays.asList(badgeText, backgroundColor, ColorUtils.getContrastColor(backgroundColor))));
        class_2561 badgeComponent = LegacyBadge.badgeGenerate(textLst);
        title.method_10852(badgeComponent);
        // When a part is turned off, an empty component is appended instead, so the line structure
        // stays the same.
        title.method_10852(showName ? (class_2561.method_43470(" ").method_10852(LegacyBadge.badgeName(node, true))) : class_2561.method_43473());

        title.method_10852(showDifference ? (class_2561.method_43470(" ").method_10852(findDifference(key, node))) : class_2561.method_43473());
        // The hover text starts from a copy of the title, so appending the decomposed node does
        // not change the line that is shown.
        class_2561 decomposed = title.method_27661().method_10852(decomposer.decomposeNodeToText(node, 0));
        return title.method_27661().method_27694(style -> style.method_10949(new class_2568(class_2568.class_5247.field_24342, decomposed)));
    }

    /**
     * Returns the rank change as a colored arrow, or empty text when nothing changed. The key must
     * parse as an integer. Without a previousRanking field, the previous rank equals the current
     * one.
     */
    public static class_2561 findDifference(String key, JsonNode node) {
        class_5250 text = class_2561.method_43473();
        int currentRanking = Integer.parseInt(key);
        int previousRanking = currentRanking;
        if (!node.at("/previousRanking").isMissingNode()) {
            previousRanking = Integer.parseInt(node.at("/previousRanking").asText());
        }
        // A lower number is a better rank, so a negative difference means the player moved up.
        // Previous 15 and current 12 give -3, shown as green ▲3, while previous 5 and current 9
        // give 4, shown as red ▼4.
        int difference = currentRanking - previousRanking;
        if (difference != 0) {
            text.method_27693((difference <= 0 ? ("§a▲") : ("§c▼")) + Math.abs(difference));
        }
        return text;
    }
}
