package com.welraro.util.welraro;

import java.util.HashMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class Cooldown {
    private static HashMap<String, Long> cooldownMap = new HashMap<>();

    public static boolean isOnCooldown(String name, long cooldown) {
        long currentTime = System.currentTimeMillis();

        if (cooldownMap.containsKey(name) && currentTime - cooldownMap.get(name) <= cooldown) {
            return true;
        }

        cooldownMap.put(name, currentTime);
        return false;
    }

}
