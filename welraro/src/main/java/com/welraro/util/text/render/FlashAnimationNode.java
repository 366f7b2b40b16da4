/*
 * Plays a texture animation once and then holds the last frame, instead of looping like
 * TextureNode. The start tick is taken on the first render of each node instance, so a node built
 * early starts its run only when it is first drawn.
 */
package com.welraro.util.text.render;

import com.welraro.util.welraro.TickCounter;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;
import net.minecraft.class_332;

@Environment(EnvType.CLIENT)
public class FlashAnimationNode extends TextureNode {
    private Long firstPlayTick;

    private FlashAnimationNode(class_2960 texture, int width, int height, int frames, int interval, String identifier) {
        super(texture, width, height, frames, interval, identifier);
    }

    public static FlashAnimationNode map(class_2960 texture, int width, int height, int frames, int interval) {
        return map(texture, width, height, frames, interval, null);
    }

    public static FlashAnimationNode map(class_2960 texture, int width, int height, int frames, int interval, String identifier) {
        return new FlashAnimationNode(texture, width, height, frames, interval, identifier);
    }

    @Override
    protected FlashAnimationNode self() {
        return this;
    }

    /**
     * This overrides the frame-taking render that TextureNode's own render calls, so the frame
     * passed in is ignored. With interval 2 and 23 frames, 10 ticks after the first draw gives
     * frame 5, and from 44 ticks on it stays at frame 22.
     */
    @Override
    public void render(class_332 context, int x, int y, int color, int frame) {
        long currentTick = TickCounter.getCurrentTick();
        if (firstPlayTick == null) {
            firstPlayTick = currentTick;
        }
        int delta = (int) (currentTick - firstPlayTick);
        int currentFrame = Math.min(delta / interval, frames - 1);
        super.render(context, x, y, color, currentFrame);
    }
}
