// Stand-in for Minecraft's class_8021 (client.gui.widget.Widget): only what the mod uses.
package net.minecraft;

/** Something with a position and size on screen. */
public interface class_8021 {
    /** getX. */
    int method_46426();
    /** getY. */
    int method_46427();
    /** getWidth. */
    int method_25368();
    /** getHeight. */
    int method_25364();

    void setX(int x);
    /** setY. */
    void method_46419(int y);

    /** setPosition. */
    default void method_48229(int x, int y) {
        setX(x);
        method_46419(y);
    }
}
