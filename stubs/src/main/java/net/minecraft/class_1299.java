// Stand-in for Minecraft's class_1299 (entity.EntityType): only what the mod uses.
// A type is known by its id; the mod's three constants carry their own field names as ids, except
// that field_42457 is the text display type (the mod builds class_8113.class_8123 with it).
package net.minecraft;

public class class_1299<T extends class_1297> {
    public static final class_1299<class_1297> field_6052 = new class_1299<>("field_6052");
    public static final class_1299<class_1297> field_42456 = new class_1299<>("field_42456");
    public static final class_1299<class_8113.class_8123> field_42457 = new class_1299<>("text_display");
    public static final class_1299<class_1657> PLAYER = new class_1299<>("player");

    private final String id;

    public class_1299(String id) { this.id = id; }

    public String getId() { return id; }

    @Override
    public String toString() { return id; }
}
