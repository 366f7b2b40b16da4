// Stand-in for Minecraft's class_1297 (entity.Entity): only what the mod uses.
// Id (counted up from 1, or set by the host), UUID, type, world, position (the previous one in
// field_6014/6036/5969), yaw/pitch, custom name, size and eye height, invisible/alive/glowing flags.
// Its name is the custom name, else the type's id. Plain-named members are for the host.
package net.minecraft;

import java.util.UUID;

public class class_1297 implements class_5568, class_1275 {
    private static int nextId = 1;

    private final class_1299<?> type;
    private class_1937 world;
    private int id = nextId++;
    protected UUID uuid = UUID.randomUUID();
    private double x, y, z;
    public double field_6014, field_6036, field_5969;
    private float yaw, pitch;
    private class_2561 customName;
    private boolean invisible, removed, glowing;
    private float width = 0.6f, height = 1.8f, eyeHeight = 1.62f;

    public class_1297(class_1299<?> type, class_1937 world) {
        this.type = type;
        this.world = world;
    }

    public int getId() { return id; }

    public class_1299<?> method_5864() { return type; }

    public class_1937 getWorld() { return world; }

    void setWorld(class_1937 world) { this.world = world; }

    @Override
    public UUID method_5667() { return uuid; }

    public String method_5845() { return method_5667().toString(); }

    @Override
    public class_2561 method_5477() {
        return customName != null ? customName : class_2561.method_43470(type.getId());
    }

    /**
     * Plain name, unlike Minecraft's display name, which adds team formatting and a hover event.
     */
    public class_2561 method_5476() { return method_5477(); }

    public class_2561 getCustomName() { return customName; }

    public void setCustomName(class_2561 name) { this.customName = name; }

    // ---- position and looking ----

    /** Moves the entity; the old position becomes the previous one. */
    public void setPosition(double x, double y, double z) {
        // Minecraft's setPosition leaves the previous position alone; here every move shifts it,
        // so tickDelta interpolates between the last two calls.
        field_6014 = this.x;
        field_6036 = this.y;
        field_5969 = this.z;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double method_23317() { return x; }

    public double method_23318() { return y; }

    public double method_23321() { return z; }

    public class_243 method_19538() { return new class_243(x, y, z); }

    public class_243 method_73189() { return method_19538(); }

    public float getYaw() { return yaw; }

    public float getPitch() { return pitch; }

    public float getWidth() { return width; }

    public float getHeight() { return height; }

    /** The unit vector the entity looks along. */
    public class_243 method_5828(float tickDelta) {
        double p = Math.toRadians(pitch), w = Math.toRadians(-yaw);
        return new class_243(Math.sin(w) * Math.cos(p), -Math.sin(p), Math.cos(w) * Math.cos(p));
    }

    /** The eye position, between the previous and the current position by tickDelta. */
    public class_243 method_5836(float tickDelta) {
        return new class_243(field_6014 + (x - field_6014) * tickDelta,
                field_6036 + (y - field_6036) * tickDelta + eyeHeight,
                field_5969 + (z - field_5969) * tickDelta);
    }

    public class_238 method_5829() {
        return new class_238(x - width / 2, y, z - width / 2, x + width / 2, y + height, z + width / 2);
    }

    public boolean method_24516(class_1297 other, double radius) {
        double dx = other.x - x, dy = other.y - y, dz = other.z - z;
        return dx * dx + dy * dy + dz * dz < radius * radius;
    }

    /**
     * Looks maxDistance blocks from the eyes. The world has no blocks, so this is always a miss: at
     * the end of the ray, in the block there, facing the way the entity looks.
     */
    public class_239 method_5745(double maxDistance, float tickDelta, boolean includeFluids) {
        class_243 eye = method_5836(tickDelta), dir = method_5828(tickDelta);
        double ex = eye.field_1352 + dir.field_1352 * maxDistance;
        double ey = eye.field_1351 + dir.field_1351 * maxDistance;
        double ez = eye.field_1350 + dir.field_1350 * maxDistance;
        class_2338 block = new class_2338((int) Math.floor(ex), (int) Math.floor(ey), (int) Math.floor(ez));
        return new class_3965(new class_243(ex, ey, ez), facing(dir), block, true);
    }

    /** The direction nearest to the vector. */
    private static class_2350 facing(class_243 v) {
        class_2350 best = class_2350.UP;
        double bestDot = Double.NEGATIVE_INFINITY;
        for (class_2350 d : class_2350.values()) {
            double dot = d.getOffsetX() * v.field_1352 + d.getOffsetY() * v.field_1351 + d.getOffsetZ() * v.field_1350;
            if (dot > bestDot) {
                bestDot = dot;
                best = d;
            }
        }
        return best;
    }

    // ---- flags ----

    public boolean method_5767() { return invisible; }

    public boolean method_5805() { return !removed; }

    public boolean isGlowing() { return glowing; }

    public boolean method_7325() { return false; }

    /** getTeamColorValue: the outline colour (RGB); white without a team. */
    public int method_22861() { return 0xFFFFFF; }

    /** Plays a sound at the entity: recorded by the client's sound manager. */
    public void method_5783(class_3414 sound, float volume, float pitch) {
        class_310.method_1551().method_1483().play(sound, volume, pitch);
    }
}
