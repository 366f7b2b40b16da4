package com.welraro.state;

/**
 * Holds the client render state, built when this class is first used.
 */
public final class States {
    /**
     * Created once and shared by everything that reads the world render state.
     */
    public static final WorldRenderState worldRender = new WorldRenderState();
}
