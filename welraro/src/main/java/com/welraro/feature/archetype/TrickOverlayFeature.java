/*
 * Shows a Trickster overlay with a clone count and three ability cooldown lines, and each of these
 * has its own boolean setting. The display function set in the constructor reads a fresh status
 * snapshot, decides whether to show anything, and passes the snapshot to buildOverlay.
 * buildOverlay assembles a text block and wraps it in a render node block. With auto hide on,
 * visibility depends only on recent Trickster activity; with it off, it depends only on the
 * current character being an assassin. A separate fixed sample overlay serves previews and reads
 * neither the snapshot nor the toggles.
 */
package com.welraro.feature.archetype;

import com.welraro.constant.ColorInteger;
import com.welraro.feature.Feature;
import com.welraro.persistent.config.Config;
import com.welraro.persistent.config.OverlayConfig;
import com.welraro.persistent.config.component.ConfigCategories;
import com.welraro.persistent.config.component.Overlay;
import com.welraro.util.math.BoundedValue;
import com.welraro.util.text.RenderNodeBlock;
import com.welraro.util.text.TextBlock;
import com.welraro.util.text.WynncraftFontTexts;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.character.CharacterType;
import com.welraro.wynncraft.combat.trickster.TricksterAbility;
import com.welraro.wynncraft.combat.trickster.TricksterCooldownSnapshot;
import com.welraro.wynncraft.combat.trickster.TricksterStatusSnapshot;

import java.util.Optional;

import net.minecraft.class_2561;
import net.minecraft.class_5250;

public class TrickOverlayFeature extends Feature {
    /**
     * Enabled by default; the sample constructor gives a preview that needs no live data.
     */
    private final OverlayConfig overlay = this.createOverlayConfig(
            "overlay",
            true,
            .67d, 1d, 1d,
            OverlayConfig.Alignment.START, OverlayConfig.Alignment.END, OverlayConfig.Alignment.START)
            .setDisplayName("Trickster Overlay")
            .setDescription("Display Trickster clone and cooldown information.")
            .setSampleOverlayConstructor(this::sampleOverlay);

    private final Config<Boolean> showCloneCount = this.createConfig("clones", true)
            .setDisplayName("Show Clone Count")
            .setDescription("Display your active Trickster clone count.");
    private final Config<Boolean> showCloneIcon = this.createConfig("showCloneIcon", true)
            .setDisplayName("Show Clone With Icon")
            .setDescription("Display clone count with icon.");
    private final Config<Boolean> showVanish = this.createConfig("vanish", true)
            .setDisplayName("Show Vanish")
            .setDescription("Display the Vanish cooldown line.");
    private final Config<Boolean> showMirrorImage = this.createConfig("mirrorImage", true)
            .setDisplayName("Show Mirror Image")
            .setDescription("Display the Mirror Image cooldown line.");
    private final Config<Boolean> showBamboozle = this.createConfig("bamboozle", true)
            .setDisplayName("Show Bamboozle")
            .setDescription("Display the Bamboozle cooldown line.");
    private final Config<Boolean> autoHide = this.createConfig("autoHide", true)
            .setDisplayName("Auto Hide")
            .setDescription("Hide the overlay when no Trickster activity has been detected in the last 30 seconds.");

    public TrickOverlayFeature() {
        super(
                "Assassin - Trickster",
                "Display Trickster clone and cooldown information",
                true,
                ConfigCategories.UNCATEGORIZED);
        this.overlay.setCacheInterval(200L);
        // An empty Optional hides the overlay, and the function's argument is not used.
        this.overlay.setDisplayFunction(ignored -> {
            TricksterStatusSnapshot snapshot = Wynncraft.trickster.snapshot();
            if (this.autoHide.get()) {
                long now = System.currentTimeMillis();
                // A last time of 0 means no activity was recorded. For example, last 100000 and
                // now 131000 give 31000 > 30000, so the overlay hides; at now 130000 the
                // difference is exactly 30000, so it still shows.
                if (snapshot.lastRelevantTime() == 0 || now - snapshot.lastRelevantTime() > 30_000) {
                    return Optional.empty();
                }
            } else if (Wynncraft.character.getCurrentCharType() != CharacterType.ASSASSIN) {
                return Optional.empty();
            }
            return Optional.of(this.buildOverlay(snapshot));
        });
    }

    // Single clone glyph from the Wynncraft common font
    private class_5250 makeCloneChar() {
        return class_2561.method_43470("\ue040").method_27694(style -> style.method_27704(WynncraftFontTexts.COMMON_FONT));
    }

    /**
     * An unbounded value yields one dark gray glyph. Otherwise the method adds value() green
     * glyphs followed by remaining() gray ones; for example, value 2 and remaining 3 give two
     * green then three gray. Non-positive counts add nothing, which can leave an empty component.
     */
    private class_2561 getCloneText(BoundedValue clones) {
        class_5250 ct = class_2561.method_43473();

        if (clones.isUnbounded())
            return this.makeCloneChar()
                    .method_54663(ColorInteger.DARK_GRAY);
        else {
            for (int i = 0; i < clones.value(); i++)
                ct.method_10852(this.makeCloneChar()
                        .method_54663(ColorInteger.GREEN));
            for (int i = 0; i < clones.remaining(); i++)
                ct.method_10852(this.makeCloneChar()
                        .method_54663(ColorInteger.GRAY));
        }
        return ct;
    }

