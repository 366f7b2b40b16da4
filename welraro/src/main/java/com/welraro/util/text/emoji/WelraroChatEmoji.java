/*
 * Holds the table of chat emoji: each entry maps a name, typed in chat as :name:, to a texture, a
 * size and, for animated ones, a frame count and an interval. Every register overload funnels into
 * registerInternal, which appends the entry to a static list and, unless hidden, adds a usage line
 * to a shared TextBlock that serves as the emoji listing. getTexture scans that list for an exact
 * name so parsing code such as HybridTextLine can swap :name: for a texture, and TextureNode reads
 * the stored values back through the getters.
 */
package com.welraro.util.text.emoji;

import com.welraro.config.Config;
import com.welraro.constant.ColorInteger;
import com.welraro.util.text.TextBlock;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_2960;

import org.jetbrains.annotations.Nullable;

@Environment(EnvType.CLIENT)
public class WelraroChatEmoji {
    /**
     * Lookup is a linear scan in insertion order, so with duplicate names only the first
     * registered entry is ever returned.
     */
    private final static List<WelraroChatEmoji> registeredTextures = new ArrayList<>();
    /**
     * Holds one line per non-hidden emoji in registration order; getListSize and getList read from
     * it, so hidden emoji never count toward the listing.
     */
    public final static TextBlock registeredBlock = new TextBlock();
    private final String name;
    private final class_2960 texture;
    private final int width;
    private final int height;
    /**
     * Both stay null for static emoji, and isAnimation needs both to be set.
     */
    private final Integer frames;
    private final Integer interval;

    private WelraroChatEmoji(
            String name,
            class_2960 texture,
            int width,
            int height,
            Integer frames,
            Integer interval
    ) {
        this.name = name;
        this.texture = texture;
        this.width = width;
        this.height = height;
        this.frames = frames;
        this.interval = interval;
    }

    /**
     * For the name "skull" this yields the text :skull:, which TextureNode also passes on as the
     * tooltip identifier.
     */
    public class_2561 getIdentifier() {
        return class_2561.method_30163(String.format(":%s:", getName()));
    }


    // register
    public static WelraroChatEmoji register(
            String name,
            class_2960 texture
    ) {
        return register(name, texture, 8, 8);
    }

    public static WelraroChatEmoji register(
            String name,
            class_2960 texture,
            int width,
            int height
    ) {
        return register(name, texture, width, height, false);
    }

    public static WelraroChatEmoji register(
            String name,
            class_2960 texture,
            int width,
            int height,
            boolean hidden
    ) {
        // Passing null frames and interval is what marks the entry as static.
        return registerInternal(name, texture, width, height, null, null, hidden);
    }

    public static WelraroChatEmoji registerAnimation(
            String name,
            class_2960 texture,
            int frames,
            int interval
    ) {
        return registerAnimation(name, texture, 8, 8, frames, interval);
    }

    public static WelraroChatEmoji registerAnimation(
            String name,
            class_2960 texture,
            int width,
            int height,
            int frames,
            int interval
    ) {
        return registerAnimation(name, texture, width, height, frames, interval, false);
    }

    public static WelraroChatEmoji registerAnimation(
            String name,
            class_2960 texture,
            int width,
            int height,
            int frames,
            int interval,
            boolean hidden
    ) {
        return registerInternal(name, texture, width, height, frames, interval, hidden);
    }

    private static WelraroChatEmoji registerInternal(
            String name,
            class_2960 texture,
            int width,
            int height,
            Integer frames,
            Integer interval,
            boolean hidden
    ) {
        WelraroChatEmoji welraroTexture = new WelraroChatEmoji(
                name,
                texture,
                width,
                height,
                frames,
                interval
        );
        registeredTextures.add(welraroTexture);
        // Hidden entries are still in the lookup list above, so they render in chat; they are only
        // left out of the listing.
        if (!hidden) {
            // The line starts with the plain :name: text, followed by a coloured "Usage - :name:"
            // hint.
            registeredBlock.addLine(
                    class_2561.method_43473()
                            .method_10852(class_2561.method_30163(":" + name + ":"))
                            .method_27693(" ")
                            .method_10852(class_2561.method_43470("Usage - ").method_54663(ColorInteger.WHITE))
                            .method_10852(class_2561.method_43470(":").method_54663(ColorInteger.GRAY))
                            .method_10852(class_2561.method_43470(name).method_54663(ColorInteger.AQUA))
                            .method_10852(class_2561.method_43470(":").method_54663(ColorInteger.GRAY))
            );
        }
        return welraroTexture;
    }

    // get
    @Nullable
    public static WelraroChatEmoji getTexture(String identifier) {
        return getTexture(identifier, false);
    }

    @Nullable
    public static WelraroChatEmoji getTexture(String identifier, boolean bypass) {
        // With Config.useEmoji off, every lookup returns null unless bypass is set, so callers
        // keep the raw :name: text; a null identifier throws on equals once there is at least one
        // entry to compare.
        if (Config.useEmoji || bypass) {
            for (WelraroChatEmoji texture : registeredTextures) {
                String textureIdentifier = texture.getName();
                // The identifier is the bare name without colons, compared case-sensitively.
                if (identifier.equals(textureIdentifier)) {
                    return texture;
                }
            }
        }
        return null;
    }

    // list
    public static int getListSize() {
        return registeredBlock.size();
    }

    public static TextBlock getList(int start, int end) {
        return registeredBlock.subBlock(start, end);
    }

    // status
    public boolean isAnimation() {
        return frames != null && interval != null;
    }

    // get value
    public String getName() {
        return name;
    }

    public class_2960 getTexture() {
        return texture;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Integer getFrames() {
        return frames;
    }

    public Integer getInterval() {
        return interval;
    }
}
