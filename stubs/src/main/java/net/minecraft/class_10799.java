// Stand-in for Minecraft's class_10799 (RenderPipelines (1.21.6+; field_56883 = GUI_TEXTURED, passed as first arg of DrawContext.drawTexture)): only what the mod uses.
package net.minecraft;

import com.mojang.blaze3d.pipeline.RenderPipeline;

public class class_10799 {
    /** GUI_TEXTURED. */
    public static final RenderPipeline field_56883 = new RenderPipeline("minecraft:pipeline/gui_textured");
}
