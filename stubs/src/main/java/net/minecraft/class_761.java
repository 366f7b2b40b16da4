// Stand-in for Minecraft's class_761 (client.render.WorldRenderer): only what the mod uses.
package net.minecraft;

/**
 * Renders the world: draws the entities of the client's world (renderEntities,
 * called by the game renderer). renderEntity hands an entity to its renderer at its place relative
 * to the camera: players to class_1007, text displays to class_8138.class_8141; other entities
 * and the weather have nothing to draw without a GPU. An entity the client outlines (hasOutline)
 * is recorded as "outline <name> #<team colour>".
 */
public class class_761 {
    /** client. */
    private final class_310 field_4088;
    /** ticks. */
    private int field_4073;
    private final class_1007<class_1657> players;
    private final class_8138.class_8141 textDisplays;

    public class_761(class_310 client) {
        this.field_4088 = client;
        this.players = new class_1007<>(client.field_1772);
        this.textDisplays = new class_8138.class_8141(client.field_1772);
    }

    /** Each entity of the client's world but the camera's own player, in the world's order. */
    public void renderEntities(class_4184 camera, float tickDelta, class_4587 matrices, class_4597 vertexConsumers) {
        class_243 pos = camera.method_19326();
        for (class_1297 entity : field_4088.field_1687.getEntities()) {
            // The client's own player is always skipped; the game draws it in third person.
            if (entity != field_4088.field_1724)
                method_22977(entity, pos.field_1352, pos.field_1351, pos.field_1350, tickDelta, matrices, vertexConsumers);
        }
    }

    /** renderEntity: the entity's renderer draws it at its position (between the previous and current one) less the camera's. */
    public void method_22977(class_1297 entity, double cameraX, double cameraY, double cameraZ, float tickDelta,
            class_4587 matrices, class_4597 vertexConsumers) {
        // The outline pass: an outlined entity is drawn in its team colour.
        if (field_4088.method_27022(entity))
            class_332.record("outline " + entity.method_5477().getString() + String.format(" #%06X", entity.method_22861() & 0xFFFFFF));
        class_897<?, ?> renderer = entity instanceof class_1657 ? players : entity instanceof class_8113.class_8123 ? textDisplays : null;
        if (renderer == null) return;
        matrices.method_22903();
        matrices.method_22904(entity.field_6014 + (entity.method_23317() - entity.field_6014) * tickDelta - cameraX,
                entity.field_6036 + (entity.method_23318() - entity.field_6036) * tickDelta - cameraY,
                entity.field_5969 + (entity.method_23321() - entity.field_5969) * tickDelta - cameraZ);
        // Full-bright light for every entity; the game uses the light at the entity's position.
        renderer.draw(entity, matrices, vertexConsumers, 0xF000F0);
        matrices.method_22909();
    }

    /** renderWeather: adds the weather pass to the frame graph (its renderer draws nothing here). */
    public void method_62203(class_9909 frameGraphBuilder, class_243 pos, float tickDelta, class_9958 fog) {
        class_9916 pass = frameGraphBuilder.createPass("weather");
        pass.method_61929(() -> {});
    }
}
