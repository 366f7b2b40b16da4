// Stand-in for Minecraft's class_1309 (entity.LivingEntity): only what the mod uses.
// Holds a main-hand stack and four armor stacks (feet, legs, chest, head); players keep theirs in
// their inventory instead.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class class_1309 extends class_1297 {
    private class_1799 mainHand = class_1799.field_8037;
    private final List<class_1799> armor = new ArrayList<>(Collections.nCopies(4, class_1799.field_8037));

    public class_1309(class_1299<?> type, class_1937 world) { super(type, world); }

    public class_1799 method_6047() { return mainHand; }

    public Iterable<class_1799> method_5661() { return armor; }
}
