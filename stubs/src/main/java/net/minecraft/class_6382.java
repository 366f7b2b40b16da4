// Stand-in for Minecraft's class_6382 (client.gui.screen.narration.NarrationMessageBuilder): only what the mod uses.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Collects what the narrator would read for a widget. */
public class class_6382 {
    private final List<String> parts = new ArrayList<>();

    public void add(String part) { parts.add(part); }

    public List<String> getParts() { return parts; }
}
