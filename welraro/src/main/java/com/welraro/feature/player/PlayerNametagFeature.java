/*
 * Draws changed name tags for players in the world: each name-tag render event for a player is
 * answered from a cache of prebuilt tags, keyed by the player's UUID, the server's original label,
 * whether the feature functions and a disguise flag. On a cache miss, createTag builds the tag
 * from an optional Vision star, an optional PvP badge, the rank-styled badge name and an optional
 * disguise badge, plus any Vision titles. The render handler submits the titles as smaller tags
 * and then lifts the main name tag above them. Every setting change, and each enable or disable,
 * empties this cache and the DisguisedTagFeature cache, so tags are rebuilt with the new settings.
 */
package com.welraro.feature.player;

import com.welraro.constant.ColorInteger;
import com.welraro.constant.Constants;
import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.feature.Feature;
import com.welraro.mixin.events.RenderEntityNameTagEvent;
import com.welraro.persistent.config.Config;
import com.welraro.persistent.config.FixedValueConfig;
import com.welraro.persistent.config.component.ConfigCategories;
import com.welraro.persistent.config.component.FeatureBooleanConfig;
import com.welraro.screen.config.ConfigScreen;
import com.welraro.service.vision.api.player.dto.VisionUserData;
import com.welraro.service.vision.api.player.utils.VisionStatsVisualizer;
import com.welraro.service.vision.api.player.utils.VisionUserDataCache;
import com.welraro.util.cache.CacheMap;
import com.welraro.util.cache.CacheType;
import com.welraro.util.general.GeneralUtils;
import com.welraro.util.general.McUtils;
import com.welraro.util.player.MinecraftPlayer;
import com.welraro.util.player.PlayerUtil;
import com.welraro.util.text.WynncraftNametagBadge;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_10055;
import net.minecraft.class_11659;
import net.minecraft.class_12075;
import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_4587;
import net.minecraft.class_5250;

import org.jetbrains.annotations.Nullable;

public class PlayerNametagFeature extends Feature {

    /**
     * Height added for each stacked tag; titles use it scaled by TITLE_SCALE, and the main name
     * tag uses the full value.
     */
    public static final float TAG_SPACE = 0.25875f;
    public static final float TITLE_SCALE = 0.75F;

    /**
     * A miss calls createTag with the key's fields, so one entry exists per distinct label and
     * toggle state; entries expire by the 120_000L setting and at most 300 are kept.
     */
    final CacheMap<Key, NameTags> badgeNameCache = CacheMap.<Key, NameTags>of("badgeNameCache", CacheType.EXPIRE)
            .fetchFunction(key -> createTag(key.uuid, key.originalTag, key.featureToggled,
                    key.disguiseTag))
            .expire(120_000L).maxSize(300);

    public final FeatureBooleanConfig nametagRank;

    private final FixedValueConfig<RankTagStyle> rankTagStyle;

    private final FeatureBooleanConfig betterPvpTag;
    private final Config<String> pvpTagContent;

    private final Config<Boolean> hideClientStar;




    /**
     * The original label is part of the key, so a new label from the server makes a new entry
     * instead of reusing a stale tag.
     */
    record Key(String uuid, class_2561 originalTag, boolean featureToggled, boolean disguiseTag) {
    }

    public PlayerNametagFeature() {
        super("Player Nametag", "Modifications for player nametag", true, ConfigCategories.PLAYER);
        this.addAuthors("NametagAuthor");

        // Keeps receiving render events while disabled, because onSubmitTags still rebuilds tags
        // through createTag with featureToggled false.
        this.alwaysListen();

        this.nametagRank =
                this.createBoolConfig("nametagRank", true)
                        .modify(s -> s.onSuccessfulSet((v, p) -> {
                            // Besides dropping cached tags, the settings screen is rebuilt,
                            // because rankTagStyle is shown only while this option is on.
                            this.clearCaches();
                            ConfigScreen.repopulateSettings();
                        }))
                        .setDisplayName("Wynncraft Rank")
                        .setDescription("Shows players' Wynncraft ranks on their name tags");

        this.rankTagStyle = this.createFixedValueConfig("rankTagStyle", RankTagStyle.RANK_TAG)
                .modify(s -> s.onSuccessfulSet((v, p) -> this.clearCaches()))
                .setMenuDisplayRequirement(v -> this.nametagRank.get())
                .setDisplayName("Rank Display Style")
                .setDescription("Style of the rank nametag");


        this.betterPvpTag =
                this.createBoolConfig("betterPvpTag", true)
                        .modify(s -> s.onSuccessfulSet((v, p) -> this.clearCaches()))
                        .setDisplayName("Stylized PVP Tag")
                        .setDescription("Changes the PVP tag style");

        this.pvpTagContent =
                this.createConfig("pvpTagContent", "PVP")
                        .modify(s -> s.setting(setting -> setting.maxSize(30)).onSuccessfulSet((v, p) -> this.clearCaches()))
                        .setDisplayName("PVP Tag content")
                        .setDescription("String content of the PVP tag");

        // Like every option here, a change clears the caches, because cached NameTags already
        // contain the star, badge and PvP text built from the old values.
        this.hideClientStar =
                this.createConfig("hideClientStar", false)
                        .modify(s -> s.onSuccessfulSet((v, p) -> this.clearCaches()))
                        .setDisplayName("Hide Client Welraro Star")
                        .setDescription("Hides the welraro star on your own nametag for yourself");

    }

