/*
 * Fetches a player's Welraro data from a remote API by UUID, keeps it in a shared expiring cache,
 * and maps the JSON onto WelraroPlayerInfo with Jackson. From that data it builds a "⭐" component
 * coloured by rank, with an optional hover info block. It also builds a texture node when a custom
 * star cosmetic resolves, and a badge triple parsed from the badge cosmetic. Methods without
 * "Force" read the cache through getInstant, while the Force variants go through getForce. Each
 * successful parse stores the source JSON in rawNode, which getRawNode exposes.
 */
package com.welraro.util.player;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.welraro.WelraroClient;
import com.welraro.constant.ColorInteger;
import com.welraro.util.cache.CacheMap;
import com.welraro.util.cache.CacheType;
import com.welraro.util.general.GeneralUtils;
import com.welraro.util.general.TimeUtils;
import com.welraro.util.text.TextBlock;
import com.welraro.util.text.WynnCharacter;
import com.welraro.util.text.LegacyBadge;
import com.welraro.util.text.emoji.WelraroChatEmoji;
import com.welraro.util.text.render.AbstractRenderNode;
import com.welraro.util.text.render.TextNode;
import com.welraro.util.text.render.TextureNode;
import com.welraro.util.welraro.Cipher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lombok.Data;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_2568;

import org.apache.commons.lang3.tuple.Triple;
import org.jetbrains.annotations.Nullable;

/**
 * getUuidForce, getUuidAsString and getName come from MinecraftPlayer; the constructor is private,
 * so instances are made only through of(name).
 */
@Environment(EnvType.CLIENT)
public class WelraroPlayer extends MinecraftPlayer {

    /**
     * One cache shared by every instance, keyed by UUID string; each fetch sends the UUID plus a
     * value Cipher.encrypt derives from WelraroClient.key, and the expiry argument is 10 * 60 *
     * 1000 = 600000.
     */
    public static final CacheMap<String, JsonNode> welraroPlayerCache = CacheMap.<String, JsonNode>of("welraroPlayer", CacheType.EXPIRE)
            .fetchFunction(uuid -> {
                // A null key throws here instead of sending a request.
                if (uuid == null) throw new RuntimeException("Invalid Player UUID");
                return GeneralUtils.requestAPI(String.format("https://welraro-api.example/?fx=welraro_player&uuid=%s&password=%s",
                        uuid,
                        Cipher.encrypt("password", WelraroClient.key)));
            }).expire(10 * 60 * 1000);

    /**
     * Holds the JSON from the most recent successful getInfo mapping; null until then, and not
     * cleared when a later lookup finds nothing.
     */
    private JsonNode rawNode;

    private WelraroPlayer(String playerName) {
        super(playerName);
    }

    /**
     * Each call builds a new instance; instances share only the static cache.
     */
    public static WelraroPlayer of(String name){
        return new WelraroPlayer(name);
    }

    /**
     * The UUID is resolved first so that getForce is never keyed by an unresolved player; returns
     * null when no UUID can be found.
     */
    public WelraroPlayerInfo getInfoForce(){
        if (getUuidForce() == null) return null;
        return getInfo(welraroPlayerCache.getForce(getUuidAsString()));
    }

    /**
     * No UUID check here; the result is null whenever the cache lookup yields no node.
     */
    public WelraroPlayerInfo getInfo(){
        return getInfo(welraroPlayerCache.getInstant(getUuidAsString()));
    }

    /**
     * A new ObjectMapper is made on every call, so each getInfo re-parses the node; missing fields
     * keep the defaults in WelraroInfo. A mapping error is rethrown with its message only, and
     * rawNode is updated only after mapping succeeds.
     */
    private WelraroPlayerInfo getInfo(JsonNode jsonNode){
        if (jsonNode == null) return null;
        ObjectMapper mapper = new ObjectMapper();
        WelraroPlayerInfo player;
        try {
            player = mapper.treeToValue(jsonNode, WelraroPlayerInfo.class);
        } catch (JsonProcessingException e) {
            throw new RuntimeException(e.getMessage());
        }
        rawNode = jsonNode;
        return player;
    }

    /**
     * The three public wrappers map onto (withLore, force): this one is (false, true),
     * getWelraroStar is (false, false), and getWelraroStarWithLore is (true, false).
     */
    public class_2561 getWelraroStarForce(){
        return getWelraroStar(false, true);
    }

    public class_2561 getWelraroStar(){
        return getWelraroStar(false, false);
    }

    public class_2561 getWelraroStarWithLore(){
        return getWelraroStar(true, false);
    }

