package com.welraro.util.navigation;

/**
 * The four grid directions; rows grow downwards, as in the ability tree and on screen.
 */
public enum Direction {
    /**
     * Declaration order is the order neighbours are tried in findMiddlePath, which decides between
     * equally short paths.
     */
    UP(0, -1),
    RIGHT(1, 0),
    DOWN(0, 1),
    LEFT(-1, 0);

    private final int dx;
    private final int dy;

    Direction(int dx, int dy) {
        this.dx = dx;
        this.dy = dy;
    }

    /**
     * The neighbouring cell of the given one in this direction.
     */
    public Coordinate getPathHead(Coordinate from) {
        return from.offset(dx, dy);
    }
}
