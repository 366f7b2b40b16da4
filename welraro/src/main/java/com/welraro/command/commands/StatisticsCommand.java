/*
 * Builds a chat report of one player's game statistics for a client chat command, then posts it to
 * the local chat. The argument form of the command hands the work to WynnCommand.executor, where
 * statsCommand looks the player up and assembles several TextBlocks: a title, an optional
 * featured-stats line, a global-data line, one table row per character and a summary line. It
 * stacks them into one centered block. Most numbers sit in hover text attached to short labels, so
 * the visible report stays compact. If the block is wider than the chat, statsCommand calls itself
 * with a higher shorten level, which abbreviates column labels, up to level 5, and only then hands
 * the text to the chat.
 */
package com.welraro.command.commands;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.welraro.WelraroClient;
import com.welraro.command.WynnCommand;
import com.welraro.constant.ColorInteger;
import com.welraro.constant.Constants;
import com.welraro.constant.WynncraftIcon;
import com.welraro.feature.Feature;
import com.welraro.feature.command.StatisticCommandConfiguration;
import com.welraro.util.general.McUtils;
import com.welraro.util.general.GeneralUtils;
import com.welraro.util.player.MinecraftPlayer;
import com.welraro.util.player.WynncraftPlayer;
import com.welraro.util.player.WynncraftPlayerInfo;
import com.welraro.util.player.WelraroPlayer;
import com.welraro.util.text.ColorUtils;
import com.welraro.util.text.TextBlock;
import com.welraro.util.text.WynnCharacter;
import com.welraro.util.text.LegacyBadge;
import com.welraro.util.text.render.AbstractRenderNode;
import com.welraro.util.text.render.TextureNode;
import com.welraro.util.text.render.HybridTextLine;
import com.welraro.wynncraft.professions.constant.ProfessionConstants;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Supplier;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.minecraft.class_2172;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_310;
import net.minecraft.class_338;
import net.minecraft.class_5250;

import org.apache.commons.lang3.mutable.MutableInt;
import org.apache.commons.lang3.mutable.MutableLong;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @job Shows comprehensive wynncraft statistics of a player
 */
@Environment(EnvType.CLIENT)
public class StatisticsCommand {
    private static final Logger log = LoggerFactory.getLogger(StatisticsCommand.class);

    /**
     * Registered under "statistics" and four aliases. With no argument, the command resends itself
     * as "wmstats" followed by the client's own player name, so every lookup runs through the
     * argument branch below.
     */
    public static final WynnCommand COMMAND = WynnCommand.of("statistics")
            .description("Shows comprehensive wynncraft statistics of a player")
            .aliases("statistic", "stats", "stat", "wmstats").executes(
                    context -> {
                        // The command line is rebuilt from WelraroClient.clientPlayerName, so
                        // running the command bare is the same as naming yourself.
                        McUtils.sendCommand("wmstats %s", WelraroClient.clientPlayerName);
                        return 0;
                    })
            .then(ClientCommandManager.argument("playerName", StringArgumentType.string())
                    .suggests((context, builder) -> class_2172.method_9265(WynnCommand.getPlayerList(context),builder))
                    .executes(
                            context -> {
                                // Fetches and renders the statistics off the calling thread
                                WynnCommand.executor.submit(() -> {
                                    // The argument is read inside the task, so the lookup and
                                    // build never run on the thread that dispatched the command.
                                    // The first pass starts with shorten 0, which means every
                                    // column label is written out in full.
                                    String playerName = StringArgumentType.getString(context, "playerName");
                                    statsCommand(playerName, 0);
                                });
                                // This returns at once. The report only appears later, when the
                                // worker task finishes or fails.
                                return 0;
                            }));

