/*
 * Gives screens a shared base. It remembers a class_437 to return to: the given parent, or else
 * field_1755 read from McUtils.getMinecraft() at construction. method_25419 goes back to that
 * screen. Rendering draws an optional scaled customTitle after the parent's method_25394. refresh
 * sets a flag that the next render clears by calling method_41843 once before drawing, and any
 * exception during render is logged before leaving the screen. Helpers add a centred Done button
 * and a version label.
 */
package com.welraro.screen;

import com.welraro.Welraro;
import com.welraro.constant.ColorInteger;
import com.welraro.util.general.LogUtils;
import com.welraro.util.general.McUtils;
import com.welraro.util.text.render.HybridTextLine;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_7842;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

public abstract class BaseScreen extends class_437 {

    protected final Logger LOGGER = LogUtils.getLogger();
    @Nullable
    protected final class_437 previousScreen;

    protected HybridTextLine customTitle;
    protected float titleScale = 1;
    protected int titleOffset = 5;

    private boolean refresh = false;

    protected BaseScreen() {
        this(null);
    }

    protected BaseScreen(class_437 parent) {
        super(class_2561.method_43473());
        this.previousScreen = parent != null ? parent : McUtils.getMinecraft().field_1755;
    }

    @Override
    public void method_25419() {
        field_22787.method_1507(previousScreen);
    }

    protected void refresh() {
        this.refresh = true;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        try {
            if (refresh) {
                refresh = false;
                method_41843();
            }

            super.method_25394(context, mouseX, mouseY, delta);

            if (customTitle != null) {
                context.method_51448().pushMatrix();
                context.method_51448().scale(titleScale);
                // Width and offset are divided by titleScale because the matrix scale multiplies
                // them back. With field_22789 400 and scale 2, the line is centred within 200,
                // which becomes 400 on screen; an offset of 5 truncates to 2, which lands at 4.
                customTitle.renderCenter(context, method_64506(), 0, (int) (field_22789 / titleScale),
                        (int) (titleOffset / titleScale), 0xFFFFFFFF);
                context.method_51448().popMatrix();
            }
        } catch (Exception e) {
            LOGGER.warn("Caught exception on rendering screen", e);
            method_25419(); // Failsafe: leave the screen if rendering fails
        }
    }

    protected void addReturnButton() {
        // Centres a 150-wide button horizontally, 25 above the bottom; a field_22789 of 400 gives
        // x 125.
        method_37063(class_4185.method_46430(class_2561.method_43470("Done"), button -> method_25419())
                .method_46434((field_22789 - 150) / 2, field_22790 - 25, 150, 20)
                .method_46431());
    }

    protected void addVersionMarker() {
        class_7842 versionMarker = new class_7842(class_2561
                .method_43470("v" + Welraro.versionString())
                .method_54663(ColorInteger.GRAY), McUtils.getTextRenderer());
        versionMarker.method_48229(0, field_22790 - method_64506().field_2000);
        method_37063(versionMarker);
    }

}
