package com.welraro.screen.widget;

import net.minecraft.class_2561;

/**
 * Gives the text describing an element, read each time it is drawn.
 */
@FunctionalInterface
public interface Describable {
    class_2561 getDescription();
}