    /**
     * Runs on the executor thread and may call itself. shorten sets how far column labels are
     * abbreviated: at 1 RAID becomes R, at 2 DUNG becomes D, at 3 PROF becomes P, at 4 SKILLPOINT
     * becomes SKLPT, and at 5 it becomes SP. Each recursive call repeats the whole lookup and
     * build with the next level. Any RuntimeException thrown by any step is caught at the end and
     * reported in chat.
     */
    private static void statsCommand (String playerName, int shorten) {
        try {
            MinecraftPlayer player = MinecraftPlayer.of(playerName);
            player.check();
            WynncraftPlayer wynncraftPlayer = player.getWynncraftPlayer();
            WynncraftPlayerInfo wynnPlayerInfo = wynncraftPlayer.getInfo();
            WelraroPlayer welraroPlayer = player.getWelraroPlayer();
            // The name is replaced with the one the lookup returns. That name is what enters the
            // suggestion list, and it is what recursive calls pass on.
            playerName=player.getName();
            WynnCommand.suggestPlayerList.add(playerName);
            // nf groups digits with US separators and keeps at most two decimals, so 1234567 shows
            // as 1,234,567. df drops trailing zeros, so 85.666 shows as 85.67 and 100.0 shows as
            // 100.
            NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);
            nf.setMaximumFractionDigits(2);
            DecimalFormat df = new DecimalFormat("#.##");

            //----------TOP--------------------
            class_5250 titleTextFront = class_2561.method_43473();
            class_5250 titleTextTail = class_2561.method_43473();
            // The title is built in two halves, front and tail. This lets either branch below
            // place the star between them. The front half holds the online text and the global
            // level badge, each followed by a space.
            titleTextFront.method_10852(wynnPlayerInfo.getOnlineText().method_27661().method_27693(" "));
            titleTextFront.method_10852(wynnPlayerInfo.getGlobalLevelBadge().method_27661().method_27693(" "));

            // A space before the badge name is added only when the star's string form is
            // non-blank. A player without a star therefore gets no extra space where the star
            // would be.
            titleTextTail.method_27693(welraroPlayer.getWelraroStarWithLore().getString().isBlank()?"":" ");
            titleTextTail.method_10852(player.getBadgeName().method_27661().method_27693(" "));

            class_2561 titleText;
            // A star that renders as a texture cannot be merged into plain text. It goes into a
            // HybridTextLine node between the front and tail parts. Otherwise the star text is
            // joined inline.
            AbstractRenderNode<?> star = welraroPlayer.getWelraroStarAsTextNode(true, false);
            if (star instanceof TextureNode) {
                titleText = class_2561.method_30163(HybridTextLine.newLine().addText(titleTextFront).addNode(star).addText(titleTextTail).register());
            } else {
                titleTextFront.method_10852(welraroPlayer.getWelraroStarWithLore());
                titleTextFront.method_10852(titleTextTail);
                titleText = titleTextFront;
            }
            // Both restriction flags set means the global-data section and the character table
            // would both be skipped. In that case only the title and a red notice are sent, and
            // the method ends. With just one flag set, only the matching section below is left
            // out.
            if (wynnPlayerInfo.getRestrictions().isMainAccess() && wynnPlayerInfo.getRestrictions().isCharacterDataAccess()) {
                McUtils.sendRaw(new TextBlock()
                        .addLine()
                        .addLine(titleText)
                        .addLine(WynnCharacter.basicWynnChar("INSUFFICIENT PLAYER DATA FROM API", ColorInteger.RED))
                        .centralize()
                        .toText());
                return;
            }
            TextBlock topBlock = new TextBlock();


            // The first title line points the reader to the hover text on the labels below.
            topBlock.addTitle(class_2561.method_43473().method_10852(WynnCharacter.basicWynnChar("HOVER TO VIEW STATISTICS", ColorInteger.WHITE)));

            // The featured-stats label is added only when the map is present and non-empty.
            // Otherwise topBlock holds just the hover hint.
            if (wynnPlayerInfo.getFeaturedStats() != null && !wynnPlayerInfo.getFeaturedStats().isEmpty())
                topBlock.addTitle(WynnCharacter.basicWynnChar("Featured Stats", ColorInteger.GOLD).method_27661()
                        .method_27694(style -> style
                                .method_10949(new class_2568(class_2568.class_5247.field_24342, (new Supplier<class_2561>() {
                                    @Override
                                    public class_2561 get() {
                                        // The anonymous Supplier is invoked at once through get().
                                        // This block is therefore built while the style is set up,
                                        // not later when it is shown.
                                        TextBlock block =
                                        new TextBlock()
                                            .addTitle(class_2561.method_43470(" - Featured Stats - ").method_54663(ColorInteger.GRAY))
                                            .addLine();
                                        // One line is added per featured-stat key, in the map's
                                        // key order, between a title and blank lines.
                                        for (String s: wynnPlayerInfo.getFeaturedStats().keySet()) {
                                            // Keys are reshaped for display: each dot becomes " -
                                            // ", the result goes through splitObjectIdentifier,
                                            // and then it is uppercased. Values are cast to
                                            // String, so a value of another type throws
                                            // ClassCastException, which the outer catch reports as
                                            // a chat error.
                                            String statName = GeneralUtils.splitObjectIdentifier(s.replace(".", " - ")).toUpperCase();
                                            String value = (String) wynnPlayerInfo.getFeaturedStats().get(s);
                                            block.addLine(WynnCharacter.basicWynnChar(statName, ColorInteger.GOLD).method_27661().method_27693(" ").method_10852(class_2561.method_43470(value).method_54663(ColorInteger.YELLOW)));
                                        }
                                        block.addLine();
                                        return block.centralize(6).toText();
                                    }
                                }).get()))));
            //----------MIDDLE-----------------
            TextBlock globalDataBlock = new TextBlock();
            // Global data is shown only when the main restriction flag is clear. It has three
            // labels. "global data" carries a hover with playtime and account-wide totals. The
            // dungeon and raid labels carry hovers with completion boards. When previewNumber is
            // on, those two labels show their totals instead of the words.
            if (!wynnPlayerInfo.getRestrictions().isMainAccess()) {
                WynncraftPlayerInfo.GlobalData globalData = wynnPlayerInfo.getGlobalData();


                globalDataBlock
                        .addTitle(class_2561.method_43473()
                                .method_10852(WynnCharacter.basicWynnChar("global data", ColorInteger.LIGHT_BLUE).method_27661()
                                        .method_27694(style -> style
                                                .method_10949(new class_2568(
                                                        class_2568.class_5247.field_24342,
                                                        new TextBlock()
                                                                .addLine(class_2561.method_43470("- Global Data -").method_54663(ColorInteger.GRAY))
                                                                .addLine()
                                                                .addLine(WynnCharacter.basicWynnChar("Playtime", ColorInteger.WHITE).method_27661().method_27693(" ").method_10852(WynnCharacter.basicWynnChar(wynnPlayerInfo.getPlaytime() + "h", ColorInteger.LIGHT_BLUE).method_27661()))
                                                                .addLine(WynnCharacter.basicWynnChar("Mobs Killed", ColorInteger.WHITE).method_27661().method_27693(" ").method_10852(WynnCharacter.basicWynnChar(nf.format(globalData.getMobsKilled()), ColorInteger.LIGHT_BLUE).method_27661()))
                                                                .addLine(WynnCharacter.basicWynnChar("Chest Found", ColorInteger.WHITE).method_27661().method_27693(" ").method_10852(WynnCharacter.basicWynnChar(nf.format(globalData.getChestsFound()), ColorInteger.LIGHT_BLUE).method_27661()))
                                                                .addLine(WynnCharacter.basicWynnChar("Wars Won", ColorInteger.WHITE).method_27661().method_27693(" ").method_10852(WynnCharacter.basicWynnChar(globalData.getWars() + "", ColorInteger.LIGHT_BLUE).method_27661()))
                                                                .addLine(WynnCharacter.basicWynnChar("World Events Completed", ColorInteger.WHITE).method_27661().method_27693(" ").method_10852(WynnCharacter.basicWynnChar(globalData.getWorldEvents() + "", ColorInteger.LIGHT_BLUE).method_27661()))
                                                                .addLine(WynnCharacter.basicWynnChar("Lootruns Completed", ColorInteger.WHITE).method_27661().method_27693(" ").method_10852(WynnCharacter.basicWynnChar(globalData.getLootruns() + "", ColorInteger.LIGHT_BLUE).method_27661()))
                                                                .addLine(WynnCharacter.basicWynnChar("Caves Completed", ColorInteger.WHITE).method_27661().method_27693(" ").method_10852(WynnCharacter.basicWynnChar(globalData.getCaves() + "", ColorInteger.LIGHT_BLUE).method_27661()))
                                                                .addLine()
                                                                .centralize(6)
                                                                .toText()
                                                ))))
                                .method_27693(" ")
                                .method_10852(WynnCharacter.basicWynnChar(Feature.getInstance(StatisticCommandConfiguration.class).previewNumber.get() ? (globalData.getDungeons().getTotal() + "") : "dungeon", ColorInteger.DUNGEON).method_27661()
                                        .method_27694(style -> style
                                                .method_10949(new class_2568(
                                                        class_2568.class_5247.field_24342,
                                                        WynnCharacter.completionBoard(globalData.getDungeons().getList(), "Dungeons", ColorInteger.DUNGEON)
                                                )))
                                )
                                .method_27693(" ")
                                .method_10852(WynnCharacter.basicWynnChar(Feature.getInstance(StatisticCommandConfiguration.class).previewNumber.get() ? (globalData.getRaids().getTotal() + "") : "raid", ColorInteger.RAID).method_27661()
                                        .method_27694(style -> style
                                                .method_10949(new class_2568(
                                                        class_2568.class_5247.field_24342,
                                                        WynnCharacter.completionBoard(globalData.getRaids().getList(), "Raids", ColorInteger.RAID)
                                                )))
                                )
                        );
            }
            //------------------------------------------
            TextBlock charactersBlock = new TextBlock();
            // Stays an empty text when character data is restricted. It is still appended as the
            // last title line of the report.
            class_5250 totalCharacterStats = class_2561.method_43473();
            if (!wynnPlayerInfo.getRestrictions().isCharacterDataAccess()) {

                Set<String> charactersSet = wynnPlayerInfo.getCharacters().keySet();
                ArrayList<String> characterOrder = new ArrayList<>(charactersSet);
                // characterSize is at least 1. With no characters, the averages further down
                // divide zero totals by 1 and show 0 instead of dividing by zero.
                int characterSize = Math.max(1, charactersSet.size());

                // Characters are ordered by combat level, highest first, and ties are broken by
                // xp, also highest first. For example, characters at level 106 with xp 500, level
                // 80, and level 106 with xp 900 end up ordered 106/900, 106/500, 80.
                characterOrder.sort((s1, s2) -> {
                    int level1 = wynnPlayerInfo.getCharacterData(s1).getLevel();
                    int level2 = wynnPlayerInfo.getCharacterData(s2).getLevel();
                    int result = Integer.compare(level2, level1);
                    if (result != 0) {
                        return result;
                    }

                    long xp1 = wynnPlayerInfo.getCharacterData(s1).getXp();
                    long xp2 = wynnPlayerInfo.getCharacterData(s2).getXp();

                    return Long.compare(xp2, xp1);
                });

                // Each of these blocks is one column of the character table. Every loop pass adds
                // one line to each column in sorted order, so row n of every column belongs to the
                // same character when the columns are joined. The one exception is the skill point
                // column, which gains a line only when build data is allowed.
                TextBlock displayNameBlock = new TextBlock();
                TextBlock gamemodeBlock = new TextBlock();
                TextBlock levelBadgeBlock = new TextBlock();
                TextBlock totalLevelBlock = new TextBlock();
                TextBlock skillPointBlock = new TextBlock();
                TextBlock professionBlock = new TextBlock();
                TextBlock dungeonBlock = new TextBlock();
                TextBlock raidBlock = new TextBlock();

                // The running totals are mutable holders because the summary hover reads them from
                // inside a style lambda. A plain local that the loop keeps changing would not be
                // effectively final, so the lambda could not capture it.
                MutableInt totalCombatLevel = new MutableInt();
                MutableLong totalCombatXp = new MutableLong();
                MutableInt totalCompletedQuest = new MutableInt();
                MutableInt totalCharacterTotalLevel = new MutableInt();

                for (String characterUuid : characterOrder) {

                    WynncraftPlayerInfo.CharacterData data = wynnPlayerInfo.getCharacterData(characterUuid);

                    // The active character is the one whose UUID equals getActiveCharacter. Its
                    // name is drawn gold and the others yellow, and the same colored name becomes
                    // its hover title.
                    boolean activeCharacter = (characterUuid.equals(wynnPlayerInfo.getActiveCharacter()));

                    class_5250 displayName = data.getCharacterDisplayName().method_27661().method_54663(activeCharacter ? ColorInteger.GOLD : ColorInteger.YELLOW);
                    class_2561 displayNameText = displayName.method_27694(style -> style
                            .method_10949(new class_2568(
                                    class_2568.class_5247.field_24342,
                                    new TextBlock()
                                            .addTitle(displayName)
                                            .addLine()
                                            .addLine(WynnCharacter.basicWynnChar("Class", ColorInteger.WHITE).method_27661().method_27693(" ").method_10852(WynnCharacter.basicWynnChar(data.getCharacterType(), ColorInteger.YELLOW).method_27661()))
                                            .addLine(WynnCharacter.basicWynnChar("Total Level", ColorInteger.WHITE).method_27661().method_27693(" ").method_10852(WynnCharacter.basicWynnChar(data.getTotalLevel() + "", ColorInteger.GOLD).method_27661()))
                                            .addLine(WynnCharacter.basicWynnChar("Playtime", ColorInteger.WHITE).method_27661().method_27693(" ").method_10852(WynnCharacter.basicWynnChar(data.getPlaytime() + "h", ColorInteger.DARK_GREEN).method_27661()))
                                            .addLine(WynnCharacter.basicWynnChar("Logins", ColorInteger.WHITE).method_27661().method_27693(" ").method_10852(WynnCharacter.basicWynnChar(data.getLogins() + "", ColorInteger.GREEN).method_27661()))
                                            .addLine(WynnCharacter.basicWynnChar("Deaths", ColorInteger.WHITE).method_27661().method_27693(" ").method_10852(WynnCharacter.basicWynnChar(data.getDeaths() + "", ColorInteger.RED).method_27661()))
                                            .addLine(WynnCharacter.basicWynnChar("Discoveries", ColorInteger.WHITE).method_27661().method_27693(" ").method_10852(WynnCharacter.basicWynnChar(data.getDiscoveries() + "", ColorInteger.LIGHT_BLUE).method_27661()))
                                            .addLine(WynnCharacter.basicWynnChar("Mobs Killed", ColorInteger.WHITE).method_27661().method_27693(" ").method_10852(WynnCharacter.basicWynnChar(nf.format(data.getMobsKilled()), ColorInteger.PURE_RED).method_27661()))
                                            .addLine(WynnCharacter.basicWynnChar("Chest Found", ColorInteger.WHITE).method_27661().method_27693(" ").method_10852(WynnCharacter.basicWynnChar(nf.format(data.getChestsFound()), ColorInteger.LIGHT_BROWN).method_27661()))
                                            .addLine(WynnCharacter.basicWynnChar("Quest Completed", ColorInteger.WHITE).method_27661().method_27693(" ").method_10852(WynnCharacter.basicWynnChar(data.getQuests().size() + "", ColorInteger.BROWN_WHITE).method_27661()))
                                            .addLine(WynnCharacter.basicWynnChar("Wars Won", ColorInteger.WHITE).method_27661().method_27693(" ").method_10852(WynnCharacter.basicWynnChar(data.getWars() + "", ColorInteger.AQUA).method_27661()))
                                            .addLine(WynnCharacter.basicWynnChar("Dungeons Completed", ColorInteger.WHITE).method_27661().method_27693(" ").method_10852(WynnCharacter.basicWynnChar(data.getDungeons().getTotal() + "", ColorInteger.DUNGEON).method_27661()))
                                            .addLine(WynnCharacter.basicWynnChar("Raids Completed", ColorInteger.WHITE).method_27661().method_27693(" ").method_10852(WynnCharacter.basicWynnChar(data.getRaids().getTotal() + "", ColorInteger.RAID).method_27661()))
                                            .addLine(WynnCharacter.basicWynnChar("World Events Completed", ColorInteger.WHITE).method_27661().method_27693(" ").method_10852(WynnCharacter.basicWynnChar(data.getWorldEvents() + "", ColorInteger.BLUE).method_27661()))
                                            .addLine(WynnCharacter.basicWynnChar("Lootruns Completed", ColorInteger.WHITE).method_27661().method_27693(" ").method_10852(WynnCharacter.basicWynnChar(data.getLootruns() + "", ColorInteger.DARK_AQUA).method_27661()))
                                            .addLine(WynnCharacter.basicWynnChar("Caves Completed", ColorInteger.WHITE).method_27661().method_27693(" ").method_10852(WynnCharacter.basicWynnChar(data.getCaves() + "", ColorInteger.GOLD).method_27661()))
                                            .addLine()
                                            .centralize()
                                            .toText()
                            )));
                    displayNameBlock.addLine(displayNameText);
                    // Each character's quest count is added to the total that the summary hover
                    // shows.
                    totalCompletedQuest.add(data.getQuests().size());
                    gamemodeBlock.addLine(data.getGamemodeText());
                    //------------------------------------------

                    int combatLevel = data.getLevel();
                    totalCombatLevel.add(combatLevel);
                    // 106 caps the combat level for the progress display and for the xp lookups
                    // below. Any level reported above 106 is treated as 106 there.
                    int maxCombatLevel = 106;

                    String characterClass = data.getType();

                    int xpPercent = data.getXpPercent();
                    long xp = data.getXp();
                    totalCombatXp.add(xp);
                    // The combined xp total receives each character's current xp and then the
                    // cumulative xp for its level, capped at 106, as returned by
                    // Constants.cumulativeCombatXp.
                    long maxXp = Constants.cumulativeCombatXp(Math.min(combatLevel, maxCombatLevel));
                    totalCombatXp.add(maxXp);

                    // The hover shows level progress toward 106 and xp progress toward the next
                    // level. The next level is capped the same way, so a level-106 character is
                    // compared against the xp value for 106.
                    TextBlock levelHoverBlock =
                            new TextBlock()
                                    .addTitle(class_2561.method_43470("- Combat Level -").method_54663(ColorInteger.GRAY))
                                    .addLine(WynnCharacter.levelText(combatLevel, maxCombatLevel, ColorInteger.AQUA))
                                    .addLine(LegacyBadge.progressBadge(combatLevel, maxCombatLevel, ColorInteger.GOLD))
                                    .addLine()
                                    .addTitle(class_2561.method_43470("Level Progress").method_54663(ColorInteger.GRAY))
                                    .addLine(WynnCharacter.xpText(combatLevel, maxCombatLevel, xp, Constants.combatXp(Math.min(combatLevel + 1, maxCombatLevel)), ColorInteger.AQUA))
                                    .addLine(LegacyBadge.progressBadge(combatLevel, maxCombatLevel, xp, xpPercent, ColorInteger.AQUA))
                                    .centralize()
                            ;
                    // The badge text is the level followed by the class icon from
                    // WynncraftIcon.ofName. Its style carries levelHoverBlock and the same
                    // method_10978(false) setting given to every other table cell.
                    class_2561 levelBadge = LegacyBadge.basicBadge((combatLevel + WynncraftIcon.ofName(characterClass).getIcon()), ColorInteger.DARK_GRAY, ColorInteger.WHITE).method_27661()
                            .method_27694(style -> style.method_10978(false))
                            .method_27694(style -> style
                                    .method_10949(new class_2568(
                                            class_2568.class_5247.field_24342,
                                            levelHoverBlock.toText()
                                    )));
                    levelBadgeBlock.addLine(levelBadge);
                    //------------------------------------------

                    int totalProfLevel = data.getTotalProfessionLevel();
                    // maxTotalLevel is the combat cap plus twelve professions at the profession
                    // cap, that is, 106 + 12 × MAX_LEVEL.
                    int maxProfLevel = ProfessionConstants.MAX_LEVEL;
                    int maxTotalProfLevel = maxProfLevel * 12;
                    int maxTotalLevel = maxCombatLevel + maxTotalProfLevel;

                    int totalLevel = data.getTotalLevel();
                    // Each character's total level is added to the sum used for the summary total
                    // and average.
                    totalCharacterTotalLevel.add(totalLevel);
                    int totalLevelMaxColor = ColorInteger.GOLD;
                    int totalLevelMidColor = ColorInteger.YELLOW;
                    int totalLevelMinColor = ColorInteger.GRAY;
                    int textColor = ColorInteger.BLACK;

                    // Progress is the share of that maximum. A total level at half of
                    // maxTotalLevel gives 0.5, and tripleColorGradient turns this into a
                    // background between gray, yellow and gold.
                    float totalLevelProgress = ((float) totalLevel / maxTotalLevel);
                    int backgroundColor = ColorUtils.tripleColorGradient(totalLevelMinColor, totalLevelMidColor, totalLevelMaxColor, totalLevelProgress);
                    class_2561 totalLevelText;
                    // At or above the maximum, the plain badge is replaced by a mirrored gradient
                    // badge. It runs from gold to a mix that sits 0.6 of the way from yellow to
                    // gold, with black text on both sides.
                    if (totalLevelProgress >= 1) {
                        totalLevelText = LegacyBadge.mirroredGradientBadgeGenerate(
                                String.valueOf(totalLevel),
                                totalLevelMaxColor,
                                ColorUtils.colorGradient(totalLevelMidColor, totalLevelMaxColor, 0.6),
                                textColor,
                                textColor
                        );
                    } else {
                        totalLevelText =
                                LegacyBadge.basicBadge(String.valueOf(totalLevel), backgroundColor, textColor);
                    }

                    TextBlock hoverTextBlock = new TextBlock();
                    hoverTextBlock.addTitle(class_2561.method_43470("- Total Level -").method_54663(ColorInteger.GRAY))
                                    .addTitle(WynnCharacter.levelText(totalLevel, maxTotalLevel, ColorInteger.AQUA))
                                    .addLine(LegacyBadge.progressBadge(totalLevel, maxTotalLevel, totalLevelMaxColor))
                                    .centralize();
                    // The badge is copied before its style is changed, and the copy with the
                    // total-level hover replaces the earlier reference.
                    totalLevelText
                            = totalLevelText.method_27661()
                            .method_27694(style -> style.method_10978(false))
                            .method_27694(style -> style
                                    .method_10949(new class_2568(
                                            class_2568.class_5247.field_24342,
                                            hoverTextBlock.toText()
                                    )));
                    totalLevelBlock.addLine(totalLevelText);
                    //------------------------------------------

                    if (!wynnPlayerInfo.getRestrictions().isCharacterBuildAccess()) {
                        class_2561 skillPointComponent = data.getSkillPointComponents();
                        TextBlock skillPointHoverBlock = new TextBlock();
                        skillPointHoverBlock.addTitle(class_2561.method_43470("- Skill Points -").method_54663(ColorInteger.GRAY))
                                .addLine(skillPointComponent)
                                .addLine()
                                .addLine(
                                        class_2561.method_43473()
                                                .method_10852(Constants.LEFT_CLICK)
                                                .method_10852(class_2561.method_43470(" View ability tree").method_54663(ColorInteger.GREEN))
                                ).centralize();

                        // The label passed to getDistributionText shrinks with shorten:
                        // "SKILLPOINT" below 4, "SKLPT" at 4, and "SP" at 5. The style carries the
                        // skill point hover and a "/tree" command built from the player UUID and
                        // this character's UUID, which matches the left-click hint shown in the
                        // hover.
                        class_2561 distributionText = data.getDistributionText(shorten >= 4 ? (shorten >= 5 ? "SP" : "SKLPT") : "SKILLPOINT")
                                .method_27661()
                                .method_27694(style -> style
                                        .method_10949(new class_2568(
                                                class_2568.class_5247.field_24342,
                                                skillPointHoverBlock.toText()
                                        ))
                                        .method_10958(new class_2558(
                                                class_2558.class_2559.field_11750,
                                                String.format("/tree %s %s", player.getUuidAsString(), characterUuid)
                                        ))
                                        .method_10978(false)
                                );
                        skillPointBlock
                                .addLine(distributionText);
                    }
                    //------------------------------------------
                    TextBlock professionHoverBlock = new TextBlock()
                            .addTitle(class_2561.method_43470("- Profession Levels -").method_54663(ColorInteger.GRAY))
                            .addLine()
                            .addTitle(class_2561.method_43470("Total Level").method_54663(ColorInteger.GRAY))
                            .addLine(
                                    WynnCharacter.levelText(totalProfLevel, maxTotalProfLevel, ColorInteger.PROFESSION)
                            )
                            .addLine(
                                    LegacyBadge.progressBadge(totalProfLevel, maxTotalProfLevel, ColorInteger.PROFESSION)
                            )
                            .centralize();

                    Map<String, WynncraftPlayerInfo.ProfessionData> profMap = data.getProfessions();
                    //------------------------------------------

                    List<String> profList = profMap.keySet().stream().toList();

                    // Professions are laid out in columns of up to four entries each. totalCount
                    // is shared by the inner and outer loops, so each profession in profList is
                    // drawn exactly once, in keySet order. The outer loop ends once every entry is
                    // used.
                    TextBlock professionLevelsBlock = new TextBlock();

                    //  Render block config
                    int height = 4;

                    int totalCount = 0;
                    // The grid's colors run from a random start color to a variant of it. The
                    // variant factor is nextInt(50) + 25 over 100, so it ranges from 0.25 to 0.74,
                    // and the grid's colors can differ on every run.
                    int startColor = ColorUtils.getRandomColor();
                    Random random = new Random();
                    int endColor = ColorUtils.getColorVariant(startColor, (random.nextInt(50) + 25) / 100f);
                    while (profList.size() > totalCount) {
                        TextBlock columnBlock = new TextBlock();

                        for (int i = 0; i < height && totalCount < profList.size(); i++, totalCount++) {
                            String profession = profList.get(totalCount);
                            WynncraftPlayerInfo.ProfessionData profData = profMap.get(profession);

                            int profLevel = profData.getLevel();
                            int profPercentage = profData.getXpPercent();
                            // maxProfXp is the cumulative xp up to the level, capped at
                            // maxProfLevel. It is used only when the profession is at the cap.
                            long maxProfXp = Constants.cumulativeProfessionXp(Math.min(profLevel, maxProfLevel));
                            // Profession xp is the cumulative xp of the level plus the percent of
                            // this level's xp.
                            long profXp = Constants.professionXp(Math.min(profLevel, maxProfLevel), profPercentage);


                            // Each entry's color depends on its place in the grid. The column is
                            // totalCount / height and the row is i. With 12 professions, width is
                            // 3. The sixth entry (index 5) sits in column 1, which gives xPercent
                            // 1/2 = 0.5, and in row 1, which gives yPercent 1/3. colorGradient
                            // then blends the start and end colors by these two fractions.
                            int width = profList.size() / height;
                            double xPercent = (double) (totalCount / height) / (width - 1);
                            double yPercent = (double) i / (height - 1);
                            int nodeColor = ColorUtils.colorGradient(startColor, endColor, xPercent, yPercent);

                            TextBlock profNodeBlock = new TextBlock();
                            // Every entry after the first in a column gets a blank line above it,
                            // which spaces the entries apart.
                            if (i != 0) {
                                profNodeBlock.addLine();
                            }
                            // At the cap, the xp line compares profXp with maxProfXp and the bar
                            // is forced to 100 percent. Below the cap, only the raw xp is shown
                            // and the bar uses this level's xp percent.
                            columnBlock.appendBlock(profNodeBlock
                                    .addTitle(class_2561.method_43470(WynncraftIcon.ofName(profession).getIcon() + " " + GeneralUtils.capitalize(profession)))
                                    .addLine(WynnCharacter.levelText(profLevel, maxProfLevel, nodeColor))
                                    .addLine(LegacyBadge.progressBadge(profLevel, maxProfLevel, nodeColor))
                                    .addTitle(profLevel >= maxProfLevel ?
                                            WynnCharacter.xpText(profLevel, maxProfLevel, profXp, maxProfXp, nodeColor) :
                                            WynnCharacter.rawXpText(profXp, nodeColor)
                                    )
                                    .addLine(LegacyBadge.progressBadge(profLevel, maxProfLevel, -1L, profLevel >= maxProfLevel ? 100 : profPercentage, nodeColor)));
                        }
                        // Each finished column is centralized with a space text and 20, then
                        // joined onto the grid and realigned before the next column starts.
                        professionLevelsBlock
                                .joinBlock(columnBlock.centralize(class_2561.method_43470(" "), 20))
                                .align();
                    }
                    // The grid is placed under the total-profession-level header, and the whole
                    // hover is centered.
                    professionHoverBlock.addLine().appendBlock(professionLevelsBlock).centralize();

                    // When the previewNumber setting is on, the number is shown in place of
                    // the label, so shorten has no effect on this column.
                    class_2561 professionText
                            = WynnCharacter.basicWynnChar(Feature.getInstance(StatisticCommandConfiguration.class).previewNumber.get() ? String.valueOf(totalProfLevel) : (shorten >= 3 ? "P" : "PROF"), ColorUtils.progressColor(ColorInteger.PROFESSION, totalProfLevel, maxTotalProfLevel))
                            .method_27661()
                            .method_27694(style -> style
                                    .method_10949(new class_2568(class_2568.class_5247.field_24342,
                                            professionHoverBlock.toText())))
                            .method_27694(style -> style.method_10978(false));
                    // The profession label's color comes from progressColor, using the total
                    // profession level against maxTotalProfLevel.
                    professionBlock
                            .addLine(professionText);
                    //------------------------------------------

                    WynncraftPlayerInfo.Dungeons dungeons = data.getDungeons();
                    Map<String, Integer> dungeonMap = dungeons.getList();
                    int totalDungeon = dungeons.getTotal();
                    // With previewNumber off, the dungeon label reads DUNG, or D once shorten
                    // reaches 2. Its hover is a completion board built from this character's
                    // per-dungeon map.
                    class_2561 dungeonText =
                            WynnCharacter.basicWynnChar(Feature.getInstance(StatisticCommandConfiguration.class).previewNumber.get() ? String.valueOf(totalDungeon) : (shorten >= 2 ? "D" : "DUNG"), ColorInteger.DUNGEON)
                                    .method_27661()
                                    .method_27694(style -> style.method_10949(new class_2568(
                                            class_2568.class_5247.field_24342,
                                            WynnCharacter.completionBoard(dungeonMap, "Dungeons", ColorInteger.DUNGEON))))
                                    .method_27694(style -> style.method_10978(false));
                    dungeonBlock
                            .addLine(dungeonText);
                    //------------------------------------------

                    WynncraftPlayerInfo.Raids raids = data.getRaids();
                    Map<String, Integer> raidMap = raids.getList();
                    int totalRaid = raids.getTotal();
                    // The raid label is the first one shortened. It reads RAID, or R from shorten
                    // 1, unless previewNumber shows the total instead.
                    class_2561 raidText =
                            WynnCharacter.basicWynnChar(Feature.getInstance(StatisticCommandConfiguration.class).previewNumber.get() ? String.valueOf(totalRaid) : (shorten>=1? "R" : "RAID"), ColorInteger.RAID)
                                    .method_27661()
                                    .method_27694(style -> style.method_10949(new class_2568(
                                            class_2568.class_5247.field_24342,
                                            WynnCharacter.completionBoard(raidMap, "Raids", ColorInteger.RAID))))
                                    .method_27694(style -> style.method_10978(false));
                    raidBlock
                            .addLine(raidText);
                }

                class_2561 aligner = class_2561.method_43470(".").method_54663(ColorInteger.GRAY).method_27694(s -> s.method_10978(false));

                // The eight columns are joined in a fixed order: name, gamemode, level badge,
                // total level, skill points, profession, dungeon and raid. Every join gets the
                // gray dot text and a number. The name and the two level columns use
                // joinAlignLeft, and the others use joinAlignRight.
                charactersBlock = new TextBlock()
                        .joinAlignLeft(displayNameBlock, aligner, 2)
                        .joinAlignRight(gamemodeBlock, aligner, 2)
                        .joinAlignLeft(levelBadgeBlock, aligner, 3)
                        .joinAlignLeft(totalLevelBlock, aligner, 3)
                        .joinAlignRight(skillPointBlock, aligner, 0)
                        .joinAlignRight(professionBlock, aligner, 1)
                        .joinAlignRight(dungeonBlock, aligner, 1)
                        .joinAlignRight(raidBlock, aligner, 1)
                ;
                // The summary hover lists totals summed over all characters, and averages that
                // divide by characterSize. For example, three characters with total levels 600,
                // 450 and 300 give a total of 1350 and an average of 450. The average combat xp
                // uses long division before formatting, so it drops any fraction.
                totalCharacterStats = WynnCharacter.basicWynnChar("Total Character Statistics", ColorInteger.LIGHT_YELLOW).method_27661()
                        .method_10852(WynnCharacter.basicWynnChar(" (Hover)", ColorInteger.DARK_GRAY))
                        .method_27694(style -> style
                                .method_10949(new class_2568(
                                        class_2568.class_5247.field_24342,
                                        new TextBlock()
                                                .addTitle(class_2561.method_43470("- Total Character Statistics -").method_54663(ColorInteger.GRAY))
                                                .addLine()
                                                .addTitle(class_2561.method_43470("Total").method_54663(ColorInteger.GRAY))
                                                .addLine(WynnCharacter.basicWynnChar("Total Level", ColorInteger.WHITE).method_27661().method_27693(" ").method_10852(WynnCharacter.basicWynnChar(totalCharacterTotalLevel + "", ColorInteger.AQUA).method_27661()))
                                                .addLine(WynnCharacter.basicWynnChar("Combat Xp", ColorInteger.WHITE).method_27661().method_27693(" ").method_10852(WynnCharacter.basicWynnChar(nf.format(totalCombatXp), ColorInteger.AQUA).method_27661()))
                                                .addLine(WynnCharacter.basicWynnChar("Quest Completed", ColorInteger.WHITE).method_27661().method_27693(" ").method_10852(WynnCharacter.basicWynnChar(totalCompletedQuest + "", ColorInteger.AQUA).method_27661()))
                                                .addLine()
                                                .addTitle(class_2561.method_43470("Average").method_54663(ColorInteger.GRAY))
                                                .addLine(WynnCharacter.basicWynnChar("Total Level", ColorInteger.WHITE).method_27661().method_27693(" ").method_10852(WynnCharacter.basicWynnChar(df.format((double)totalCharacterTotalLevel.toInteger() / characterSize), ColorInteger.AQUA).method_27661()))
                                                .addLine(WynnCharacter.basicWynnChar("Combat Level", ColorInteger.WHITE).method_27661().method_27693(" ").method_10852(WynnCharacter.basicWynnChar(df.format((double) totalCombatLevel.toInteger() / characterSize), ColorInteger.AQUA).method_27661()))
                                                .addLine(WynnCharacter.basicWynnChar("Combat Xp", ColorInteger.WHITE).method_27661().method_27693(" ").method_10852(WynnCharacter.basicWynnChar(nf.format(totalCombatXp.toLong() / characterSize), ColorInteger.AQUA).method_27661()))
                                                .addLine()
                                                .centralize(10)
                                                .toText()
                                )));
            }

            // The sections are stacked top to bottom: a blank line, the title, the top block,
            // global data, the character table and the summary line. Sections skipped above are
            // still appended as empty blocks.
            TextBlock buildBlock = new TextBlock()
                    .addLine()
                    .addTitle(titleText)
                    .appendBlock(topBlock)
                    .appendBlock(globalDataBlock)
                    .appendBlock(charactersBlock)
                    .addTitle(totalCharacterStats)
                    .centralize();

            class_338 chatHud = class_310.method_1551().field_1705.method_1743();
            int chatWidth = chatHud.method_1811();
            if (shorten < 5) {
                // While shorten is below 5, a widest line that, multiplied by method_1814, exceeds
                // method_1811 makes the method rerun with shorten one higher and drop this pass.
                // That allows at most six passes. A report that still overflows at level 5 is sent
                // as it is.
                if (chatWidth < buildBlock.widest() * chatHud.method_1814()) {
                    shorten++;
                    statsCommand(playerName, shorten);
                    return;
                }
            }

            // The text is fully built here on the worker thread. Only the final chat call is
            // queued through execute.
            class_2561 builtText = buildBlock.toText();
            class_310.method_1551().execute(() -> class_310.method_1551().field_1705.method_1743().method_1812(builtText));
        } catch (RuntimeException e) {
            // Any runtime failure, whether in the lookup or while building, reaches the player as
            // a chat error with the exception's localized message, and the stack trace is printed.
            McUtils.sendError(e.getLocalizedMessage());
            e.printStackTrace();
        }
    }
}
