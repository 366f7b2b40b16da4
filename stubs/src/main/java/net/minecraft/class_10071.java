// Stand-in for Minecraft's class_10071 (client.render.entity.state.TextDisplayEntityRenderState): only what the mod uses.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** The render state of a text display: its data and the lines of text it shows. */
public class class_10071 extends class_10011 {
    /** data. */
    public class_8113.class_8123.class_8230 field_53588;
    /** The text lines to draw, top to bottom. */
    public List<class_5481> lines = new ArrayList<>();
}
