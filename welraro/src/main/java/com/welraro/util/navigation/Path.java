package com.welraro.util.navigation;

import java.util.List;

/**
 * Cells of a path in walking order, as found by Coordinate.findMiddlePath.
 */
public record Path(List<Coordinate> coordinates) {

    public Path {
        // Copied into an unmodifiable list, so later changes to the caller's list do not show in
        // the path.
        coordinates = List.copyOf(coordinates);
    }

    public int size() {
        return coordinates.size();
    }
}
