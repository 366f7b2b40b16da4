// Stand-in for Minecraft's class_5601 (client.render.entity.model.EntityModelLayer): only what the mod uses.
package net.minecraft;

/** Names one model layer: the model's id and the layer name. */
public record class_5601(String id, String name) {
    @Override
    public String toString() { return id + "#" + name; }
}
