/*
 * Tracks accumulated running time in milliseconds as a persistent map field with two children: the
 * first-start timestamp and the stored duration. start and stop toggle a rolling flag. While it is
 * rolling, each updateTime call adds the time since the last checkpoint to a cached duration in
 * memory and moves the checkpoint forward. The stored child is written only when the cache runs
 * more than a minute ahead of it, or on the pre-shutdown save event.
 */
package com.welraro.core.persistent.field.utils;

import com.welraro.Welraro;
import com.welraro.core.event.EventHandler;
import com.welraro.core.persistent.field.DataField;
import com.welraro.core.persistent.field.map.ParentMapDataField;
import com.welraro.core.persistent.manager.event.PreShutdownSaveEvent;

public class TimerField extends ParentMapDataField<String> {
    private final DataField<Long> initTime = addField(new DataField<>("initTime", System.currentTimeMillis()));
    private final DataField<Long> durationField = this.addField(new DataField<>("duration", 0L));
    private static final long FORCE_SAVE_INTERVAL = 60_000;

    /**
     * Stays null until the first updateTime, which seeds it from the stored field, so values
     * loaded before the first read are picked up.
     */
    private Long duration; //might not be updated.
    private boolean rolling = false;
    private long checkPoint = System.currentTimeMillis();

    public TimerField(String key) {
        super(key);

        Welraro.EVENT_BUS.register(this);
    }

    public long getFirstStart() {
        return initTime.get();
    }

    public long getDuration() {
        this.updateTime();
        return duration;
    }

    public void start() {
        if (rolling) return;
        rolling = true;
        // Resetting the checkpoint on start keeps the time spent stopped out of the duration.
        checkPoint = System.currentTimeMillis();
    }

    public void stop() {
        if (!rolling) return;
        // The elapsed stretch is folded in while rolling is still true; clearing the flag first
        // would drop the last running interval.
        this.updateTime();
        rolling = false;
    }

    private void updateTime() {
        if (duration == null) duration = durationField.get();
        if (rolling) {
            long now = System.currentTimeMillis();
            duration += (now - checkPoint);
            checkPoint = now;

            // Example: stored 100000 and cached 160001 give 60001 > 60000, so it is written; a
            // cached 160000 is not.
            if (duration - durationField.get() > FORCE_SAVE_INTERVAL) {
                durationField.set(duration);
            }
        }
    }

    @EventHandler(alwaysInvoke = true)
    public void preShutdownSave(PreShutdownSaveEvent event) {
        this.updateTime();
        if (duration != null) durationField.set(duration);
    }

    @Override
    public void toDefault() {
        super.toDefault();
        // The cached duration is dropped so the next update reads the reset stored value.
        duration = null;
        checkPoint = System.currentTimeMillis();
    }

    @Override
    public TimerField clone() {
        // The clone copies only the key, not the timing state, and registers itself on the event
        // bus as a separate listener.
        return new TimerField(this.key);
    }
}
