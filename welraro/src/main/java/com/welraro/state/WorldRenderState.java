package com.welraro.state;

import com.welraro.core.ListenerComponent;
import com.welraro.core.event.EventHandler;
import com.welraro.core.event.EventPriority;
import com.welraro.core.event.Phase;
import com.welraro.core.event.wrapper.events.WorldRenderEvents;

import net.minecraft.class_310;
import net.minecraft.class_9779;

/**
 * What the current world frame knows, updated before any other handler of the world render.
 */
public class WorldRenderState extends ListenerComponent {
    /**
     * A blank tracker, so getDeltaTracker never returns null before the first frame.
     */
    private class_9779 deltaTracker = new class_9779();

    /**
     * Highest priority in the PRE phase, so later handlers of EndMain read this frame's counter
     * rather than the previous one.
     */
    @EventHandler(phase = Phase.PRE, priority = EventPriority.HIGHEST, alwaysInvoke = true)
    public void onEndMain(WorldRenderEvents.EndMain event) {
        deltaTracker = class_310.method_1551().method_61966();
    }

    /**
     * The frame's tick counter; a blank one until the first world frame.
     */
    public class_9779 getDeltaTracker() {
        return deltaTracker;
    }
}
