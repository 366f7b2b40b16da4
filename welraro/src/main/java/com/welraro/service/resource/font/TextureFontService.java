package com.welraro.service.resource.font;

import com.welraro.service.Service;

import net.minecraft.class_11719;
import net.minecraft.class_2561;
import net.minecraft.class_2960;

/**
 * Owns the runtime texture font: textures registered in {@link #registry} are shown as their code
 * points in {@link #FONT}.
 */
public class TextureFontService extends Service {
    /**
     * Text styled with this font draws the registry's glyphs for their code points.
     */
    public static final class_11719 FONT = new class_11719.class_11721(class_2960.method_60655("welraro", "texture_font"));

    public final TextureFontRegistry registry = new TextureFontRegistry();

    /**
     * A text of the one glyph, in the texture font.
     */
    public static class_2561 wrap(int codePoint) {
        // Character.toString(int) gives a surrogate pair above 0xFFFF, so any registered code
        // point fits in one string.
        return class_2561.method_43470(Character.toString(codePoint)).method_27694(s -> s.method_27704(FONT));
    }
}
