// Stand-in for Minecraft's class_8113 (entity.decoration.DisplayEntity): only what the mod uses.
// class_8123 is the text display: its data (class_8230, comp_1334 the text) is null until a text is set.
package net.minecraft;

public class class_8113 extends class_1297 {
    public class_8113(class_1299<?> type, class_1937 world) { super(type, world); }

    public static class class_8123 extends class_8113 {
        private class_8230 data;

        public class_8123(class_1299<?> type, class_1937 world) { super(type, world); }

        public class_8230 method_49784() { return data; }

        public void setText(class_2561 text) { data = new class_8230(text); }

        public record class_8230(class_2561 comp_1334) {
        }
    }
}
