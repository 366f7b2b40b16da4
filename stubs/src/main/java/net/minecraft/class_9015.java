// Stand-in for Minecraft's class_9015 (scoreboard.ScoreHolder): only what the mod uses.
package net.minecraft;

public interface class_9015 {
    String getNameForScoreboard();

    default class_2561 method_55423() { return class_2561.method_43470(getNameForScoreboard()); }

    static class_9015 of(String name) { return () -> name; }
}
