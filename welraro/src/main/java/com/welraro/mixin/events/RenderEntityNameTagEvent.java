package com.welraro.mixin.events;

import com.welraro.core.event.Event;

import net.minecraft.class_10055;
import net.minecraft.class_1007;
import net.minecraft.class_11659;
import net.minecraft.class_12075;
import net.minecraft.class_1657;
import net.minecraft.class_4587;

/**
 * Name tag drawing of entities.
 */
public final class RenderEntityNameTagEvent {
    /**
     * Holder for the nested event types only; never instantiated.
     */
    private RenderEntityNameTagEvent() {}

    /**
     * Posted just before a player's name tag is submitted, inside its own pose stack push, so a
     * handler may change the render state's name or submit extra tags.
     */
    public static class Player extends Event {
        /**
         * All refer to the render objects of the one tag being submitted.
         */
        private final class_1657 entity;
        private final class_10055 state;
        private final class_4587 poseStack;
        private final class_11659 submitNodeCollector;
        private final class_12075 cameraRenderState;

        public Player(class_1007<?> renderer, class_1657 entity, class_10055 state, class_4587 poseStack,
                      class_11659 submitNodeCollector, class_12075 cameraRenderState) {
            this.entity = entity;
            this.state = state;
            this.poseStack = poseStack;
            this.submitNodeCollector = submitNodeCollector;
            this.cameraRenderState = cameraRenderState;
        }

        public class_1657 getEntity() {
            return entity;
        }

        public class_10055 getState() {
            return state;
        }

        /**
         * A handler that pushes should pop before returning, so the tag's own transform is left as
         * found.
         */
        public class_4587 getPoseStack() {
            return poseStack;
        }

        public class_11659 getSubmitNodeCollector() {
            return submitNodeCollector;
        }

        public class_12075 getCameraRenderState() {
            return cameraRenderState;
        }
    }
}
