package com.welraro.util.player;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.welraro.constant.ColorInteger;
import com.welraro.constant.Constants;
import com.welraro.constant.WynncraftIcon;
import com.welraro.util.general.GeneralUtils;
import com.welraro.util.general.TimeUtils;
import com.welraro.util.text.TextBlock;
import com.welraro.util.text.WynnCharacter;
import com.welraro.util.text.LegacyBadge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Data;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_2583;
import net.minecraft.class_5250;

import org.apache.commons.lang3.tuple.Pair;
import org.jetbrains.annotations.Nullable;

/**
 * Player record that Jackson maps from the player API response. Lombok's Data supplies the getters
 * and setters that the mapping and the display methods use.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Data
@Environment(EnvType.CLIENT)
public class WynncraftPlayerInfo {
    private String username;
    /**
     * This is false when the response leaves it out, and getOnlineText then shows the player as
     * offline.
     */
    private boolean online ;
    private String server;
    /**
     * This is a key into characters. It is null when the player has no active character, and both
     * the level badge and its hover handle that case.
     */
    private String activeCharacter;
    private String nickname;
    private String uuid;
    /**
     * Must not be null for the badge methods. The value "Player", in any letter case, hands the
     * badge over to supportRank.
     */
    private String rank;
    private String rankBadge;
    private LegacyRankColour legacyRankColour;
    private String shortenedRank;
    private String supportRank;
    private String veteran;
    /**
     * Kept as the raw strings from the response. TimeUtils turns them into local and relative
     * times only when the hover is built.
     */
    @JsonProperty("firstJoin")
    private String firstJoin;
    @JsonProperty("lastJoin")
    private String lastJoin;
    /**
     * Shown in the hover as this number followed by "h", so 250 reads as "250h".
     */
    private int playtime;
    /**
     * Null for a player without a guild. When a guild is present, its prefix must not be null,
     * because the level badge upper-cases it without a check.
     */
    private Guild guild;
    private GlobalData globalData;
    private String forumLink;
    /**
     * Ranking maps start empty, so a response without them still gives empty maps rather than
     * null.
     */
    private Map<String,Integer> ranking=new HashMap<>();
    private Map<String,Integer> previousRanking=new HashMap<>();
    /**
     * Has no default, so it stays null when the response leaves it out.
     */
    private Map<String,String> featuredStats;
    /**
     * Restrictions default to all false, all public, so a response without the field is
     * treated as fully public.
     */
    private Restrictions restrictions=new Restrictions();
    /**
     * Keyed by character id, the same id that activeCharacter holds. An explicit JSON null still
     * sets this to null, and the null checks on getCharacters cover that case.
     */
    private Map<String,CharacterData> characters=new HashMap<>();
    @Nullable
    public WynncraftIcon getWynnBadge(){
        // A rank of "Player" falls back to the support rank, which may be null, so the result
        // may be null. rank itself must not be null or this throws.
        return WynncraftIcon.ofName(this.rank.equalsIgnoreCase("Player")?this.supportRank:this.rank);
    }

    public WynncraftIcon getWynnBadgeOrNon(){
        // Like getWynnBadge, but "no_Rank" takes the place of a missing support rank so the
        // icon is always looked up by a real name.
        return WynncraftIcon.ofName(this.rank.equalsIgnoreCase("Player")?(this.supportRank!=null?this.supportRank:"no_Rank"):this.rank);
    }

    /**
     * Returns null for an id that is not a key. It throws if the map itself is null, so callers
     * check the map first.
     */
    public CharacterData getCharacterData(String characterUuid){
        return this.getCharacters().get(characterUuid);
    }

    /**
     * Returns empty text rather than null when no badge applies, so the result can be appended as
     * it is.
     */
    public class_2561 getBadge(){
        WynncraftIcon badge = this.getWynnBadge();
        if(badge==null) return class_2561.method_43473();
        return badge.getRankIconText();
    }
    /**
     * Builds the icon, one space, then the username in the icon's name color. A blank icon gets no
     * space, so the name is not indented.
     */
    public class_2561 getBadgeName(){
        WynncraftIcon icon = this.getWynnBadgeOrNon();
        return icon.getRankIconText().method_27661()
                .method_27693(icon.getRankIconText().getString().isBlank()?"":" ")
                .method_10852(class_2561.method_43470(this.getUsername()).method_54663(icon.getNameColor()));
    }

    /**
     * The badge text is the level, the icon for the class type, then the guild prefix in upper
     * case. A level 106 character in guild "abc" reads 106, the icon, then ABC. With only a guild
     * it reads just ABC.
     */
    public class_2561 getGlobalLevelBadge(){
        StringBuilder text = new StringBuilder();
        class_5250 noActiveCharacter = class_2561.method_43473();
        // When the active character is not a key in the characters map, data is null and no
        // level is added.
        if(this.activeCharacter!=null&&this.getCharacters()!=null) {
            CharacterData data = this.getCharacterData(this.activeCharacter);
            // The icon comes from the base type, not from the reskin that getCharacterType
            // prefers.
            if(data!=null) text.append(data.level).append(WynncraftIcon.ofName(data.getType()).getIcon());
        }
        if(this.guild!=null){
            text.append(this.guild.prefix.toUpperCase());
        }
        // With neither an active character nor a guild, the badge reads NONE, so it is never
        // empty.
        if(text.isEmpty()) text.append("NONE");
        // The empty text wraps the badge so the hover and click styles sit on a copy rather
        // than the badge returned by basicBadge.
        return noActiveCharacter.method_10852(LegacyBadge.basicBadge(text.toString(),ColorInteger.DARK_GRAY,ColorInteger.WHITE).method_27661()
                .method_27694(style -> style.method_10949(new class_2568(class_2568.class_5247.field_24342, this.buildLevelBadgeHover())))
                .method_27694(style -> style.method_10958(new class_2558(class_2558.class_2559.field_11750,
                        this.activeCharacter==null||this.restrictions.mainAccess||this.restrictions.characterBuildAccess?"":String.format("/tree %s %s",this.uuid,this.activeCharacter)))));
    }

    /**
     * Builds the hover for the level badge. Each restriction flag is true when that part is
     * private, so every check below tests for "not private".
     */
    private class_2561 buildLevelBadgeHover(){
        TextBlock guildBlock = new TextBlock();
        if(this.guild!=null){
            String rank = GeneralUtils.capitalize(this.guild.getRank());
            String prefix = this.guild.getPrefix().toUpperCase();
            String name = this.guild.getName();
            // With name Foo and prefix abc, the line reads "<rank> of the Foo [ABC] Guild".
            guildBlock.
                    addLine(class_2561.method_43470(String.format("%s of the %s [%s] Guild", rank, name, prefix)).method_54663(ColorInteger.GRAY));
        }
        TextBlock activeBlock = new TextBlock();
        TextBlock skillPointsBlock = new TextBlock();
        TextBlock noActiveBlock = new TextBlock();
        if(this.getCurrentCharacterData()!=null){
            CharacterData data = this.getCurrentCharacterData();
            // The class line passes false, so it shows the class type and never the nickname.
            activeBlock.addLine()
                    .addLine(class_2561.method_43470("Class: ").method_54663(ColorInteger.GRAY)
                            .method_10852(data.getCharacterDisplayName(false).method_27661().method_54663(ColorInteger.WHITE)))
                            .addLine(class_2561.method_43470("Combat Level: ").method_54663(ColorInteger.GRAY)
                                    .method_10852(class_2561.method_43470(String.valueOf(data.level)).method_54663(ColorInteger.WHITE)));
            // The skill points and ability tree hint need both main and build access public,
            // matching when the badge's click command is set.
            if(!this.restrictions.mainAccess&&!this.restrictions.characterBuildAccess) {
                skillPointsBlock.addLine()
                        .addLine(class_2561.method_43470("Skill Points:").method_54663(ColorInteger.GRAY))
                        .addLine(data.getSkillPointComponents()).addLine()
                        .addLine(class_2561.method_43473().method_10852(Constants.LEFT_CLICK)
                                .method_10852(class_2561.method_43470(" View ability tree").method_54663(ColorInteger.GREEN)));
            }
        }else{
            // This block gathers the red notices. Here it starts with the missing character line,
            // and the privacy notices below are added after it.
            noActiveBlock.addLine().addLine(class_2561.method_43470("No Active Character").method_54663(ColorInteger.RED));
        }
        // The order of blocks is fixed: name, guild, class and level, playtime and joins, then
        // skill points, then the red notices for anything private.
        TextBlock block = new TextBlock().addLine(this.getBadgeName())
                        .appendBlock(guildBlock)
                                .appendBlock(activeBlock);
        // Playtime and join times are shown only with main access public. First and last join
        // are also held back when online status is private.
        if(!this.restrictions.mainAccess) {
            block.addLine();
            block.addLine(class_2561.method_43470("Playtime: ").method_54663(ColorInteger.GRAY)
                            .method_10852(class_2561.method_43470(this.playtime + "h").method_54663(ColorInteger.WHITE)));
            if(!this.restrictions.onlineStatus) {
                // Each relative time goes on its own line through the "\n" in its format. The
                // relative time for Last Online is left out while the player is online.
                block.addLine(class_2561.method_43470("First Join: ").method_54663(ColorInteger.GRAY)
                                .method_10852(class_2561.method_43470(TimeUtils.convertToLocalTime(this.firstJoin)).method_54663(ColorInteger.WHITE))
                                .method_27693(" ")
                                .method_10852(class_2561.method_43470(String.format("\n(%s)", TimeUtils.timeAgo(this.firstJoin))).method_54663(ColorInteger.DARK_GRAY)))
                        .addLine(class_2561.method_43470("Last Online: ").method_54663(ColorInteger.GRAY)
                                .method_10852(class_2561.method_43470(TimeUtils.convertToLocalTime(this.lastJoin)).method_54663(ColorInteger.WHITE))
                                .method_27693(" ")
                                .method_10852(class_2561.method_43470(this.online ? "" : String.format("\n(%s)", TimeUtils.timeAgo(this.lastJoin))).method_54663(ColorInteger.DARK_GRAY)));
            }
        }else{
            noActiveBlock.addLine().addLine(class_2561.method_43470("This player has Main Access as private!").method_54663(ColorInteger.RED));
        }
        // This is checked separately from main access, so both privacy notices can show together.
        if(this.restrictions.characterBuildAccess){
            noActiveBlock.addLine().addLine(class_2561.method_43470("This player has Character Build Access as private!").method_54663(ColorInteger.RED));
        }
        block.appendBlock(skillPointsBlock).appendBlock(noActiveBlock);

        return block.toText();
    }

    /**
     * Shows a green diamond with the server in the hover when online, and a red diamond with
     * "Offline" otherwise. server is read only in the online branch.
     */
    public class_2561 getOnlineText(){
        if(online) return class_2561.method_43470("♦").method_54663(ColorInteger.GREEN)
                .method_27694(style -> style.method_10949(
                        new class_2568(class_2568.class_5247.field_24342,
                                class_2561.method_43470("Online on ").method_54663(ColorInteger.GREEN)
                                        .method_10852(class_2561.method_43470(this.server).method_54663(ColorInteger.WHITE)))));
        return class_2561.method_43470("♦").method_54663(ColorInteger.RED)
                .method_27694(style -> style.method_10949(
                        new class_2568(class_2568.class_5247.field_24342,
                                class_2561.method_43470("Offline").method_54663(ColorInteger.RED))));
    }
    public CharacterData getCurrentCharacterData(){
        // Returns null when no character is active, the characters map is null, or the active
        // id is not a key in it.
        if(this.activeCharacter==null) return null;
        return this.getCharacters()==null?null:this.getCharacterData(this.activeCharacter);
    }
    @JsonIgnoreProperties(ignoreUnknown = true)
    @Data
    @Environment(EnvType.CLIENT)
    public static class LegacyRankColour
    {
        private String main;
        private String sub;
    }

    /**
     * Guild membership as the response gives it. rank, name and prefix all feed the hover line,
     * and prefix also feeds the badge text.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @Data
    @Environment(EnvType.CLIENT)
    public static class Guild
    {
        private String uuid;
        private String name;
        private String prefix;
        private String rank;
        private String rankStars;
    }
    /**
     * Account-wide totals. The counts default to 0, but dungeons, raids, guildRaids and pvp have
     * no default. Those four stay null when absent, unlike the matching fields in CharacterData.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @Data
    @Environment(EnvType.CLIENT)
    public static class GlobalData
    {
        private int wars =0;
        private int totalLevel=0;
        private int mobsKilled=0;
        private int chestsFound=0;
        private Dungeons dungeons;
        private Raids raids;
        private Raids guildRaids;
        private int completedQuests=0;
        private int worldEvents=0;
        private int lootruns=0;
        private int caves=0;
        private Pvp pvp;
    }
    /**
     * A total plus a count keyed by name. list starts empty, so a missing field never leaves it
     * null.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @Data
    @Environment(EnvType.CLIENT)
    public static class Dungeons
    {
        private int total=0;
        private Map<String,Integer> list=new HashMap<>();
    }
    /**
     * Same shape as Dungeons, and also used for guildRaids.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @Data
    @Environment(EnvType.CLIENT)
    public static class Raids
    {
        private int total=0;
        private Map<String,Integer> list=new HashMap<>();
    }
    @JsonIgnoreProperties(ignoreUnknown = true)
    @Data
    @Environment(EnvType.CLIENT)
    public static class Pvp
    {
        private int kills;
        private int deaths;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    @Data
    @Environment(EnvType.CLIENT)
    public static class Ranking
    {
        private int playerContent;
        private int colossusSrPlayers;
        private int colossusCompletion;
        private int woodcuttingLevel;
        private int jewelingLevel;
        private int scribingLevel;
        private int namelessSrPlayers;
        private int fishingLevel;
        private int miningLevel;
        private int weaponsmithingLevel;
        private int totalSoloLevel;
        private int professionsSoloLevel;
        private int namelessCompletion;
        private int woodworkingLevel;
        private int alchemismLevel;
        private int farmingLevel;
        private int cookingLevel;
        private int armouringLevel;
        private int combatSoloLevel;
        private int tailoringLevel;
        private int totalGlobalLevel;
        private int professionsGlobalLevel;
        private int combatGlobalLevel;
        private int globalPlayerContent;
        private int orphionCompletion;
        private int orphionSrPlayers;
        private int warsCompletion;
        private int grootslangSrPlayers;
        private int grootslangCompletion;

    }
    @JsonIgnoreProperties(ignoreUnknown = true)
    @Data
    @Environment(EnvType.CLIENT)
    public static class PreviousRanking
    {
        private int grootslangCompletion;
        private int namelessCompletion;
        private int totalGlobalLevel;
        private int professionsGlobalLevel;
        private int warsCompletion;
        private int colossusCompletion;
        private int orphionCompletion;
        private int combatGlobalLevel;
        private int playerContent;
        private int tailoringLevel;
        private int orphionSrPlayers;
        private int grootslangSrPlayers;
        private int totalSoloLevel;
        private int namelessSrPlayers;
        private int miningLevel;
        private int jewelingLevel;
        private int scribingLevel;
        private int woodworkingLevel;
        private int combatSoloLevel;
        private int professionsSoloLevel;
        private int farmingLevel;
        private int colossusSrPlayers;
        private int woodcuttingLevel;
        private int weaponsmithingLevel;
        private int fishingLevel;
        private int cookingLevel;
        private int alchemismLevel;
        private int armouringLevel;
        private int globalPlayerContent;

    }
    /**
     * Each flag is true when that part of the profile is private. All flags start false, so a flag
     * the response leaves out counts as public.
     */
    @Data
    @JsonIgnoreProperties(ignoreUnknown = true)
    @Environment(EnvType.CLIENT)
    public static class Restrictions{
        private boolean mainAccess=false;
        private boolean characterDataAccess=false;
        private boolean characterBuildAccess=false;
        private boolean onlineStatus=false;

    }
    /**
     * One character's record. Missing fields fall back to zero, empty collections or fresh
     * objects. The exception is skillPoints, where null marks hidden skill points.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @Data
    @Environment(EnvType.CLIENT)
    public static class CharacterData {
        private String type=null;
        private String reskin=null;
        private String nickname=null;
        private int level=0;
        private long xp=0;
        private int xpPercent=0;
        private int totalLevel=0;
        private int wars=0;
        private double playtime=0;
        private int mobsKilled=0;
        private int chestsFound=0;
        private int itemsIdentified=0;
        private int blocksWalked=0;
        private int logins=0;
        private int deaths=0;
        private int discoveries=0;
        private int worldEvents=0;
        private int lootruns=0;
        private int caves=0;
        private Object preEconomy;
        private Pvp pvp=new Pvp();
        /**
         * Empty when absent, so getGamemodeText can call contains without a null check.
         */
        private List<String> gamemode=List.of();
        private SkillPoints skillPoints;
        private Map<String, ProfessionData> professions=new HashMap<>();
        private Dungeons dungeons=new Dungeons();
        private Raids raids=new Raids();
        private List<String> quests=List.of();
        /**
         * Allows the nickname by default.
         */
        public class_2561 getCharacterDisplayName(){
            return this.getCharacterDisplayName(true);
        }
        public class_2561 getCharacterDisplayName(boolean nickName){
            String type = this.getCharacterType();
                // A nickname is shown only when asked for and present, in italics and with its
                // own style; otherwise the capitalized class type is shown.
                return this.getNickname()!=null&&nickName?class_2561.method_43470(this.getNickname())
                        .method_27694(style -> style.method_10978(true).method_27702(class_2583.field_24360)):class_2561.method_43470(GeneralUtils.capitalize(type));

        }

        public String getCharacterType(){
            // A reskin name takes the place of the base type when present. Both being null
            // throws a NullPointerException on the next line.
            String type = this.getReskin()!=null?this.getReskin():this.getType();
            // Only "darkwizard", in any letter case, is rewritten. For example, "DarkWizard"
            // becomes "Dark Wizard", while "mage" comes back unchanged.
            if(type.equalsIgnoreCase("darkwizard")) type="Dark Wizard";
            return type;
        }
        /**
         * Builds the icons for the character's game modes, and returns empty text when the list is
         * empty.
         */
        public class_2561 getGamemodeText(){
            class_5250 text = class_2561.method_43473();
            boolean sawIronman =false;
            // Icons follow the order of GAMEMODE_ORDER rather than the order of the player's
            // own list, so the output is the same however the list is sorted.
            for(String gamemode:Constants.GAMEMODE_ORDER){
                if(this.gamemode.contains(gamemode)){
                    WynncraftIcon icon = WynncraftIcon.ofName(gamemode);
                    // Every mode whose name contains "ironman" shares one slot: the first one
                    // met in GAMEMODE_ORDER is drawn and any later one is skipped.
                    if(gamemode.contains("ironman")){
                        // only one ironman icon is shown
                        if(sawIronman){
                            continue;
                        }
                        sawIronman=true;
                        text.method_10852(icon.getIconText());
                    } else if (gamemode.equals("hardcore")) {
                        // A hardcore character with at least one death still shows the icon,
                        // but as a dark gray plain glyph instead of its normal icon text.
                        if(this.deaths>0){
                            text.method_10852(class_2561.method_43470(icon.getIcon()).method_54663(ColorInteger.DARK_GRAY));
                        }else {
                            text.method_10852(icon.getIconText());
                        }
                    }else {
                        text.method_10852(icon.getIconText());
                    }
                }
            }
            // The copy has italics turned off so the icons do not take on italics from the
            // text they are appended to.
            return text.method_27661().method_27694(style -> style.method_10978(false));
        }
        public class_2561 getSkillPointComponents(){
            class_5250 skillPointText = class_2561.method_43473();
            SkillPoints skillPoints = this.getSkillPoints();
            // Skill points come back null when the player keeps them private, so a red notice
            // takes the place of the five badges.
            if(skillPoints==null) return class_2561.method_43470("This player has Skill Points as private!").method_54663(ColorInteger.RED);
            // The pair order sets both the badge order and each badge's color: strength green,
            // dexterity yellow, defense red, intelligence aqua, agility white.
            Pair<Integer,Integer>[] elements = new Pair[]
                    {Pair.of(skillPoints.strength,ColorInteger.DARK_GREEN),Pair.of(skillPoints.dexterity,ColorInteger.YELLOW),Pair.of(skillPoints.defense,ColorInteger.RED),Pair.of(skillPoints.intelligence,ColorInteger.AQUA),Pair.of(skillPoints.agility,ColorInteger.WHITE)};
            int count =0;
            for(Pair<Integer,Integer> pair:elements){
                // A space follows every badge but the fifth, so five badges are joined by four
                // spaces with none trailing.
                skillPointText.method_10852(LegacyBadge.basicBadge(String.valueOf(pair.getLeft()),pair.getRight(),ColorInteger.BLACK))
                        .method_27693(count==4?"":" ");
                count++;
            }
            return skillPointText;
        }
        /**
         * Colors showString by each skill's share of the total skill points.
         */
        public class_2561 getDistributionText(String showString){
            SkillPoints skillPoints = this.getSkillPoints();
            // A null skill point object means the data is hidden, so the whole string is
            // colored red.
            if(skillPoints==null) return WynnCharacter.basicWynnChar(showString,ColorInteger.RED);
            List<Integer> skillPointList = new ArrayList<>(List
                    .of(skillPoints.strength,skillPoints.dexterity,skillPoints.defense,skillPoints.intelligence,skillPoints.agility));
            int skillPointSum = skillPointList.stream().mapToInt(Integer::intValue).sum();
            // A player with no points in any skill gets the whole string in dark gray instead
            // of a split, since a split of a zero sum has nothing to divide by.
            if(skillPointSum<=0) return WynnCharacter.basicWynnChar(showString,ColorInteger.DARK_GRAY);
            List<Integer> colorList = new ArrayList<>(List
                    .of(ColorInteger.DARK_GREEN, ColorInteger.YELLOW, ColorInteger.RED, ColorInteger.AQUA, ColorInteger.WHITE));
            int stringLength = showString.length();
            List<Integer> distribution = GeneralUtils.getPercentageDistribution(skillPointList, stringLength);
            // The distribution gives one count per skill in strength, dexterity, defense,
            // intelligence, agility order, and the nested loops walk showString left to right,
            // so each character takes the color of the skill whose share it falls in. The
            // loops index showString by a running counter, so the counts must add up to at
            // most its length or charAt throws.
            ArrayList<Pair<String,Integer>> textList = new ArrayList<>();
            int charCount=0;
            // If the distribution for a five-character string comes back as 3,0,2,0,0, the first
            // three characters are dark green and the last two are red.
            for(int i = 0;i<5;i++){
                for(int j = 0;j<distribution.get(i);j++){
                    textList.add(Pair.of(String.valueOf(showString.charAt(charCount)),colorList.get(i)));
                    charCount++;
                }
            }
            return WynnCharacter.buildWynnCharacters(textList);
        }

        /**
         * Sums all profession levels, giving 0 when the map is empty. For example, levels 10 and
         * 25 give 35. A null professions map would throw.
         */
        public int getTotalProfessionLevel(){
            return this.getProfessions().values().stream().mapToInt(ProfessionData::getLevel).sum();
        }
    }
    /**
     * Each skill defaults to 0 when absent. The object as a whole is null when the player hides
     * skill points.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @Data
    @Environment(EnvType.CLIENT)
    public static class SkillPoints {
        private int strength = 0;
        private int dexterity = 0;
        private int defense = 0;
        private int intelligence = 0;
        private int agility = 0;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    @Data
    @Environment(EnvType.CLIENT)
    public static class ProfessionData {
        private int level;
        private int xpPercent;

    }
}