    /**
     * With force, getInfoForce runs first only to fill the cache and test for null; the cached
     * info is then read again. The hover event carries the info block only when withLore is set,
     * otherwise a method_43473 result.
     */
    private class_2561 getWelraroStar(boolean withLore, boolean force){
        if (force && getInfoForce() == null) return class_2561.method_43473();
        if (getInfo() == null || getInfo().welraroInfo == null) return class_2561.method_43473();
        var info = getInfo().welraroInfo;
        return class_2561.method_43470("⭐").method_54663(info.rankColor)
                .method_27694(
                        style -> style.method_10949(
                                new class_2568(
                                        class_2568.class_5247.field_24342,
                                        withLore ? getWelraroInfoBlock().toText() : class_2561.method_43473()
                                )
                        )
                );
    }

    /**
     * A custom star wins: if cosmetics.star names a texture that WelraroChatEmoji resolves, an 8x8
     * TextureNode is returned, taking the star's hover event when withLore. If the name resolves
     * to null, the method falls through to wrapping the plain star.
     */
    public AbstractRenderNode<?> getWelraroStarAsTextNode(boolean withLore, boolean force){
        var star = getWelraroStar(withLore, force);
        // Any forced fetch has already run in getWelraroStar, so only cached info is read here.
        if (getInfo() != null && getInfo().cosmetics != null && getInfo().cosmetics.star != null) {
            var emoji = WelraroChatEmoji.getTexture(getInfo().cosmetics.star.name, true);
            if (emoji != null) {
                AbstractRenderNode<?> node = TextureNode.of(emoji, 8, 8);
                if (withLore && star != null)
                    node.addHoverEvent(star.method_10866().method_10969());
                return node;
            }
        }
        // getWelraroStar never returns null in this class; with no info the result is an empty
        // text node.
        return star == null ? null : TextNode.of(star);
    }

    /**
     * Without info the star is the method_43473 result with a blank string; with info it holds
     * "⭐", so the blank test separates the two.
     */
    public boolean hasStar(boolean force){
        return !getWelraroStar(false, force).getString().isBlank();
    }

    /**
     * True only when a custom star texture resolves; force makes the underlying lookup fetch
     * first.
     */
    public boolean hasCustomStar(boolean force) {
        return getWelraroStarAsTextNode(false, force) instanceof TextureNode;
    }

    private TextBlock getWelraroInfoBlock(){
        // This assumes cached info with a non-null welraroInfo; the only caller is getWelraroStar
        // with lore, after it has checked that.
        var info = getInfo().welraroInfo;
        // The title uses the no-lore star, so building this block does not build another block.
        // Lines show the rank capitalised in its rank colour, version, formatted playtime and
        // first-join time, then a green ONLINE or red OFFLINE marker; titles are centred last.
        return new TextBlock()
                .addTitle(LegacyBadge.basicBadge("WELRARO INFO", ColorInteger.DARK_GREEN, ColorInteger.BLACK))
                .addTitle(getWelraroStar().method_27661().method_27693(" ")
                        .method_10852(class_2561.method_43470(getName()).method_54663(ColorInteger.YELLOW))
                )
                .addLine()
                .addLine(
                        class_2561.method_43470("Rank: ").method_54663(ColorInteger.GRAY)
                                .method_10852(class_2561.method_43470(GeneralUtils.capitalize(info.rank)).method_54663(info.rankColor))
                )
                .addLine(
                        class_2561.method_43470("Version: ").method_54663(ColorInteger.GRAY)
                                .method_10852(class_2561.method_43470(info.version).method_54663(ColorInteger.WHITE))
                )
                .addLine(
                        class_2561.method_43470("Playtime: ").method_54663(ColorInteger.GRAY)
                                .method_10852(class_2561.method_43470(TimeUtils.formatPlaytime(info.playtime)).method_54663(ColorInteger.WHITE))
                )
                .addLine()
                .addLine(
                        class_2561.method_43470("Using welraro since ").method_54663(ColorInteger.GRAY)
                                .method_10852(class_2561.method_43470(TimeUtils.timestampToString(info.firstJoin)).method_54663(ColorInteger.AQUA))
                )
                .addLine()
                .addLine(info.online ? WynnCharacter.basicWynnChar("ONLINE", ColorInteger.GREEN) : WynnCharacter.basicWynnChar("OFFLINE", ColorInteger.RED))
                .centralizeTitle();
    }

