// Stand-in for Minecraft's class_269 (scoreboard.Scoreboard): only what the mod uses.
// Scores by holder name, then objective name, in the order they were first set.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class class_269 {
    private final Map<String, Map<String, Integer>> scores = new LinkedHashMap<>();

    public void setScore(String holder, String objective, int score) {
        scores.computeIfAbsent(holder, h -> new LinkedHashMap<>()).put(objective, score);
    }

    /** Removes one score of the holder, or all of them when objective is null. */
    public void resetScore(String holder, String objective) {
        Map<String, Integer> held = scores.get(holder);
        if (held == null) return;
        if (objective != null) held.remove(objective);
        if (objective == null || held.isEmpty()) scores.remove(holder);
    }

    public Collection<class_9015> method_1178() {
        List<class_9015> holders = new ArrayList<>();
        for (String name : scores.keySet()) holders.add(class_9015.of(name));
        return holders;
    }
}
