/*
 * Tracks named cooldowns in one shared map of last-start times in milliseconds: isOnCooldown both
 * checks and, when the name is free, restarts it, and getCooldownPhrase reads that same entry to
 * say how long remains.
 */
package com.welraro.util.welraro;

import java.util.HashMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class Cooldown {
    private static HashMap<String, Long> cooldownMap = new HashMap<>();

    public static boolean isOnCooldown(String name, long cooldown) {
        long currentTime = System.currentTimeMillis();

        // An elapsed time exactly equal to the cooldown still counts as on cooldown.
        if (cooldownMap.containsKey(name) && currentTime - cooldownMap.get(name) <= cooldown) {
            return true;
        }

        cooldownMap.put(name, currentTime);
        return false;
    }

    /**
     * When the named cooldown ends, e.g. "Try again in 27s" (seconds rounded up, at least 0).
     */
    public static String getCooldownPhrase(String name, long cooldown) {
        long elapsed = System.currentTimeMillis() - cooldownMap.getOrDefault(name, 0L);
        long remaining = Math.max(0, cooldown - elapsed);
        return "Try again in " + (remaining + 999) / 1000 + "s";
    }

}