    /**
     * Returns (badge component, custom name, name colour) or null. Every failure path, including
     * null info, a non-numeric style or a bad colour string, lands in the catch and yields null.
     */
    @Nullable
    public Triple<@Nullable class_2561, @Nullable String, @Nullable Integer> getCustomBadgeNameTriple() {
        try {
            if (getInfo().getCosmetics() == null || getInfo().getCosmetics().badgeName == null) return null;
            var badgeName = getInfo().getCosmetics().badgeName;
            int style = Integer.parseInt(badgeName.style);
            var contents = badgeName.content;
            class_2561 text = null;
            String name = "";
            Integer nameColor = null;
            int basicParam = 0;
            String badgeSpace = " ";
            // Styles come in pairs: 0/1 solid badge, 2/3 gradient, 4/5 mirrored gradient, -2 no
            // badge; any other value returns null. Example: style "2" with content
            // ["0xFF0000","0x0000FF","0xFFFFFF","0x000000","vip","abc","0xFFFF00"] builds a
            // gradient "VIP" badge, then name "abc" and colour 0xFFFF00.
            switch (style) {
                case 1:
                case 0:{
                    basicParam = 3;
                    if (contents.size() < basicParam) return null;
                    // Integer.decode accepts decimal, 0x, # and leading-zero octal forms; anything
                    // else throws and the method returns null.
                    int backgroundColor = Integer.decode(contents.get(0));
                    int textColor = Integer.decode(contents.get(1));
                    String badgeString = contents.get(2).toUpperCase();

                    ArrayList<ArrayList<Object>> textLst = new ArrayList<>();
                    textLst.add(new ArrayList<>(Arrays.asList("default", backgroundColor, backgroundColor)));
                    textLst.add(new ArrayList<>(Arrays.asList(badgeString, backgroundColor, textColor)));
                    text = LegacyBadge.badgeGenerate(textLst);
                    break;
                }
                case 3:
                case 2:{
                    basicParam = 5;
                    if (contents.size() < basicParam) return null;
                    int backgroundColorStart = Integer.decode(contents.get(0));
                    int backgroundColorEnd = Integer.decode(contents.get(1));
                    int textColorStart = Integer.decode(contents.get(2));
                    int textColorEnd = Integer.decode(contents.get(3));
                    String badgeString = contents.get(4).toUpperCase();
                    text = LegacyBadge.gradientBadgeGenerate(badgeString.toUpperCase(), backgroundColorStart, backgroundColorEnd, textColorStart, textColorEnd);
                    break;
                }
                case 5:
                case 4:{
                    basicParam = 5;
                    if (contents.size() < basicParam) return null;
                    int backgroundColorStart = Integer.decode(contents.get(0));
                    int backgroundColorEnd = Integer.decode(contents.get(1));
                    int textColorStart = Integer.decode(contents.get(2));
                    int textColorEnd = Integer.decode(contents.get(3));
                    String badgeString = contents.get(4).toUpperCase();
                    text = LegacyBadge.mirroredGradientBadgeGenerate(badgeString.toUpperCase(), backgroundColorStart, backgroundColorEnd, textColorStart, textColorEnd);
                    break;
                }
                // basicParam stays 0 and text stays null, so the name and colour come from
                // content[0] and content[1]; ["abc","0xFFFFFF"] gives (null, "abc", 0xFFFFFF).
                case -2:{
                    break;
                }
                default:
                    return null;
            }

            // Name and colour are optional and need both extra entries; with only one extra, name
            // stays "" and nameColor null.
            if (contents.size() >= basicParam + 2) {
                name = contents.get(basicParam);
                nameColor = Integer.decode(contents.get(basicParam + 1));
            }

            Triple<class_2561, String, Integer> pair = null;

            // Odd styles show the badge without a custom name
            if (style % 2 == 1) {
                // nameColor is kept even though the name is dropped. In Java -2 % 2 is 0, so style
                // -2 is treated as even.
                pair = Triple.of(text, null, nameColor);
            } else if (!name.isBlank()){
                pair = Triple.of(text, name, nameColor);
            }
            return pair;
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Reflects whichever getter last parsed info on this instance; null if none has.
     */
    public JsonNode getRawNode() {
        return rawNode;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    @Environment(EnvType.CLIENT)
    @Data
    public static class WelraroPlayerInfo {
        private WelraroInfo welraroInfo;
        private Cosmetics cosmetics;

        @JsonIgnoreProperties(ignoreUnknown = true)
        @Environment(EnvType.CLIENT)
        @Data
        public static class WelraroInfo {
            /**
             * These defaults stand in for fields the JSON omits; the times are passed to
             * TimeUtils.timestampToString, and the rank is shown through GeneralUtils.capitalize.
             */
            private float firstJoin = 0;
            private float lastOnline = 0;
            private boolean online = false;
            private int playtime = 0;
            private String rank = "user";
            private int rankColor = ColorInteger.DARK_GRAY;
            private String version = "Unknown";
        }

        @JsonIgnoreProperties(ignoreUnknown = true)
        @Environment(EnvType.CLIENT)
        @Data
        public static class Cosmetics {
            /**
             * Either field may be absent in the JSON and stay null; both callers check before use.
             */
            private BadgeName badgeName;
            private Star star;

            @JsonIgnoreProperties(ignoreUnknown = true)
            @Environment(EnvType.CLIENT)
            @Data
            public static class BadgeName {
                private String name;
                /**
                 * Kept as a string and parsed with Integer.parseInt; content holds colour strings,
                 * then the badge text, then an optional name and colour.
                 */
                private String style;
                private List<String> content;
            }

            @JsonIgnoreProperties(ignoreUnknown = true)
            @Environment(EnvType.CLIENT)
            @Data
            public static class Star {
                /**
                 * Passed to WelraroChatEmoji.getTexture to find the custom star texture.
                 */
                private String name;
            }
        }
    }
}
