/*
 * Keeps one gathering session per character, keyed by short id and saved to
 * gathering/sessions.json, and points currentSession at the active character's session. Gathering
 * start and stop events run and pause that session's timer, and matured nodes are added to it. A
 * character change stops the old timer before switching. A reset stamps lastReset, discards all
 * sessions and assigns a fresh one. Resets happen at persistent initialization when configured or
 * overdue, and later through a self-rescheduling task timed by the feature's next-reset delay.
 */
package com.welraro.wynncraft.professions.gathering.session;

import com.welraro.core.event.EventHandler;
import com.welraro.core.event.EventPriority;
import com.welraro.core.event.Phase;
import com.welraro.core.persistent.field.DataField;
import com.welraro.core.persistent.field.map.DynamicMapDataField;
import com.welraro.core.persistent.manager.StaticDataManager;
import com.welraro.core.persistent.manager.event.PersistentInitializeEvent;
import com.welraro.feature.professions.GatheringSessionFeature;
import com.welraro.service.Services;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.character.WynncraftCharacter;
import com.welraro.wynncraft.character.events.CharacterChangeEvent;
import com.welraro.wynncraft.professions.events.ProfessionEvents;

import java.nio.file.Path;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.Nullable;

public class GatheringSessionManager extends StaticDataManager {
    public final DynamicMapDataField<WynncraftCharacter.ShortId, GatheringSession> sessions = addField(new DynamicMapDataField<>("sessionData", new GatheringSession("")));
    public final DataField<Long> lastReset = addField(new DataField<>("lastReset", System.currentTimeMillis()));
    @Nullable
    private GatheringSession currentSession;
    @Nullable
    private ScheduledFuture<Void> sessionResetFuture;

    protected GatheringSessionManager() {
        super(Path.of("welraro", "gathering/sessions.json"));
    }

    @Override
    public void onInitialize() {
        load();
        save();
    }

    /**
     * Cancels any pending reset before scheduling the next one.
     */
    public void scheduleReset() {
        if (sessionResetFuture != null) {
            // cancel(false) does not interrupt a reset that is already running, which matters when
            // this line is reached from inside the task itself.
            sessionResetFuture.cancel(false);
            sessionResetFuture = null;
        }

        Long nextReset = GatheringSessionFeature.getInstance(GatheringSessionFeature.class).getNextReset();
        // A null or negative delay schedules nothing; onPersistentInitialized treats a negative
        // value as an overdue reset.
        if (nextReset == null || nextReset < 0) return;

        // The task resets and then calls scheduleReset again, chaining resets for as long as the
        // feature keeps returning a usable delay.
        sessionResetFuture = Services.scheduler.schedule(() -> {
            resetSessions();
            this.scheduleReset();
            return null;
        }, nextReset, TimeUnit.MILLISECONDS);
    }

    public void resetSessions() {
        lastReset.set(System.currentTimeMillis());
        currentSession = null;
        // Clearing first means assignSession below creates a new session, whose XP baseline is
        // synced from the character's current XP.
        sessions.clearInstances();
        assignSession();
        // The new session's timer is not running yet, so it is started when the player is in the
        // middle of gathering.
        if (Wynncraft.gathering.isGathering()) {
            continueSession();
        }
    }

    public void assignSession() {
        WynncraftCharacter c = Wynncraft.character.getCurrentCharacter();
        if (c == null) {
            currentSession = null;
        } else if (sessions.hasInstance(c.shortId())) {
            currentSession = sessions.getInstance(c.shortId());
        } else {
            currentSession = sessions.addInstance(c.shortId());
            currentSession.syncInitXp();
        }
    }

    private void continueSession() {
        if (currentSession != null) {
            currentSession.timer.start();
        }
    }

    private void stopSession() {
        if (currentSession != null) {
            currentSession.timer.stop();
        }
    }

    @EventHandler(phase = Phase.POST)
    public void onCharacterChange(CharacterChangeEvent event) {
        // Stops the old character's timer before currentSession is replaced, so time after the
        // switch is not added to that session.
        stopSession();
        assignSession();
    }

    @EventHandler(phase = Phase.POST, priority = EventPriority.HIGH)
    public void onNodeMature(ProfessionEvents.NodeMature event) {
        if (currentSession != null) {
            currentSession.addNode(event.getNode());
        }
        GatheringSessionFeature.AutoReset autoReset = GatheringSessionFeature.getAutoReset();
        // In inactivity mode, every matured node pushes the pending reset back by a full delay.
        if (autoReset == GatheringSessionFeature.AutoReset.INACTIVITY) {
            scheduleReset();
        }
    }

    @EventHandler
    public void startGathering(ProfessionEvents.StartGathering event) {
        assignSession();
        continueSession();
    }

    @EventHandler
    public void stopGathering(ProfessionEvents.StopGathering event) {
        stopSession();
    }

    @EventHandler(phase = Phase.POST)
    public void onPersistentInitialized(PersistentInitializeEvent event) {
        GatheringSessionFeature.AutoReset autoReset = GatheringSessionFeature.getAutoReset();

        // MINECRAFT_SESSION mode resets on every persistent initialization.
        if (autoReset == GatheringSessionFeature.AutoReset.MINECRAFT_SESSION) {
            resetSessions();
        }
        Long nextReset = GatheringSessionFeature.getInstance(GatheringSessionFeature.class).getNextReset();
        if (nextReset != null && nextReset < 0) {
            resetSessions();
        }
        // Runs last, so the schedule uses a delay read after any reset above.
        scheduleReset();
    }

    @Nullable
    public GatheringSession getCurrentSession() {
        return currentSession;
    }
}
