// Stand-in for Minecraft's class_5602 (client.render.entity.model.EntityModelLayers): only what the mod uses.
package net.minecraft;

public class class_5602 {
    /** PLAYER. */
    public static final class_5601 field_27577 = new class_5601("minecraft:player", "main");
    /** PLAYER_SLIM. */
    public static final class_5601 field_27581 = new class_5601("minecraft:player_slim", "main");

    private class_5602() {}
}
