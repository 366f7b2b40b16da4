/*
 * Shows a centered buffs-taken counter while the player is in a raid's buff room with Glutton's
 * Gambit enabled. The constructor calls register, which installs the display function. On each
 * call that function reads the raid's buff count and marks it over the limit at two or more. With
 * the only-imminent option set, the counter is hidden below that count.
 */
package com.welraro.feature.raid;

import com.welraro.feature.Feature;
import com.welraro.persistent.config.Config;
import com.welraro.persistent.config.OverlayConfig;
import com.welraro.util.text.TextBlock;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.raid.GambitType;

import java.util.Optional;

import net.minecraft.class_2561;

public class GluttonGambitFeature extends Feature {
    public final OverlayConfig buffRoomOverlay = createOverlayConfig("buffRoomOverlay", true, 0.5, 0.25, 3.5,
            OverlayConfig.Alignment.CENTER, OverlayConfig.Alignment.CENTER, OverlayConfig.Alignment.CENTER)
            .setDisplayName("Buffs Taken Overlay")
            .setDescription("If Glutton's Gambit is enabled, render a buffs taken counter overlay while in buff room")
            .setSampleOverlay(new TextBlock().addLine("§cBuffs Taken: §42"));
    public final Config<Boolean> onlyOverLimit = createConfig("onlyOverLimit", false)
            .setDisplayName("Only Imminent")
            .setDescription("Only renders the overlay if 2 buffs have been taken");

    public GluttonGambitFeature(Feature parent) {
        super(GambitType.GLUTTON.getName(), GambitType.GLUTTON.getDescription(), true, parent);
        addAuthors("ExampleAuthor");
        register();
    }

    private void register() {
        buffRoomOverlay.setDisplayFunction(ignored -> {
            if (!shouldFunction() || !inBuffGlutton()) return Optional.empty();

            int buffTaken = Wynncraft.raid.getBuffTaken();
            // With 1 buff taken overLimit is false, so the overlay shows only when onlyOverLimit
            // is off; with 2 it always shows.
            boolean overLimit = buffTaken >= 2;
            if (!overLimit && onlyOverLimit.get()) return Optional.empty();
            return Optional.of(getOverlay(buffTaken, overLimit));
        });
    }

    private boolean inBuffGlutton() {
        return Wynncraft.raid.isInBuffRoom() &&
                Wynncraft.gambit.isEnabled(GambitType.GLUTTON);
    }

    private TextBlock getOverlay(int buffTaken, boolean overLimit) {
        return new TextBlock()
                .addLine(class_2561.method_43470((overLimit ? "§c" : "§f") + "Buffs Taken: " +
                        (overLimit ? "§4" : "§a") + buffTaken));
    }
}
