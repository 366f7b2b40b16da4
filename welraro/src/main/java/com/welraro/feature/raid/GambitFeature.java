/*
 * Shows the enabled raid gambits in a movable overlay and labels gambit slots in the raid menu.
 * The constructor calls register, which installs the overlay's display function. That function
 * returns nothing when the feature is off, or when the in-raids-only option is set and no raid is
 * active. Otherwise getRenderBlock builds one ribbon header per enabled gambit from the tracked
 * gambit list. Glutton also gets a buffs-taken line and Maddening Mage a misfire countdown.
 * renderGambitItemOverlay is a static hook that looks up the registered instance and returns early
 * unless its menu option functions.
 */
package com.welraro.feature.raid;

import com.welraro.feature.Feature;
import com.welraro.feature.item.ItemOverlayFeature;
import com.welraro.persistent.config.Config;
import com.welraro.persistent.config.OverlayConfig;
import com.welraro.persistent.config.component.ConfigCategories;
import com.welraro.persistent.config.component.FeatureBooleanConfig;
import com.welraro.util.general.McUtils;
import com.welraro.util.text.TextBlock;
import com.welraro.util.text.render.HybridTextLine;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.raid.GambitState;
import com.welraro.wynncraft.raid.GambitType;

import java.util.Optional;

import net.minecraft.class_1735;
import net.minecraft.class_2561;
import net.minecraft.class_332;

import static com.welraro.util.text.TextUtils.getFirstWord;
import static com.welraro.util.text.TextUtils.removeFromComponents;
import static com.welraro.util.text.WynncraftFontTexts.BannerEnds.RIBBON;
import static com.welraro.util.text.WynncraftFontTexts.OverlayTexts.makeOverlayHeader;
import static com.welraro.util.text.WynncraftFontTexts.OverlayTexts.makeOverlayText;

public class GambitFeature extends Feature {
    /**
     * The sample constructor lets the config screen preview the overlay with getSampleBlock's
     * fixed lines instead of live raid state.
     */
    public final OverlayConfig gambitOverlay = createOverlayConfig("gambitOverlay", true, 0, 0, 1, OverlayConfig.Alignment.START, OverlayConfig.Alignment.START, OverlayConfig.Alignment.CENTER)
            .setSampleOverlayConstructor(this::getSampleBlock)
            .setDisplayName("Gambit Tracker Overlay")
            .setDescription("Overlay for displaying enabled gambits and related extra info");

    public final Config<Boolean> gambitOverlayInRaidsOnly = createConfig("overlayInRaid", true)
            .setDisplayName("In Raids Only")
            .setDescription("Only renders the overlay in raids");

    public final FeatureBooleanConfig renderMenuOverlay = createBoolConfig("renderMenuOverlay", true, this)
        .setDisplayName("Raid Menu Gambit Overlay")
        .setDescription("Renders overlays of gambit names on top of gambit slots");

    public GambitFeature() {
        super("Gambits", "Gambit overlays", true, ConfigCategories.RAID);
        addAuthors("ExampleAuthor");

        // Field initializers run before the constructor body, so gambitOverlay already exists when
        // register attaches its display function here.
        register();
    }

    public void register() {
        // The argument is ignored, and the block is rebuilt from current raid and gambit state on
        // every call.
        gambitOverlay.setDisplayFunction(ignored -> {
            if (!shouldFunction() || (gambitOverlayInRaidsOnly.get() && !Wynncraft.raid.isInRaid())) {
                return Optional.empty();
            }
            return Optional.of(getRenderBlock());
        });
    }

    /**
     * The slot's name has "'s Gambit" removed and only its first word kept: "Glutton's Gambit"
     * becomes "Glutton", and "Maddening Mage's Gambit" becomes "Maddening Mage" and then
     * "Maddening".
     */
    public static void renderGambitItemOverlay(class_332 context, class_1735 slot, class_2561 gambitText) {
        if(!getInstance(GambitFeature.class).renderMenuOverlay.shouldFunction()) return;

        ItemOverlayFeature.renderItemTextOverlay(context, McUtils.getTextRenderer(), slot.field_7873, slot.field_7872,
                HybridTextLine.newLine().addText(getFirstWord(removeFromComponents(gambitText, "'s Gambit"))),
                true, -5, 0.7f, 0x22);
    }

