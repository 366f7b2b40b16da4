/*
 * Keeps per-thread state for one name tag pass: an entity, a display name and a process flag, each
 * in its own ThreadLocal so a value set on one thread is never seen on another. Callers set
 * values, read them later on the same thread, and call clear to drop all three before the next
 * pass.
 */
package com.welraro.context;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_2561;

@Environment(EnvType.CLIENT)
public class NameTagContext {
    private static final ThreadLocal<class_1297> ENTITY = new ThreadLocal<>();
    private static final ThreadLocal<Boolean> DO_PROCESS = new ThreadLocal<>();
    private static final ThreadLocal<class_2561> DISPLAY_NAME = new ThreadLocal<>();

    public static void setEntity(class_1297 e)
    {
        ENTITY.set(e);
    }

    public static void setDisplayName (class_2561 text)
    {
        DISPLAY_NAME.set(text);
    }

    public static class_2561 getDisplayName () {
        // With nothing stored, this returns class_2561.method_43473() instead of null.
        return (DISPLAY_NAME.get() == null) ? class_2561.method_43473() : DISPLAY_NAME.get();
    }

    public static boolean isDisplayName (class_2561 text)
    {
        // False when no name is stored. Otherwise the stored name is compared with equals.
        return (DISPLAY_NAME.get() != null) && DISPLAY_NAME.get().equals(text);
    }

    public static class_1297 getEntity() { return ENTITY.get(); }

    public static void verified() { DO_PROCESS.set(true); }
    public static void processed() {
        DO_PROCESS.set(false);
    }
    public static boolean isPlayerNameTag() {
        // An unset flag reads as false, so this is only true after verified and before processed
        // or clear.
        return (DO_PROCESS.get() != null) && DO_PROCESS.get();
    }

    public static void clear() {
        ENTITY.remove();
        DO_PROCESS.remove();
        DISPLAY_NAME.remove();
    }
}
