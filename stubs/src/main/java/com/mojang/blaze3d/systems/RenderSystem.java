// Stand-in for blaze3d's RenderSystem: only the render-thread check and the line width.
package com.mojang.blaze3d.systems;

public final class RenderSystem {
    private static float lineWidth = 1.0F;

    private RenderSystem() {}

    public static void lineWidth(float width) { lineWidth = width; }

    public static float getShaderLineWidth() { return lineWidth; }

    /** Every thread counts as the render thread: the host names none. */
    public static boolean isOnRenderThread() { return true; }

    /**
     * Never throws here; blaze3d's version throws off its render thread.
     */
    public static void assertOnRenderThread() {
        if (!isOnRenderThread()) throw new IllegalStateException("Rendersystem called from wrong thread");
    }
}
