/*
 * Draws a texture as an inline node, either a single image or one frame of a sheet. The
 * constructor stores size and animation values and, given an identifier of the form :name:, builds
 * a hover tooltip for the emoji. The of overloads make static nodes (1 frame, interval 0) or, for
 * animated WelraroChatEmoji entries, route to map, with the tooltip flag deciding whether the
 * :name: identifier is passed on. render picks the frame from the TickCounter tick and hands it to
 * the frame-taking render, which FlashAnimationNode overrides.
 */
package com.welraro.util.text.render;

import com.welraro.constant.ColorInteger;
import com.welraro.util.text.TextBlock;
import com.welraro.util.text.TextUtils;
import com.welraro.util.text.emoji.WelraroChatEmoji;
import com.welraro.util.welraro.TickCounter;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1921;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_2583;
import net.minecraft.class_2960;
import net.minecraft.class_327;
import net.minecraft.class_332;

@Environment(EnvType.CLIENT)
public class TextureNode extends AbstractRenderNode<TextureNode> {
    protected final class_2960 texture;
    protected final int frames;
    protected final int interval;

    public TextureNode(class_2960 texture, int width, int height, int frames, int interval, String identifier) {
        this.texture = texture;
        this.width = width;
        this.height = height;
        this.frames = frames;
        this.interval = interval;
        // The hover style is only built for an identifier with at least one character between the
        // colons; otherwise the style set in AbstractRenderNode stays and the node has no tooltip.
        if (identifier != null && identifier.startsWith(":") && identifier.endsWith(":") && identifier.length() > 2) {
            // For ":skull:" the name is "skull", which appears in the usage line and is passed to
            // snakeToTitle for the label.
            String name = identifier.substring(1, identifier.length() - 1);
            this.style = class_2583.field_24360.method_10949(new class_2568(
                    class_2568.class_5247.field_24342,
                    new TextBlock().addTitle(
                                    class_2561.method_43470("Welraro Emoji").method_54663(ColorInteger.GREEN)
                            ).addLine()
                            .addLine(
                                    class_2561.method_43470(identifier +
                                                    " " +
                                                    TextUtils.snakeToTitle(name)
                                            )
                                            .method_54663(ColorInteger.GRAY)
                            )
                            .addLine(
                                    class_2561.method_43470("Use Emoji - ")
                                            .method_54663(ColorInteger.WHITE)
                                            .method_10852(class_2561.method_43470(":")
                                                    .method_54663(ColorInteger.WHITE)
                                            )
                                            .method_10852(class_2561.method_43470(name)
                                                    .method_54663(ColorInteger.AQUA)
                                            )
                                            .method_10852(class_2561.method_43470(":")
                                                    .method_54663(ColorInteger.WHITE)
                                            )
                            )
                            .addLine()
                            .addLine(
                                    class_2561.method_43470("Native welraro emoji")
                                            .method_54663(ColorInteger.DARK_GRAY)
                            )
                            .centralize()
                            .toText()
            ));
        }
    }

    public static TextureNode of(class_2960 texture) {
        // Without an identifier this node gets no tooltip.
        return of(texture, 8, 8);
    }

    public static TextureNode of(class_2960 texture, String identifier) {
        return of(texture, 8, 8, identifier);
    }

    public static TextureNode of(WelraroChatEmoji texture) {
        return of(texture, true);
    }

    public static TextureNode of(WelraroChatEmoji texture, boolean tooltip) {
        // Animated entries go to map with their frame count and interval; static ones go to the
        // sized overload below, which checks isAnimation again and builds a one-frame node.
        if (texture.isAnimation()) {
            return map(
                    texture.getTexture(),
                    texture.getWidth(),
                    texture.getHeight(),
                    texture.getFrames(),
                    texture.getInterval(),
                    tooltip ? texture.getIdentifier().getString() : null
            );
        }
        return of(
                texture,
                texture.getWidth(),
                texture.getHeight(),
                tooltip
        );
    }

    public static TextureNode of(WelraroChatEmoji texture, int width, int height) {
        return of(texture, width, height, true);
    }

    public static TextureNode of(WelraroChatEmoji texture, int width, int height, boolean tooltip) {
        // The width and height given here override the emoji's registered size.
        if (texture.isAnimation()) {
            return map(
                    texture.getTexture(),
                    width,
                    height,
                    texture.getFrames(),
                    texture.getInterval(),
                    tooltip ? texture.getIdentifier().getString() : null
            );
        }
        return of(
                texture.getTexture(),
                width,
                height,
                tooltip ? texture.getIdentifier().getString() : null
        );
    }

    public static TextureNode of(class_2960 texture, int width, int height) {
        return of(texture, width, height, null);
    }

    public static TextureNode of(class_2960 texture, int width, int height, String identifier) {
        // One frame with interval 0 makes render skip the tick math and always draw frame 0.
        return new TextureNode(texture, width, height, 1, 0, identifier);
    }

    public static TextureNode map(class_2960 texture, int width, int height, int frames, int interval) {
        return map(texture, width, height, frames, interval, null);
    }

    public static TextureNode map(class_2960 texture, int width, int height, int frames, int interval, String identifier) {
        return new TextureNode(texture, width, height, frames, interval, identifier);
    }

    public class_2960 getTexture() {
        return texture;
    }

    @Override
    protected TextureNode self() {
        return this;
    }

    @Override
    public void render(class_332 context, class_327 textRenderer, int x, int y, int color) {
        int currentFrame = 0;
        // Static nodes have interval 0, which also keeps the divisions below from dividing by
        // zero.
        if (interval > 0) {
            long currentTick = TickCounter.getCurrentTick();
            // The tick is reduced to one cycle of interval × frames ticks: for interval 2 and 23
            // frames the cycle is 46, so tick 100 gives 100 % 46 = 8 and frame 8 / 2 = 4.
            int delta = (int) (currentTick % (interval * frames));
            currentFrame = delta / interval % frames;
        }
        render(context, x, y, color, currentFrame);
    }

    public void render(class_332 context, int x, int y, int color, int frame) {
        // frames are stacked vertically in the texture
        int textureHeight = height * frames;
        // Samples a width × height region at u 0, v frame × height, out of a sheet declared as
        // width × (height × frames); for an 8×8 emoji with 23 frames, frame 4 is read at v 32 of
        // an 8×184 sheet.
        context.method_25291(
                class_1921::method_62277,
                texture,
                x,
                y,
                0.0F,
                frame * height,
                width,
                height,
                width,
                textureHeight,
                color
        );
    }
}
