// Stand-in for Minecraft's class_7919 (client.gui.tooltip.Tooltip): only what the mod uses.
package net.minecraft;

/** A widget's hover tooltip: its text, drawn wrapped at 170 px. */
public class class_7919 {
    private final class_2561 content;

    protected class_7919(class_2561 content) { this.content = content; }

    /** of. */
    public static class_7919 method_47407(class_2561 content) { return new class_7919(content); }

    /** getLines: the content wrapped at the tooltip width, 170 px. */
    public java.util.List<class_5481> method_47405(class_310 client) { return client.field_1772.method_1728(content, 170); }
}
