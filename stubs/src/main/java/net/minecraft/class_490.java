// Stand-in for Minecraft's class_490 (client.gui.screen.ingame.InventoryScreen): only what the mod uses.
package net.minecraft;

/** The player's own inventory screen. */
public class class_490 extends class_465<class_1703> {
    public class_490(class_1703 handler, class_1661 inventory, class_2561 title) {
        super(handler, inventory, title);
    }
}
