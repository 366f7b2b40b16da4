// Stand-in for Minecraft's class_10017 (client.render.entity.state.EntityRenderState): only what the mod uses.
package net.minecraft;

/** What one frame knows about an entity it draws: plain data. */
public class class_10017 {
    /** squaredDistanceToCamera. */
    public double field_53332;
    /** sneaking. */
    public boolean field_53334;
    /** displayName: the name tag text (null = none). */
    public class_2561 field_53337;
    /** nameLabelPos: where the name tag goes, relative to the entity (null = none). */
    public class_243 field_53338;
    /** light (1.21.9+). */
    public int field_61820 = 0xF000F0;
}
