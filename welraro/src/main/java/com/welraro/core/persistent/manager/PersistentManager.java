/*
 * Holds every registered DataManager and coordinates their startup and saving. initialize runs
 * once: it posts pre and post events around constructing DataManagers and initializing each
 * manager except ConfigManager. Saves are batched: scheduleSave keeps at most one save pending and
 * delays it so saves are at least MIN_SAVE_INTERVAL apart. saveAll writes only dirty managers. On
 * shutdown it fires PreShutdownSaveEvent so fields can flush cached values, then saves.
 */
package com.welraro.core.persistent.manager;

import com.welraro.Welraro;
import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.core.event.wrapper.events.ShutDownEvent;
import com.welraro.core.manager.Manager;
import com.welraro.core.persistent.manager.event.PersistentInitializeEvent;
import com.welraro.core.persistent.manager.event.PreShutdownSaveEvent;
import com.welraro.persistent.config.ConfigManager;
import com.welraro.service.Services;

import java.util.ConcurrentModificationException;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Persistent data management manager.
 * */
public final class PersistentManager extends Manager {
    /**
     * A HashSet has no iteration order, so managers are initialized and saved in no defined order.
     */
    private final Set<DataManager> managers = new HashSet<>();
    private boolean initialized = false;

    private static final int MIN_SAVE_INTERVAL = 10_000; //at most save every MIN_SAVE_INTERVAL
    private long lastSave = 0;
    private boolean scheduledSave = false;

    void addManager(DataManager manager) {
        managers.add(manager);
    }

    public void initialize() {
        if (initialized) {
            DataManager.LOGGER.error("Cancelled DataManager initialization: Attempted to reinitialize ", new Throwable("Stack Trace"));
            return;
        }

        Welraro.postEvent(new PersistentInitializeEvent(), Phase.PRE);

        // The flag is set before any manager work, so a failure partway through still blocks a
        // second attempt.
        initialized = true; //Set to true here in case of another exception in initialize

        // Constructing DataManagers forces its static initialization, so its singletons are
        // fetched before the loop below runs.
        new DataManagers();
        try {
            managers.forEach(m -> {
                //config is not initialized here
                if (m instanceof ConfigManager) return;
                try {
                    m.initialize();
                } catch (Exception e) {
                    DataManager.LOGGER.error("Caught exception on initializing persistent data: {}", m.getClass().getCanonicalName(), e);
                }
            });
        } catch (ConcurrentModificationException e) {
            throw new RuntimeException("Tried to construct static parent on initialization!", e);

        }

        Welraro.postEvent(new PersistentInitializeEvent(), Phase.POST);
    }

    /**
     * Save all before game closes
     * */
    @EventHandler(phase = Phase.POST, alwaysInvoke = true, ignoreCancelled = true)
    public void onShutDown(ShutDownEvent event) {
        // The event is posted before saveAll so listeners such as TimerField can push cached
        // values into their fields first.
        Welraro.postEvent(new PreShutdownSaveEvent());
        saveAll();
        DataManager.LOGGER.info("Saved all before shutdown");
    }

    /**
     * Schedule a save for data after max(0, MIN_SAVE_INTERVAL - (currentTime - lastSaveTime)) time.
     * Essentially, to make sure at most every MIN_SAVE_INTERVAL will perform save,
     * <p> time is refreshed after each save
     * */
    void scheduleSave() {
        // While a save is pending, further requests are absorbed into it.
        if (this.scheduledSave) return;
        this.scheduledSave = true;
        // Example: last save at 100000 and now 103000 give 100000 + 10000 - 103000 = 7000 ms; at
        // 115000 the delay is 0.
        long delay = Math.max(0, this.lastSave + MIN_SAVE_INTERVAL - System.currentTimeMillis());
        Services.scheduler.schedule(() -> {
            if (!this.scheduledSave) return null;
            this.saveAll();
            // lastSave is taken after the save finishes, so the next interval starts from its end.
            this.lastSave = System.currentTimeMillis();
            this.scheduledSave = false;
            return null;
        }, delay, TimeUnit.MILLISECONDS);
    }

    private void saveAll() {
        for (DataManager manager : this.managers) {
            try {
                // Each manager is saved in its own try, so one failure does not stop the others.
                manager.save(false); //only save if dirty
            } catch (Exception e) {
                DataManager.LOGGER.warn("Exception saving {}", manager.getClass().getCanonicalName(), e);
            }
        }
    }
}
