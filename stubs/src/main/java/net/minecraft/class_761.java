// Stand-in for Minecraft's class_761 (client.render.WorldRenderer): only what the mod uses.
package net.minecraft;

/** Renders the world: counts ticks; entity and weather drawing have nothing to draw without a GPU. */
public class class_761 {
    /** client. */
    private final class_310 field_4088;
    /** ticks. */
    private int field_4073;

    public class_761(class_310 client) { this.field_4088 = client; }

    public void tick() { field_4073++; }

    public int getTicks() { return field_4073; }

    /** renderEntity (an entity's model: nothing recorded). */
    public void method_22977(class_1297 entity, double cameraX, double cameraY, double cameraZ, float tickDelta,
            class_4587 matrices, class_4597 vertexConsumers) {
    }

    /** renderWeather: adds the weather pass to the frame graph (its renderer draws nothing here). */
    public void method_62203(class_9909 frameGraphBuilder, class_243 pos, float tickDelta, class_9958 fog) {
        class_9916 pass = frameGraphBuilder.createPass("weather");
        pass.method_61929(() -> {});
    }
}
