// Stand-in for Minecraft's class_1937 (world.World): only what the mod uses.
// Holds the entities and the scoreboard; the host fills them (addEntity / removeEntity).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1937 {
    private final List<class_1297> entities = new ArrayList<>();
    private final class_269 scoreboard = new class_269();

    public void addEntity(class_1297 entity) {
        entity.setWorld(this);
        entities.add(entity);
    }

    public void removeEntity(class_1297 entity) { entities.remove(entity); }

    public List<class_1297> getEntities() { return entities; }

    public class_1297 method_8469(int id) {
        for (class_1297 entity : entities) if (entity.getId() == id) return entity;
        return null;
    }

    public class_269 method_8428() { return scoreboard; }
}
