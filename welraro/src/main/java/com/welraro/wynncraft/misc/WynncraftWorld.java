package com.welraro.wynncraft.misc;

/**
 * A Wynncraft world; its string form is the world's name, the key of BombState's per-world map.
 * The game's display of the current world is not in the code, so the current world stays the
 * unnamed one (no bombs are known for it).
 */
public record WynncraftWorld(String name) {
    private static final WynncraftWorld UNKNOWN = new WynncraftWorld("");

    /**
     * Returns the same shared instance on every call.
     */
    public static WynncraftWorld getCurrentWorld() {
        return UNKNOWN;
    }

    @Override
    public String toString() {
        // Just the name, not the record form, because it serves as a map key.
        return name;
    }
}