    @Override
    protected void onEnable() {
        super.onEnable();
        // Tags built while disabled used featureToggled false and the plain PvP text, so they are
        // dropped when the state changes.
        this.clearCaches();
    }

    @Override
    protected void onDisable() {
        super.onDisable();
        this.clearCaches();
    }

    void clearCaches() {
        this.badgeNameCache.clear();
        // Disguise tags are built from these same settings, so that feature's cache is emptied
        // together with this one.
        getInstance(DisguisedTagFeature.class).disguiseCache.clear();
    }

    protected static PlayerNametagFeature getInstance() {
        return getInstance(PlayerNametagFeature.class);
    }

    /**
     * The chosen style is passed to the player's getBadgeName; both constants have an empty
     * description.
     */
    public enum RankTagStyle implements FixedValueConfig.FixedValueEnum<RankTagStyle> {
        RANK_TAG("Rank Badge", ""),
        COLOR_ONLY("Color Only", "");

        private final String name;
        private final String description;

        RankTagStyle(String name, String description) {
            this.name = name;
            this.description = description;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getDescription() {
            return description;
        }
    }

    @EventHandler(phase = Phase.PRE)
    public void onSubmitTags(RenderEntityNameTagEvent.Player event) {
        class_1657 player = event.getEntity();
        // A player whose name is exactly this marker string gets no changes; createTag makes the
        // same check on the label.
        if (player.method_5477().getString().equals("\uE000"))
            return;
        var state = event.getState();
        class_2561 original = state.field_53337;
        if (original == null){
            return;
        }
        // A null result, which createTag returns for skipped labels, ghost-tagged players or
        // unknown players, leaves the vanilla tag as it is.
        var tags = this.badgeNameCache.getForce(new Key(player.method_5845(), original, this.shouldFunction(), false));
        if (tags == null){
            return;
        }
        class_2561 nameTag = tags.nameTag;
        List<class_2561> titles = tags.titles;
        float offset = 0f;

        boolean firstTag = true;
        // Worked example with two titles: the first is drawn at offset 0; the second raises offset
        // to 0.25875 × 0.75 = 0.1940625 and is passed as 0.1940625 / 0.75 = 0.25875, because the
        // stack is scaled.
        if (!titles.isEmpty()) {
            // Save the state of the pose stack
            class_4587 stack = event.getPoseStack();
            stack.method_22903();

            // Scale it and move the titles to the right position
            stack.method_22904(0, (state.field_53338.field_1351 + 0.5) * 0.25, 0);
            stack.method_22905(TITLE_SCALE, TITLE_SCALE, TITLE_SCALE);

            // Now submit the titles
            for (var title : titles) {
                if (firstTag) {
                    firstTag = false; // Don't add space for the first title, since there already is a name tag
                } else {
                    offset += TAG_SPACE * TITLE_SCALE; // Space between consecutive titles, scaled like the titles
                }
                this.submitTag(event.getSubmitNodeCollector(), stack, state, event.getCameraRenderState(), title, offset / TITLE_SCALE);
            }

            // Restore the original pose stack state
            stack.method_22909();
        }

        // Set the precise offset for the name tag
        if (!firstTag)
            offset += TAG_SPACE;
        class_243 pos = state.field_53338;
        // A new position object is made instead of editing the shared one, and the label is
        // replaced only after the titles have read the old position.
        state.field_53338 = new class_243(pos.field_1352, pos.field_1351 + offset, pos.field_1350);
        state.field_53337 = nameTag;
    }

    private void submitTag(class_11659 submitNodeCollector,
            class_4587 poseStack, class_10055 state, class_12075 cameraRenderState, class_2561 nameTag, float offset) {
        // Submit the name tag at the specified location
        class_243 original = state.field_53338;
        // The offset is added to the middle component of the tag position; the other two
        // components are kept.
        class_243 vec = new class_243(original.field_1352, original.field_1351 + offset, original.field_1350);
        submitNodeCollector.method_73482(poseStack, vec, 0, nameTag, !state.field_53334, state.field_61820, state.field_53332, cameraRenderState);
    }

    public record NameTags(class_2561 nameTag, List<class_2561> titles) {
    }

