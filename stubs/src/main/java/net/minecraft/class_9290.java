// Stand-in for Minecraft's class_9290 (component.type.LoreComponent): only what the mod uses.
// The lore lines (comp_2400) and the lines as shown (comp_2401; here the same lines).
package net.minecraft;

import java.util.List;

public record class_9290(List<class_2561> comp_2400, List<class_2561> comp_2401) {
    public class_9290(List<class_2561> lines) { this(List.copyOf(lines), List.copyOf(lines)); }
}
