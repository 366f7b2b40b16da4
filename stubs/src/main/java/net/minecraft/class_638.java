// Stand-in for Minecraft's class_638 (client.world.ClientWorld): only what the mod uses.
// Players added with addEntity are also listed by method_18456.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_638 extends class_1937 {
    private final List<class_1657> players = new ArrayList<>();

    @Override
    public void addEntity(class_1297 entity) {
        super.addEntity(entity);
        if (entity instanceof class_1657 player) players.add(player);
    }

    @Override
    public void removeEntity(class_1297 entity) {
        super.removeEntity(entity);
        players.remove(entity);
    }

    public List<class_1657> method_18456() { return players; }

    /** Plays a sound: recorded by the client's sound manager. */
    public void method_8465(class_1297 except, double x, double y, double z, class_6880<class_3414> sound,
                            class_3419 category, float volume, float pitch, long seed) {
        // Source and position are ignored; the game plays the sound only when the source is the
        // client's player.
        class_310.method_1551().method_1483().play(sound.comp_349(), volume, pitch);
    }
}
