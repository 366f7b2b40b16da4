package com.welraro.wynncraft.bomb;

/**
 * Kinds of world bombs the gathering overlays care about.
 */
public enum BombType {
    SPEED,
    PROFXP
}
