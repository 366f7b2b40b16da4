/*
 * Provides one shared scheduled thread pool that other services use for delayed and repeating
 * work, and stops it when the client shuts down.
 */
package com.welraro.service.scheduler;

import com.welraro.core.event.EventHandler;
import com.welraro.core.event.EventPriority;
import com.welraro.core.event.Phase;
import com.welraro.core.event.wrapper.events.ShutDownEvent;
import com.welraro.service.Service;
import com.welraro.util.general.LogUtils;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;

public class SchedulerService extends Service {
    private static final Logger LOGGER = LogUtils.getLogger("Scheduler");

    private final ScheduledExecutorService scheduler;

    public SchedulerService() {
        // The pool keeps 10 core threads. Each thread logs uncaught exceptions, but those from
        // tasks run through schedule() are captured in the returned future and do not reach this
        // handler.
        scheduler = Executors.newScheduledThreadPool(10,
                task -> {
                    Thread t = new Thread(task);
                    t.setUncaughtExceptionHandler((thread, throwable) -> LOGGER.error("Uncaught exception in scheduled task", throwable));
                    return t;
                }
        );
    }

    public <T> ScheduledFuture<T> schedule(Callable<T> command, long delay, TimeUnit unit) {
        return scheduler.schedule(command, delay, unit);
    }

    @EventHandler(phase = Phase.POST, priority = EventPriority.LOWEST, alwaysInvoke = true, ignoreCancelled = false)
    public void onShutDown(ShutDownEvent event) {
        // shutdownNow interrupts running tasks and drops queued ones, so anything scheduled later
        // is rejected.
        scheduler.shutdownNow();
    }

    /**
     * The executor is exposed directly for callers that need methods other than
     * schedule(Callable), such as fixed-rate scheduling.
     */
    public ScheduledExecutorService getScheduler() {
        return scheduler;
    }
}
