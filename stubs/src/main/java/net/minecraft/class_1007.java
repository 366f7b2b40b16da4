// Stand-in for Minecraft's class_1007 (client.render.entity.PlayerEntityRenderer): only what the mod uses.
package net.minecraft;

/**
 * Draws players; its name-tag methods take the player render state (the bridges take the base state).
 * A player's name tag goes the 1.21.9 way: submitted (method_3926 with a queue, through method_4213),
 * and the queue draws each submitted text through the 1.21.4 label (through its bridge) at the submitted
 * position, for a state still labelled with the player's own name.
 */
public class class_1007<T> extends class_897<T, class_10055> {
    public class_1007(class_327 textRenderer) { super(textRenderer); }

    @Override
    protected class_10055 newState() { return new class_10055(); }

    /** Players show their name unless invisible. */
    @Override
    protected boolean hasLabel(class_1297 entity) { return !entity.method_5767(); }

    @SuppressWarnings("unchecked")
    @Override
    public void draw(class_1297 entity, class_4587 matrices, class_4597 vertexConsumers, int light) {
        class_10055 state = newState();
        method_62354(entity, state, 1.0F);
        class_2561 name = state.field_53337;
        if (name == null) return;
        class_897<T, class_10055> labels = this;
        method_3926(state, matrices, (m, pos, yOffset, text, seeThrough, l, distance, camera) -> {
            class_10055 label = newState();
            label.field_53337 = name;
            label.field_53338 = pos;
            label.field_53334 = !seeThrough;
            labels.method_3926(label, text, m, vertexConsumers, l);
        }, new class_12075());
    }

    /** renderLabelIfPresent (1.21.4 form). */
    @Override
    protected void method_3926(class_10055 state, class_2561 text, class_4587 matrices, class_4597 vertexConsumers, int light) {
        super.method_3926(state, text, matrices, vertexConsumers, light);
    }

    /** renderLabelIfPresent (1.21.9 form): submits through method_4213. */
    @Override
    protected void method_3926(class_10055 state, class_4587 matrices, class_11659 queue, class_12075 camera) {
        method_4213(state, matrices, queue, camera);
    }

    /** Submits the player's name tag (1.21.9+). */
    protected void method_4213(class_10055 state, class_4587 matrices, class_11659 queue, class_12075 camera) {
        super.method_3926(state, matrices, queue, camera);
    }
}
