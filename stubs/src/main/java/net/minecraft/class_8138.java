// Stand-in for Minecraft's class_8138 (client.render.entity.DisplayEntityRenderer): only what the mod uses.
package net.minecraft;

import java.util.List;

/** Draws display entities: render calls render(state, matrices, consumers, light, lerp progress). */
public abstract class class_8138<T, S extends class_10011> extends class_897<T, S> {
    protected class_8138(class_327 textRenderer) { super(textRenderer); }

    @Override
    public void method_3936(S state, class_4587 matrices, class_4597 vertexConsumers, int light) {
        method_49052(state, matrices, vertexConsumers, light, 1.0F);
    }

    /** render (display form). */
    protected abstract void method_49052(S state, class_4587 matrices, class_4597 vertexConsumers, int light, float lerpProgress);

    /** TextDisplayEntityRenderer: draws the state's text lines, centred, one under the other. */
    public static class class_8141 extends class_8138<class_8113.class_8123, class_10071> {
        /** displayTextRenderer. */
        private final class_327 field_42531;

        public class_8141(class_327 textRenderer) {
            super(textRenderer);
            this.field_42531 = textRenderer;
        }

        @Override
        protected class_10071 newState() { return new class_10071(); }

        /** The display's data and its text as one line. */
        @Override
        public void method_62354(class_1297 entity, class_10071 state, float tickDelta) {
            super.method_62354(entity, state, tickDelta);
            state.field_53588 = ((class_8113.class_8123) entity).method_49784();
            // One line, never wrapped; Minecraft wraps the text at the display's line width, 200
            // by default.
            if (state.field_53588 != null) state.lines = List.of(class_5481.of(state.field_53588.comp_1334()));
        }

        @Override
        protected void method_49052(class_10071 state, class_4587 matrices, class_4597 vertexConsumers, int light, float lerpProgress) {
            List<class_5481> lines = state.lines;
            int y = 0;
            for (class_5481 line : lines) {
                float x = -field_42531.method_30880(line) / 2.0F;
                field_42531.method_22942(line, x, y, -1, false, matrices.method_23760().method_23761(), vertexConsumers,
                        class_327.class_6415.POLYGON_OFFSET, 0, light);
                y += field_42531.field_2000 + 1;
            }
        }
    }
}