    protected NameTags createTag(String uuid, class_2561 originalLabel, boolean usingFeature, boolean disguiseTag) {
        if (originalLabel.getString().equals("\uE000"))
            return null;
        MinecraftPlayer player = MinecraftPlayer.fromUuid(uuid);
        // A UUID that does not resolve to a known player, or one without a UUID string, yields no
        // tag, so the original label is used.
        if (player == null || player.getUuidAsString() == null)
            return null;

        Matcher matcher = Constants.TAGGED_PLAYER.matcher(GeneralUtils.removeColorPrefix(originalLabel.getString()));
        boolean pvp = false;
        // Only a label that fully matches the tagged-player pattern is checked: a ghost tag
        // cancels the whole tag, and a literal "[PvP]" tag marks the player as in PvP.
        if (matcher.matches()) {
            String tag = matcher.group("tag");
            if (Constants.GHOST_TAG.matcher(tag).matches()) {
                return null;
            } else if (tag.equals("[PvP]")) {
                pvp = true;
            }
        }

        if (!pvp) {
            // If the label itself did not show PvP, the player's PvP state is looked up by UUID.
            pvp = PlayerUtil.isPvp(uuid);
        }

        // Prefix the user with a star if they're using Welraro Vision

        @Nullable VisionUserData data = VisionUserDataCache.get(player.getUuid());
        boolean visionUser = data != null && VisionStatsVisualizer.shouldShowCosmetic(data, player.getWynncraftPlayer().getInfo());
        // The star is left off only for the local player's own tag while hideClientStar is set;
        // every other player still shows it.
        var star = visionUser && !(player.isClient() && this.hideClientStar.get())
                ? class_2561.method_43473().method_10852(VisionStatsVisualizer.makeStar(data)).method_27693(" ")
                : class_2561.method_43473();

        // Build the name from the star, the pvp tag (only when the name was changed) and the badge name
        class_2561 rawBadgeName = player.getBadgeName(originalLabel, this.nametagRank.shouldFunction() && usingFeature ? this.rankTagStyle.get() : null);
        // If getBadgeName returned the label unchanged, no PvP tag is added, so an untouched label
        // is never given a second PvP marker.
        boolean unchanged = rawBadgeName.equals(originalLabel);
        class_5250 badgeName = class_2561.method_43473()
                .method_10852(star)
                .method_10852((unchanged ? false : pvp) ? this.createPvpTag(usingFeature) : class_2561.method_43473())
                .method_10852(rawBadgeName);

        if (disguiseTag) {
            // The disguise badge is added after the name, and its own leading space keeps it
            // apart.
            badgeName.method_10852(this.createDisguisedTag());
        }

        // The Welraro Vision title
        List<class_2561> titles = new ArrayList<>();
        // Titles come only from Vision users; for others the list is empty, so onSubmitTags does
        // not move the tag.
        if (visionUser) {
            // Is using Welraro Vision! Add their data title
            VisionStatsVisualizer.makeTitle(data).ifPresent(titles::add);
        }

        return new NameTags(badgeName, titles);
    }

    private class_2561 createPvpTag(boolean usingFeature) {
        String content;
        // The custom text is used only while the feature functions; otherwise the fixed text "PVP"
        // is used.
        if (this.shouldFunction()){
            content = this.pvpTagContent.get();
        } else {
            content = "PVP";
        }
        // Fallback text in the legacy red color code with a trailing space, so the name that
        // follows stays separated.
        class_2561 normalTag = class_2561.method_30163("§c[" + content + "] ");
        if (this.betterPvpTag.shouldFunction() && usingFeature) {
            try {
                // The badge is copied and given a trailing space, to match the plain tag's
                // spacing.
                return McUtils
                        .execute(() ->
                                WynncraftNametagBadge
                                        .makeBadge(content, ColorInteger.RED, ColorInteger.WHITE)
                                        .method_27661().method_27693(" "));
            } catch (Exception e) {
                // Any failure while building the badge falls back to the plain red tag, so
                // building the name never fails here.
                return normalTag;
            }
        } else {
            return normalTag;
        }
    }

    private class_2561 createDisguisedTag() {
        String content = DisguisedTagFeature.getDisguisedTagContent();
        try {
            return McUtils
                    .execute(() -> class_2561.method_43473().method_27693(" ")
                            .method_10852(
                                    WynncraftNametagBadge.makeBadge(content, ColorInteger.DARK_GRAY, ColorInteger.WHITE)));
        } catch (Exception e) {
            // On failure no disguise badge is shown, and the name stays as it is.
            return class_2561.method_43473();
        }
    }

    private static class_2561 strip(class_2561 text) {
        List<class_2561> texts = text.method_44746();
        class_5250 process = class_2561.method_43473();

        String regex = "([\uE100\u26E8])";
        Pattern pattern = Pattern.compile(regex);

        boolean found = false;
        for (class_2561 node : texts) {
            if (pattern.matcher(node.getString()).find()) {
                process.method_10852(class_2561.method_43470(node.getString().replaceAll(regex, "")).method_10862(node.method_10866()));
                found = true;
            } else if (found && node.getString().equals(" ")) {
                // Skip the spacer that followed a removed symbol
            } else {
                process.method_10852(node);
            }
        }
        return process;
    }
}
