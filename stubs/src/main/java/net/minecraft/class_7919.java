// Stand-in for Minecraft's class_7919 (client.gui.tooltip.Tooltip): only what the mod uses.
package net.minecraft;

/** A widget's hover tooltip: its text. */
public class class_7919 {
    private final class_2561 content;

    protected class_7919(class_2561 content) { this.content = content; }

    /** of. */
    public static class_7919 method_47407(class_2561 content) { return new class_7919(content); }

    public class_2561 getContent() { return content; }
}
