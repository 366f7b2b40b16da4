package com.welraro.util.navigation;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * A point on a grid: ability-tree cells (column, row) or screen positions. The string form is
 * "x,y" and fromString reads it back.
 */
public record Coordinate(int x, int y) {

    /**
     * Reads the "x,y" form written by toString; surrounding blanks are ignored.
     */
    public static Coordinate fromString(String string) {
        // Only the comma splits, so a negative form such as "-1,2" reads back; any other part
        // count throws.
        String[] parts = string.split(",");
        if (parts.length != 2) throw new IllegalArgumentException("Not a coordinate: " + string);
        return new Coordinate(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()));
    }

    public Coordinate offset(int dx, int dy) {
        return new Coordinate(x + dx, y + dy);
    }

    /**
     * Shortest path from this coordinate to the target in steps of one cell (no diagonals). Every
     * cell between the two ends must be in {@code allowed}; the ends themselves need not be.
     *
     * @param includeEnds whether the path holds this coordinate and the target as well as the
     *                    cells between them
     * @return empty when no such path exists
     */
    public Optional<Path> findMiddlePath(Coordinate target, Set<Coordinate> allowed, boolean includeEnds) {
        // previous doubles as the visited set. The start maps to itself, and the walk-back loop
        // below stops there.
        Map<Coordinate, Coordinate> previous = new HashMap<>();
        Deque<Coordinate> queue = new ArrayDeque<>();
        previous.put(this, this);
        queue.add(this);
        while (!queue.isEmpty()) {
            Coordinate current = queue.poll();
            if (current.equals(target)) {
                List<Coordinate> cells = new ArrayList<>();
                // Walks back from the target through previous until the start, so cells holds the
                // path in reverse.
                for (Coordinate c = target; !c.equals(this); c = previous.get(c)) cells.add(c);
                cells.add(this);
                List<Coordinate> path = cells.reversed();
                // Dropping both ends leaves an empty path when the two ends are neighbours.
                return Optional.of(new Path(includeEnds ? path : path.subList(1, path.size() - 1)));
            }
            for (Direction direction : Direction.values()) {
                Coordinate next = direction.getPathHead(current);
                // The target is accepted even outside allowed. Breadth-first order makes the first
                // arrival at the target the shortest.
                if (previous.containsKey(next) || !(next.equals(target) || allowed.contains(next))) continue;
                previous.put(next, current);
                queue.add(next);
            }
        }
        return Optional.empty();
    }

    @Override
    public String toString() {
        return x + "," + y;
    }
}
