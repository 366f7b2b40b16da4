package com.welraro.screen.widget;

import net.minecraft.class_10799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_4185;

/**
 * Button drawn as one texture filling its box, tinted by color.
 */
public class CustomButtonWidget extends class_4185 {
    private final class_2960 texture;
    /**
     * ARGB tint of the texture; white draws it as it is.
     */
    protected int color = 0xFFFFFFFF;

    public CustomButtonWidget(class_2960 texture, int width, int height, class_4241 onPress) {
        super(0, 0, width, height, class_2561.method_43473(), onPress, field_40754);
        this.texture = texture;
    }

    @Override
    public void method_75752(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25291(class_10799.field_56883, texture, method_46426(), method_46427(), 0, 0,
                method_25368(), method_25364(), method_25368(), method_25364(), color);
    }
}