    /**
     * Lines are added in a fixed order of clones, Vanish, Mirror Image and Bamboozle, and the
     * header is prepended last so it sits above them all.
     */
    private Overlay buildOverlay(TricksterStatusSnapshot snapshot) {
        TextBlock block = new TextBlock();

        if (this.showCloneCount.get()) {
            class_2561 clone;
            if (this.showCloneIcon.get())
                clone = this.getCloneText(snapshot.clones());
            else
                clone = WynncraftFontTexts.OverlayTexts.makeOverlayText(
                        String.valueOf(snapshot.clones()),
                        this.cloneColor(snapshot.clones().value()));
            block.addLine(WynncraftFontTexts.OverlayTexts.makeOverlayText("Clones: ", 0xAAAAAA).method_10852(clone));
        }
        this.appendCooldownLine(block, snapshot.cooldown(TricksterAbility.VANISH), this.showVanish.get());
        this.appendCooldownLine(block, snapshot.cooldown(TricksterAbility.MIRROR_IMAGE), this.showMirrorImage.get());
        this.appendCooldownLine(block, snapshot.cooldown(TricksterAbility.BAMBOOZLE), this.showBamboozle.get());

        // This check must run before the header is added, because afterwards the block is never
        // empty; it adds a placeholder line when every line is disabled.
        if (block.isEmpty())
            block.addLine(WynncraftFontTexts.OverlayTexts.makeOverlayText("No trackers enabled", 0xAAAAAA));
        block.addFirst(WynncraftFontTexts.OverlayTexts.makeOverlayHeader(
                "Trickster",
                ColorInteger.YELLOW, ColorInteger.BLACK,
                WynncraftFontTexts.BannerEnds.RIBBON));

        return new RenderNodeBlock().appendBlock(block);
    }

    /**
     * A disabled toggle or a null snapshot for the ability adds no line. The number shown is
     * remainingSeconds() when available() is true and 0 otherwise, and cooldownColor colours that
     * same number.
     */
    private void appendCooldownLine(TextBlock block, TricksterCooldownSnapshot snapshot, boolean enabled) {
        if (!enabled || snapshot == null)
            return;
        int remainingSeconds = snapshot.available() ? snapshot.remainingSeconds() : 0;
        block.addLine(WynncraftFontTexts.OverlayTexts.makeOverlayText(
                        snapshot.ability().getDisplayName() + ": ",
                        0xAAAAAA)
                .method_10852(WynncraftFontTexts.OverlayTexts.makeOverlayText(
                        remainingSeconds + "s",
                        this.cooldownColor(remainingSeconds))));
    }

    /**
     * Built only from hard-coded values, so it looks the same whatever the settings or game state.
     */
    private Overlay sampleOverlay() {
        TextBlock block = new TextBlock();
        block.addLine(WynncraftFontTexts.OverlayTexts.makeOverlayText("Clones: ", 0xAAAAAA)
                .method_10852(WynncraftFontTexts.OverlayTexts.makeOverlayText("3", ColorInteger.YELLOW)));
        block.addLine(WynncraftFontTexts.OverlayTexts.makeOverlayText("Vanish: ", 0xAAAAAA)
                .method_10852(WynncraftFontTexts.OverlayTexts.makeOverlayText("5s", ColorInteger.RED)));
        block.addLine(WynncraftFontTexts.OverlayTexts.makeOverlayText("Mirror Image: ", 0xAAAAAA)
                .method_10852(WynncraftFontTexts.OverlayTexts.makeOverlayText("11s", ColorInteger.YELLOW)));
        block.addLine(WynncraftFontTexts.OverlayTexts.makeOverlayText("Bamboozle: ", 0xAAAAAA)
                .method_10852(WynncraftFontTexts.OverlayTexts.makeOverlayText("2s", ColorInteger.GREEN)));
        block.addFirst(WynncraftFontTexts.OverlayTexts.makeOverlayHeader(
                "Trickster",
                ColorInteger.YELLOW, ColorInteger.BLACK,
                WynncraftFontTexts.BannerEnds.RIBBON));
        return new RenderNodeBlock().appendBlock(block);
    }

    /**
     * 1 gives dark red, 2 red, 3 yellow, and 4 or 5 green; 0, negatives and anything above 5 fall
     * through to white.
     */
    private int cloneColor(int clones) {
        return switch (clones) {
            case 1 -> ColorInteger.DARK_RED;
            case 2 -> ColorInteger.RED;
            case 3 -> ColorInteger.YELLOW;
            case 4, 5 -> ColorInteger.GREEN;
            default -> ColorInteger.WHITE;
        };
    }

    /**
     * Thresholds are checked from the highest down: 12 gives red, 7 yellow, 3 green, and 0 or
     * below white.
     */
    private int cooldownColor(int seconds) {
        if (seconds >= 10)
            return ColorInteger.RED;
        if (seconds >= 5)
            return ColorInteger.YELLOW;
        if (seconds > 0)
            return ColorInteger.GREEN;
        return ColorInteger.WHITE;
    }
}
