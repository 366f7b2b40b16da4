/*
 * Draws a HUD marker over each beacon offer in the current lootrun after the main HUD has
 * rendered. onRenderMainHud walks the lootrun's offers map, works out whether each marker's beacon
 * type is vibrant, and passes each challenge to renderChallenge. renderChallenge projects the
 * challenge coordinates to the screen and stacks an icon, the marker name, the challenge name and
 * an optional distance line downward from that point. Scale and the distance line come from this
 * feature's configs. Nothing is drawn outside a lootrun or when a point does not project into
 * view.
 */
package com.welraro.feature.lootrun;

import com.google.gson.JsonObject;
import com.welraro.constant.WynncraftIcon;
import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.feature.Feature;
import com.welraro.mixin.events.RenderMainHudEvent;
import com.welraro.persistent.config.Config;
import com.welraro.persistent.config.component.ConfigCategories;
import com.welraro.persistent.config.component.FeatureBooleanConfig;
import com.welraro.screen.config.setting.DoubleSettingBuilder;
import com.welraro.util.general.McUtils;
import com.welraro.util.render.WorldStaticRender;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.lootrun.Beacon;
import com.welraro.wynncraft.lootrun.Lootrun;
import com.welraro.wynncraft.lootrun.LootrunChallenge;
import com.welraro.wynncraft.lootrun.MarkerType;

import java.util.Map;

import net.minecraft.class_10799;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_746;
import net.minecraft.class_8113;

import org.apache.commons.lang3.tuple.Pair;
import org.apache.commons.lang3.tuple.Triple;
import org.joml.Matrix3x2fStack;

public class LootrunBeaconsOverlayFeature extends Feature {
    private final Config<Boolean> distanceIndicator = createConfig("distanceIndicator", true)
            .setDisplayName("Distance Indicator");
    /**
     * Applied as a uniform scale after translating to the projected point, so the whole marker
     * grows or shrinks around that point; the setting steps by 0.1 within 0.1 to 5.0.
     */
    private final Config<Double> overlayScale = createConfig("overlayScale", 1D)
            .modifyBuilder(b -> ((DoubleSettingBuilder) b).setDelta(0.1))
            .modify(m -> m.min(0.1).max(5.0))
            .setDisplayName("Overlay Scale");
    public final FeatureBooleanConfig hideBeacon = createBoolConfig("hideBeacon", true)
            .setDisplayName("Hide Vanilla Beacons")
            .setDescription("May take a challenge or /class & rejoin to take effect after toggling");

    public LootrunBeaconsOverlayFeature() {
        super("Lootrun Beacons Overlay", """
                \n§f⚠ Important Note
                §7Make sure /toggle beacon is §f§n§lON""", true, ConfigCategories.LOOTRUN);
        addAuthors("Cobaltwren");
    }

    @EventHandler(phase = Phase.POST)
    public void onRenderMainHud(RenderMainHudEvent event) {
        Lootrun lr = Wynncraft.lootrun.getCurrentLootrun();
        if (lr == null) return;

        Map<Pair<MarkerType, Pair<class_8113.class_8123, JsonObject>>, LootrunChallenge.CampChallenge> beacons = lr.getBeaconOffersMap();
        for (Map.Entry<Pair<MarkerType, Pair<class_8113.class_8123, JsonObject>>, LootrunChallenge.CampChallenge> entry : beacons.entrySet()) {
            MarkerType marker = entry.getKey().getKey();
            // Vibrant state is looked up by turning the marker enum's constant name into a beacon
            // type, so the two enums must share constant names.
            boolean vibrant = lr.isVibrant(Beacon.BeaconType.fromName(marker.name()));
            renderChallenge(event.getContext(), McUtils.getTextRenderer(), entry.getValue().getCoords(), marker, entry.getValue(), vibrant);
        }
    }

    private void renderChallenge(class_332 context, class_327 font, class_243 vec, MarkerType marker, LootrunChallenge.CampChallenge challenge, boolean vibrant) {
        class_310 client = class_310.method_1551();
        class_746 player = client.field_1724;
        // Both early returns come before pushMatrix, so no unmatched push is left on the matrix
        // stack.
        if (player == null) return;

        Triple<Float, Float, Boolean> screenCoords = WorldStaticRender.projectToPlayerView(vec);
        // The third value of the projection gates drawing; when it is false the challenge is
        // skipped for this frame.
        if (!screenCoords.getRight()) return;

        Matrix3x2fStack matrices = context.method_51448();
        // Every translate below is relative and cumulative inside this push; popMatrix at the end
        // restores the HUD's transform before the next challenge.
        matrices.pushMatrix();
        matrices.translate(screenCoords.getLeft(), screenCoords.getMiddle());
        matrices.scale(overlayScale.get().floatValue());

        int textureSide = 16;
        // With a 16 unit texture, y is -8.0 and iconStart is -8, so the icon spans -8 to 8 on both
        // axes, centred on the projected point; the text lines reuse y as their top offset.
        float y = (float) (-textureSide / 2.0);
        int iconStart = (int) (-textureSide / 2.0);

        context.method_25291(class_10799.field_56883, challenge.getType().getTexture().getTexture(),
                iconStart, Math.round(y),
                0.0F, 0.0F, textureSide, textureSide, textureSide, textureSide, 0xFFFFFFFF);
        if (vibrant) {
            class_2561 v = WynncraftIcon.VIBRANT.getIconText();
            // The vibrant icon is placed at iconStart minus half its text width, so it sits left
            // of the icon's left edge on the icon's top row.
            context.method_51439(font, v, iconStart - (font.method_27525(v) / 2), (int) (y), 0xFFFFFFFF, true);
        }

        class_2561 color = marker.getCapitalized();
        // Moves down 19 units (16 + 3), so with y at -8 the marker name starts 11 units below the
        // anchor, centred by subtracting half its width.
        matrices.translate(0, textureSide + 3);
        context.method_51439(font, color, -(font.method_27525(color) / 2), Math.round(y), 0xFFFFFFFF, true);

        class_2561 task = class_2561.method_43470(challenge.getName()).method_54663(marker.getColorInt());
        // Each further line moves down by font.field_2000 plus one, keeping the lines stacked
        // under the previous one.
        matrices.translate(0, font.field_2000 + 1);
        context.method_51439(font, task, -(font.method_27525(task) / 2), Math.round(y), 0xFFFFFFFF, true);

        if (distanceIndicator.get()) {
            // Distance from the challenge coordinates to the player's position vector, rounded to
            // whole meters, so 12.6 shows as 13m.
            class_2561 distanceText = class_2561.method_43470(Math.round(vec.method_1022(client.field_1724.method_73189())) + "m");
            matrices.translate(0, font.field_2000 + 1);
            context.method_51439(font, distanceText, -(font.method_27525(distanceText) / 2), Math.round(y), 0xFFFFFFFF, true);
        }
        matrices.popMatrix();
    }
}
