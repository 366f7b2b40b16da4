/*
 * Queues chat announcements from other services and sends them once the server's welcome message
 * arrives. Callers add entries through the add methods at any time, and each entry keeps its
 * payload, a Type that picks the McUtils send method, and a priority flag. When onChat sees the
 * welcome text, it first queues the beta-build warning and then schedules a flush. The flush runs
 * 100 ms later on the client thread, sends every queued entry with the non-priority ones first,
 * and empties the list.
 */
package com.welraro.service.announcement;

import com.welraro.Welraro;
import com.welraro.constant.ColorInteger;
import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.mixin.events.S2CPacketEvents;
import com.welraro.service.Service;
import com.welraro.service.Services;
import com.welraro.util.general.McUtils;
import com.welraro.util.text.TextBlock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.minecraft.class_2561;

public class AnnouncementService extends Service {
    /**
     * Shared between the callers that add entries and the scheduled flush. Entries stay queued
     * until the next welcome message, so any added after a flush wait for the following join.
     */
    private final List<AnnouncementEntry> announcements = Collections.synchronizedList(new ArrayList<>());

    public enum Type {
        NORMAL {
            @Override
            public void announce(class_2561 text) {
                McUtils.sendRaw(text);
            }
        },
        FEEDBACK {
            @Override
            public void announce(class_2561 text) {
                McUtils.sendFeedback(text);
            }
        },
        ERROR {
            @Override
            public void announce(class_2561 text) {
                McUtils.sendError(text);
            }
        },
        WARN {
            @Override
            public void announce(class_2561 text) {
                McUtils.sendWarning(text);
            }
        },
        SUCCESS {
            @Override
            public void announce(class_2561 text) {
                McUtils.sendSuccess(text);
            }
        };

        public abstract void announce(class_2561 text);
    }


    @EventHandler(phase = Phase.POST, alwaysInvoke = true)
    public void onChat(S2CPacketEvents.ChatMsg event) {
        // The warning is queued before the flush is scheduled, so it goes out in the same batch as
        // the entries already waiting.
        if (event.getText().getString().contains("§lWelcome to Wynncraft!")) {
            betaWynncraftWarning();
            joinedWorld();
        }
    }

    private void betaWynncraftWarning() {
        // Warns only when this build targets beta and the last server joined was not the beta one.
        if (!Services.multiplayer.isLastJoinedBeta() && Welraro.forBetaWynn()) {
            addAnnouncement(
                    class_2561.method_43470("This welraro version is for beta Wynncraft, features and services may not function properly on main server!")
                            .method_54663(ColorInteger.GREEN), Type.FEEDBACK);
        }
    }

    private void joinedWorld() {
        // Delay slightly so the announcements appear after the server's welcome message
        Services.scheduler.schedule(() -> {
            McUtils.getMinecraft().execute(() -> {
                // Boolean.compare orders false before true, so prioritized entries are sent last.
                // The list sort is stable, so entries with equal priority keep the order they were
                // added in.
                announcements.sort((a, b) -> Boolean.compare(a.priority(), b.priority()));
                announcements.forEach(entry -> entry.type.announce(entry.getText()));
                // Clearing after sending means each entry is announced once.
                announcements.clear();
            });
            return null;
        }, 100L, TimeUnit.MILLISECONDS);
    }

    public void addPrioritizedAnnouncement(Object announcement, Type type) {
        this.announcements.add(new AnnouncementEntry(announcement, type, true));
    }

    public void addAnnouncement(Object announcement, Type type) {
        this.announcements.add(new AnnouncementEntry(announcement, type, false));
    }

    public void addAnnouncement(Object announcement) {
        addAnnouncement(announcement, Type.NORMAL);
    }

    private record AnnouncementEntry(Object announcement, Type type, boolean priority) {

        private class_2561 getText() {
            if (announcement instanceof class_2561 t) return t;
            if (announcement instanceof TextBlock b) return b.centralizeTitle().toText();
            // Any other payload is sent as its toString text, and a null payload throws
            // NullPointerException here.
            return class_2561.method_30163(announcement.toString());
        }

    }
}
