package com.welraro.util.player;

import com.welraro.util.general.McUtils;
import com.welraro.util.request.Request;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_10799;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_591;
import net.minecraft.class_7920;
import net.minecraft.class_8685;

import tools.jackson.databind.JsonNode;
import tools.jackson.databind.ObjectMapper;

/**
 * Skins of other players: looked up by UUID on the session server and drawn flat, front view.
 */
public final class PlayerUtils {
    private static final String PROFILE_URL = "https://sessionserver.mojang.com/session/minecraft/profile/%s";
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private PlayerUtils() {
    }

    /**
     * The skin of the profile with this UUID: its texture and, from the textures property, whether
     * the model is slim. Empty when the session server knows no such profile or the skin's image
     * can't be had.
     */
    public static Optional<Supplier<class_8685>> fetchSkinGetter(UUID uuid) {
        String stripped = uuid.toString().replace("-", "");
        Request request = Request.of(String.format(PROFILE_URL, stripped));
        if (!request.isOK()) return Optional.empty();
        class_7920 model = class_7920.WIDE;
        String skinUrl = "";
        for (JsonNode property : request.getResponseAsJsonNode().path("properties")) {
            if (!property.path("name").asString("").equals("textures")) continue;
            try {
                JsonNode textures = MAPPER.readTree(new String(Base64.getDecoder().decode(property.path("value").asString("")), StandardCharsets.UTF_8));
                if (textures.at("/textures/SKIN/metadata/model").asString("").equals("slim")) model = class_7920.field_41122;
                skinUrl = textures.at("/textures/SKIN/url").asString("");
            } catch (RuntimeException ignored) {
                // an unreadable property leaves the wide model
            }
        }
        class_2960 texture = class_2960.method_60656("skins/" + stripped);
        // The skin's image is registered as the texture (on the client thread) before it is handed out
        try (InputStream in = Request.of(skinUrl).getConnection().getInputStream()) {
            class_1011 image = class_1011.method_4309(in);
            McUtils.execute(() -> {
                McUtils.getMinecraft().method_1531().method_4616(texture, new class_1043(texture::toString, image));
                return texture;
            });
        } catch (IOException | RuntimeException e) {
            return Optional.empty();
        }
        class_8685 skin = new class_8685(texture, model);
        return Optional.of(() -> skin);
    }

    /**
     * Draws the whole player front view (head, body, arms, legs, with the hat layer) of a 64x64
     * skin, scaled to fit the box and centred in it; slim models have 3-pixel arms.
     */
    public static void renderSkin(class_8685 skin, class_591 model, class_332 context, int x, int y, int width, int height) {
        int arm = model.hasThinArms() ? 3 : 4;
        int figureWidth = 8 + 2 * arm;
        float scale = Math.min(width / (float) figureWidth, height / 32f);
        int left = x + Math.round((width - figureWidth * scale) / 2);
        int top = y + Math.round((height - 32 * scale) / 2);
        class_2960 texture = skin.texture();
        // {u, v, width, height, x, y} of each front face in skin pixels; x/y within the figure
        int[][] parts = {
                {8, 8, 8, 8, arm, 0}, {40, 8, 8, 8, arm, 0},
                {20, 20, 8, 12, arm, 8},
                {44, 20, arm, 12, 0, 8}, {36, 52, arm, 12, arm + 8, 8},
                {4, 20, 4, 12, arm, 20}, {20, 52, 4, 12, arm + 4, 20}
        };
        for (int[] p : parts) {
            context.method_25293(class_10799.field_56883, texture, left + Math.round(p[4] * scale), top + Math.round(p[5] * scale), p[0], p[1],
                    Math.round(p[2] * scale), Math.round(p[3] * scale), p[2], p[3], 64, 64, -1);
        }
    }
}
