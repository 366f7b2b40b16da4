/*
 * Registers a success texture with the font registry at construction and keeps it wrapped as
 * ready-to-use text.
 */
package com.welraro.service.resource.font;

import net.minecraft.class_2561;
import net.minecraft.class_2960;

@SuppressWarnings("unused")
public final class TextureFontConstants {
    public final class_2561 SUCCESS;

    public TextureFontConstants(TextureFontRegistry registry) {
        SUCCESS = TextureFontService.wrap(registry.register(class_2960.method_60655("welraro", "textures/misc/success_single.png")));
    }
}
