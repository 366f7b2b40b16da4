// Stand-in for Minecraft's class_3917 (screen.ScreenHandlerType): only what the mod uses.
// Makes the handler of a container screen: create(syncId, playerInventory). generic(rows) is the
// chest-like type with 1 to 6 rows of 9 slots.
package net.minecraft;

public class class_3917<T extends class_1703> {
    public interface Factory<T extends class_1703> {
        T create(class_3917<T> type, int syncId, class_1661 playerInventory);
    }

    private static final class_3917<?>[] GENERIC = new class_3917<?>[6];

    private final String id;
    private final Factory<T> factory;

    public class_3917(String id, Factory<T> factory) {
        this.id = id;
        this.factory = factory;
    }

    @SuppressWarnings("unchecked")
    public static class_3917<class_1707> generic(int rows) {
        if (GENERIC[rows - 1] == null)
            GENERIC[rows - 1] = new class_3917<class_1707>("generic_9x" + rows,
                    (type, syncId, inv) -> new class_1707(type, syncId, inv, new class_1277(rows * 9), rows));
        return (class_3917<class_1707>) GENERIC[rows - 1];
    }

    public T create(int syncId, class_1661 playerInventory) { return factory.create(this, syncId, playerInventory); }

    @Override
    public String toString() { return id; }
}