    private TextBlock getRenderBlock() {
        TextBlock block = new TextBlock();
        for (GambitState.GambitNode node : Wynncraft.gambit.getGambits()) {
            // A disabled gambit or one without text is skipped, because the header and its color
            // both come from that text.
            if (!node.isEnabled() || node.getText() == null) continue;
            String gambitStr = node.getText().getString();
            // The header takes the color of the text's style and falls back to white 0xFFFFFF when
            // the style has no color.
            int color = node.getText().method_10866().method_10973() == null ? 0xFFFFFF :
                    node.getText().method_10866().method_10973().method_27716();
            block.addLine(makeOverlayHeader(gambitStr, color, 0, RIBBON));

            if (GambitType.GLUTTON.equals(node.getGambit())) {
                // More than one buff taken counts as over the limit, so 0 or 1 is shown green and
                // 2 or more red.
                boolean overLimit = Wynncraft.raid.getBuffTaken() > 1;
                    block.addLine(
                        makeOverlayText("(", 0xAAAAAA)
                        .method_10852(makeOverlayText("Buffs Taken: ", 0xffffff))
                        .method_10852(makeOverlayText(String.valueOf(Wynncraft.raid.getBuffTaken()),
                                overLimit ? 0xFF5555 : 0x55FF55))
                        .method_10852(makeOverlayText(")", 0xAAAAAA))
                );
            }

            if (GambitType.MADDENING_MAGE.equals(node.getGambit())) {
                int misfire = Wynncraft.raid.getNextMisfire();
                // A count of 1 means the next spell misfires, so a warning replaces the countdown
                // and continue skips the countdown line for this node.
                if (misfire == 1) {
                    block.addLine(
                            makeOverlayText("(", 0xAAAAAA)
                                    .method_10852(makeOverlayText("Misfiring next spell!", 0xFF5555))
                                    .method_10852(makeOverlayText(")", 0xAAAAAA))
                    );
                    continue;
                }
                // Counts up to 3 are shown red and larger ones green; for example 5 is green and 3
                // is red.
                boolean overLimit = misfire <= 3;
                block.addLine(
                        makeOverlayText("(", 0xAAAAAA)
                                .method_10852(makeOverlayText("Misfire in ", 0xFFFFFF))
                                .method_10852(makeOverlayText(String.valueOf(Wynncraft.raid.getNextMisfire()),
                                        overLimit ? 0xFF5555 : 0x55FF55))
                                .method_10852(makeOverlayText(" spells", 0xFFFFFF))
                                .method_10852(makeOverlayText(")", 0xAAAAAA))
                );
            }
        }

        return block;
    }

    /**
     * Fixed content for the config preview, covering a header-only gambit and both kinds of extra
     * line.
     */
    private TextBlock getSampleBlock() {
        return new TextBlock()
                .addLine(makeOverlayHeader("Glutton's Gambit", 0xfca400, 0, RIBBON))
                .addLine(
                        makeOverlayText("(", 0xAAAAAA)
                                .method_10852(makeOverlayText("Buffs Taken: ", 0xffffff))
                                .method_10852(makeOverlayText("2", 0xFF5555))
                                .method_10852(makeOverlayText(")", 0xAAAAAA))
                )
                .addLine(makeOverlayHeader("Foreseen Swordsman's Gambit", 0xfc6c44, 0, RIBBON))
                .addLine(makeOverlayHeader("Maddening Mage's Gambit", 0x510473, 0, RIBBON))
                .addLine(
                        makeOverlayText("(", 0xAAAAAA)
                        .method_10852(makeOverlayText("Misfiring next spell!", 0xFF5555))
                        .method_10852(makeOverlayText(")", 0xAAAAAA))
                );
    }
}
