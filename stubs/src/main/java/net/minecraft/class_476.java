// Stand-in for Minecraft's class_476 (client.gui.screen.ingame.GenericContainerScreen): only what the mod uses.
package net.minecraft;

/** The screen of a chest-like container. */
public class class_476 extends class_465<class_1707> {
    public class_476(class_1707 handler, class_1661 inventory, class_2561 title) {
        super(handler, inventory, title);
    }
}
