package com.welraro.service.resource.font;

import com.welraro.util.general.LogUtils;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_379;
import net.minecraft.class_390;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/**
 * Gives textures code points in the runtime texture font. Code points are taken in order from the
 * private use area, so each registration gets its own; a glyph's code point shown in
 * {@link TextureFontService#FONT} draws its texture, as the font that font's storage is built from.
 */
public class TextureFontRegistry implements class_390 {
    private static final Logger LOGGER = LogUtils.getLogger("Texture Font");
    private static final int FIRST_CODE_POINT = 0xE000;
    /**
     * Width and height, in font pixels, of a glyph registered without a size.
     */
    private static final int DEFAULT_SIZE = 8;

    private final AtomicInteger next = new AtomicInteger(FIRST_CODE_POINT);
    private final Map<Integer, Glyph> glyphs = new ConcurrentHashMap<>();
    private final HttpClient client = HttpClient.newHttpClient();

    /**
     * A texture drawn in place of a code point; null for a glyph loaded from a URL until its image
     * has arrived.
     */
    private record Glyph(@Nullable class_2960 texture, int width, int height) implements class_379 {
    }

    public int register(class_2960 texture) {
        return register(texture, DEFAULT_SIZE, DEFAULT_SIZE);
    }

    public int register(class_2960 texture, int width, int height) {
        return add(new Glyph(texture, width, height));
    }

    /**
     * An animated glyph: the texture holds the frames one above the other.
     */
    public int registerSprite(class_2960 texture, int frames, int frameMs) {
        return register(texture);
    }

    /**
     * The code point is given at once; the image is fetched from the URL in the background and
     * the glyph draws nothing until it has arrived (or when the fetch fails). The image is then
     * registered as the texture of the glyph's own identifier.
     */
    public int registerLazy(String url) {
        int codePoint = add(new Glyph(null, DEFAULT_SIZE, DEFAULT_SIZE));
        client.sendAsync(HttpRequest.newBuilder(URI.create(url)).build(), HttpResponse.BodyHandlers.ofByteArray())
                .thenAccept(response -> {
                    if (response.statusCode() != 200 || !isPng(response.body())) {
                        LOGGER.warn("No image for glyph {} from {} ({})", codePoint, url, response.statusCode());
                        return;
                    }
                    class_2960 texture = class_2960.method_60655("welraro", "texture_font/" + Integer.toHexString(codePoint));
                    class_1011 image;
                    try {
                        image = class_1011.method_4309(new ByteArrayInputStream(response.body()));
                    } catch (IOException e) {
                        LOGGER.warn("Unreadable image for glyph {} from {}", codePoint, url, e);
                        return;
                    }
                    // Textures are registered on the client thread
                    class_310.method_1551().execute(() -> {
                        class_310.method_1551().method_1531().method_4616(texture, new class_1043(texture::toString, image));
                        glyphs.computeIfPresent(codePoint, (cp, g) -> new Glyph(texture, g.width(), g.height()));
                    });
                })
                .exceptionally(t -> {
                    LOGGER.warn("Failed to load glyph {} from {}", codePoint, url, t);
                    return null;
                });
        return codePoint;
    }

    @Override
    public class_379 method_2040(int codePoint) {
        return glyphs.get(codePoint);
    }

    private int add(Glyph glyph) {
        int codePoint = next.getAndIncrement();
        glyphs.put(codePoint, glyph);
        return codePoint;
    }

    private static boolean isPng(byte[] bytes) {
        try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes))) {
            return in.readLong() == 0x89504E470D0A1A0AL;
        } catch (Exception e) {
            return false;
        }
    }
}
