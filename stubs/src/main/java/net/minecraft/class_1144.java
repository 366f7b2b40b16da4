// Stand-in for Minecraft's class_1144 (client.sound.SoundManager): only what the mod uses.
// Nothing is heard: each sound played is given as "sound <id> <volume> <pitch>" to the static hook
// `listener` (if set).
package net.minecraft;

import java.util.function.Consumer;

public class class_1144 {
    public static Consumer<String> listener;

    public void play(class_3414 sound, float volume, float pitch) {
        String line = "sound " + sound.comp_3319() + " " + volume + " " + pitch;
        if (listener != null) listener.accept(line);
    }
}
