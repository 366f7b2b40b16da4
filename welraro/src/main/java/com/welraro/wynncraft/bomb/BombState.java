package com.welraro.wynncraft.bomb;

import com.welraro.wynncraft.WynncraftState;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Active bombs per world, keyed by the world's name (WynncraftWorld.toString()).
 * The game's bomb announcements are not in the code, so nothing adds bombs yet; a world without an
 * entry reads as an empty set.
 */
public class BombState extends WynncraftState {
    private final Map<String, Set<Bomb>> worldBombMap = new HashMap<>() {
        @Override
        public Set<Bomb> get(Object key) {
            // A missing world gets a shared immutable empty set. Adding to it throws, so callers
            // must put a new set instead.
            return getOrDefault(key, Set.of());
        }
    };

    public Map<String, Set<Bomb>> getWorldBombMap() {
        return worldBombMap;
    }
}
