// Stand-in for blaze3d's RenderSystem: only the render-thread check and the line width.
package com.mojang.blaze3d.systems;

public final class RenderSystem {
    private static volatile Thread renderThread;

    private static float lineWidth = 1.0F;

    private RenderSystem() {}

    public static void lineWidth(float width) { lineWidth = width; }

    public static float getShaderLineWidth() { return lineWidth; }

    /** Makes the calling thread the render thread (the host calls this on its main thread). */
    public static void initRenderThread() { renderThread = Thread.currentThread(); }

    public static boolean isOnRenderThread() { return renderThread == null || Thread.currentThread() == renderThread; }

    public static void assertOnRenderThread() {
        if (!isOnRenderThread()) throw new IllegalStateException("Rendersystem called from wrong thread");
    }
}
