// Stand-in for Minecraft's class_1921 (client.render.RenderLayer): only what the mod uses.
package net.minecraft;

/** A named way of drawing, with the texture it draws from. */
public class class_1921 {
    private final String name;
    private final class_2960 texture;

    protected class_1921(String name, class_2960 texture) {
        this.name = name;
        this.texture = texture;
    }

    /** getGuiTextured. */
    public static class_1921 method_62277(class_2960 texture) { return new class_1921("gui_textured", texture); }

    /** getLines. */
    public static class_1921 method_23594() { return new class_1921("lines", null); }

    @Override
    public String toString() { return name + "[" + texture + "]"; }
}
