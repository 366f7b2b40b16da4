// Stand-in for Minecraft's class_1675 (entity.projectile.ProjectileUtil): only what the mod uses.
package net.minecraft;

import java.util.function.Predicate;

public class class_1675 {
    /**
     * The nearest entity of the shooter's world (not the shooter) that passes the predicate and
     * whose box the segment start..end goes through, within sqrt(maxDistanceSq) of start; null if none.
     * The search box is not used: every entity of the world is tried.
     */
    public static class_3966 method_18075(class_1297 shooter, class_243 start, class_243 end, class_238 box,
                                          Predicate<class_1297> predicate, double maxDistanceSq) {
        class_1937 world = shooter.getWorld();
        if (world == null) return null;
        double sx = start.field_1352, sy = start.field_1351, sz = start.field_1350;
        double dx = end.field_1352 - sx, dy = end.field_1351 - sy, dz = end.field_1350 - sz;
        class_3966 best = null;
        double bestSq = maxDistanceSq;
        for (class_1297 entity : world.getEntities()) {
            if (entity == shooter || !predicate.test(entity)) continue;
            double hw = entity.getWidth() / 2;
            double t = enter(sx, sy, sz, dx, dy, dz,
                    entity.method_23317() - hw, entity.method_23318(), entity.method_23321() - hw,
                    entity.method_23317() + hw, entity.method_23318() + entity.getHeight(), entity.method_23321() + hw);
            if (t < 0) continue;
            double hx = sx + dx * t, hy = sy + dy * t, hz = sz + dz * t;
            double sq = (hx - sx) * (hx - sx) + (hy - sy) * (hy - sy) + (hz - sz) * (hz - sz);
            if (best == null ? sq <= bestSq : sq < bestSq) {
                bestSq = sq;
                best = new class_3966(entity, new class_243(hx, hy, hz));
            }
        }
        return best;
    }

    /** Where (0..1 along the segment) it enters the box; 0 when it starts inside; -1 if it misses. */
    private static double enter(double sx, double sy, double sz, double dx, double dy, double dz,
                                double x0, double y0, double z0, double x1, double y1, double z1) {
        double lo = 0, hi = 1;
        double[] s = {sx, sy, sz}, d = {dx, dy, dz}, min = {x0, y0, z0}, max = {x1, y1, z1};
        for (int i = 0; i < 3; i++) {
            if (Math.abs(d[i]) < 1e-12) {
                if (s[i] < min[i] || s[i] > max[i]) return -1;
                continue;
            }
            double a = (min[i] - s[i]) / d[i], b = (max[i] - s[i]) / d[i];
            lo = Math.max(lo, Math.min(a, b));
            hi = Math.min(hi, Math.max(a, b));
            if (lo > hi) return -1;
        }
        return lo;
    }
}
