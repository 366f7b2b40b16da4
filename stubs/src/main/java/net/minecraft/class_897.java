// Stand-in for Minecraft's class_897 (client.render.entity.EntityRenderer): only what the mod uses.
package net.minecraft;

/**
 * Draws one kind of entity from its render state, which updateRenderState fills from the entity.
 * Here only the name tag is drawn: render
 * (1.21.4 form) draws the state's display name through renderLabelIfPresent with the text
 * renderer; the 1.21.9 form submits it to the frame's command queue. draw(entity, ...) is the
 * dispatcher's part: a new state for the entity (update), then render.
 */
public abstract class class_897<T, S extends class_10017> {
    protected final class_327 textRenderer;

    protected class_897(class_327 textRenderer) { this.textRenderer = textRenderer; }

    /** createRenderState. */
    protected abstract S newState();

    /** updateRenderState (mixins fill more from the entity here): the name tag (display name, half a block above the head) when the entity has one. */
    public void method_62354(class_1297 entity, S state, float tickDelta) {
        if (!hasLabel(entity)) return;
        state.field_53337 = entity.method_5476();
        state.field_53338 = new class_243(0, entity.getHeight() + 0.5, 0);
    }

    /** hasLabel: a custom name. */
    protected boolean hasLabel(class_1297 entity) { return entity.getCustomName() != null; }

    /** Draws the entity at the matrices' position. */
    public void draw(class_1297 entity, class_4587 matrices, class_4597 vertexConsumers, int light) {
        S state = newState();
        method_62354(entity, state, 1.0F);
        method_3936(state, matrices, vertexConsumers, light);
    }

    /** render (1.21.4 form). */
    public void method_3936(S state, class_4587 matrices, class_4597 vertexConsumers, int light) {
        if (state.field_53337 != null) method_3926(state, state.field_53337, matrices, vertexConsumers, light);
    }

    /** renderLabelIfPresent (1.21.4 form): the text centred above the label position. */
    protected void method_3926(S state, class_2561 text, class_4587 matrices, class_4597 vertexConsumers, int light) {
        if (state.field_53338 == null) return;
        matrices.method_22903();
        matrices.method_22904(state.field_53338.field_1352, state.field_53338.field_1351 + 0.5, state.field_53338.field_1350);
        float x = -textRenderer.method_27525(text) / 2.0F;
        // One faint pass; Minecraft adds an opaque white pass when field_53334 is false, and
        // scales and turns the label to face the camera.
        textRenderer.method_27522(text, x, 0, 0x20FFFFFF, false, matrices.method_23760().method_23761(), vertexConsumers,
                state.field_53334 ? class_327.class_6415.NORMAL : class_327.class_6415.SEE_THROUGH, 0, light);
        matrices.method_22909();
    }

    /** renderLabelIfPresent (1.21.9 form): submits the name tag to the queue. */
    protected void method_3926(S state, class_4587 matrices, class_11659 queue, class_12075 camera) {
        if (state.field_53337 == null || state.field_53338 == null) return;
        queue.method_73482(matrices, state.field_53338, 0, state.field_53337, !state.field_53334, state.field_61820,
                state.field_53332, camera);
    }
}
