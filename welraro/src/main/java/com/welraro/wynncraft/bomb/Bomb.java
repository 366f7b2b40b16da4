package com.welraro.wynncraft.bomb;

/**
 * An active bomb on a world. Equal by type, so a set of a world's bombs answers contains(new
 * Bomb(type)).
 */
public record Bomb(BombType type) {
}
