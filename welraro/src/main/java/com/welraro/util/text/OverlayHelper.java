package com.welraro.util.text;

import com.welraro.core.event.EventBus;
import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.mixin.events.RenderMainHudEvent;
import com.welraro.persistent.config.OverlayConfig;
import com.welraro.persistent.config.component.Overlay;
import com.welraro.util.general.McUtils;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Overlays shown for a while only (reminders): each is drawn at its config's position on the main
 * HUD until its time is up, then dropped.
 */
public class OverlayHelper {
    private record TimedOverlay(Overlay overlay, OverlayConfig config, long endTime) {}

    /**
     * Registered from any thread (scheduler tasks), drawn on the render thread.
     */
    private static final List<TimedOverlay> overlays = new CopyOnWriteArrayList<>();

    static {
        // The static block runs once, when the class is first initialised, so the render handler
        // exists from the first registerOverlay call onward.
        EventBus.getInstance().register(new OverlayHelper());
    }

    /**
     * Shows the overlay where the config places it, for the duration; the config's enabled toggle
     * still applies.
     */
    public static void registerOverlay(Overlay overlay, OverlayConfig config, Duration duration) {
        // The end time is absolute wall-clock time. A zero or negative duration gives an end time
        // no later than the next frame, so that overlay is removed before it is ever drawn.
        overlays.add(new TimedOverlay(overlay, config, System.currentTimeMillis() + duration.toMillis()));
    }

    @EventHandler(phase = Phase.POST, alwaysInvoke = true)
    public void onRenderMainHud(RenderMainHudEvent event) {
        long now = System.currentTimeMillis();
        // Expired overlays are removed before drawing. The loop below walks a snapshot of the
        // list, so an overlay added during the loop is first drawn on the next frame.
        overlays.removeIf(o -> o.endTime() <= now);
        for (TimedOverlay o : overlays) {
            o.overlay().renderOverlay(event.getContext(), McUtils.getTextRenderer(), o.config());
        }
    }
}
