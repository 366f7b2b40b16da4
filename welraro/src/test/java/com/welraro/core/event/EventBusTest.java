/*
 * Checks three event-bus rules: handler order by phase and then priority, cancellation, and
 * unregistering. Each test registers an anonymous listener object on the shared `EventBus`
 * singleton. It then drives the host session so the host's own input posts a real event, and
 * compares what the handlers appended to `heard` against an exact expected list. Every listener is
 * unregistered in a `finally` block, so none of them stays on the singleton and hears events
 * posted by later tests.
 */
package com.welraro.core.event;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.welraro.HostSession;
import com.welraro.mixin.events.MainHudSetOverlayMessageEvent;
import com.welraro.mixin.events.MouseEvents;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The bus rules, with events the host's own inputs post through the mod's mixins. */
class EventBusTest {
    /**
     * JUnit Jupiter's default per-method lifecycle builds a new test instance for each test, so
     * every test starts with this list empty.
     */
    private final List<String> heard = new ArrayList<>();

    /** An action-bar line posts its overlay event without a phase: PRE handlers, then POST, each by priority. */
    @Test
    void handlersRunByPhaseThenPriority() throws Exception {
        HostSession session = HostSession.get();
        // The handlers are declared out of order on purpose, so any order in the output must come
        // from the annotations rather than from declaration order.
        Object listener = new Object() {
            @EventHandler(phase = Phase.POST, priority = EventPriority.HIGHEST)
            public void postHighest(MainHudSetOverlayMessageEvent e) { heard.add("post highest " + e.getMessage().getString()); }

            // With no attributes, this handler is expected after the POST HIGHEST one, so a bare
            // annotation is expected to mean the POST phase at a lower priority.
            @EventHandler
            public void postDefault(MainHudSetOverlayMessageEvent e) { heard.add("post normal"); }

            @EventHandler(phase = Phase.PRE, priority = EventPriority.LOWEST)
            public void preLowest(MainHudSetOverlayMessageEvent e) { heard.add("pre lowest"); }

            @EventHandler(phase = Phase.PRE, priority = EventPriority.HIGH)
            public void preHigh(MainHudSetOverlayMessageEvent e) { heard.add("pre high"); }
        };
        EventBus.getInstance().register(listener);
        try {
            session.run("actionbar Mana 20/20");
            // Trace: the PRE phase runs HIGH before LOWEST, then the POST phase runs HIGHEST
            // (which echoes the message text) before the default handler.
            assertEquals(List.of("pre high", "pre lowest", "post highest Mana 20/20", "post normal"), heard);
        } finally {
            EventBus.getInstance().unregister(listener);
        }
    }

    /** A cancelled scroll skips the later handlers except alwaysInvoke ones; the next scroll starts uncancelled. */
    @Test
    void cancelStopsLaterHandlersExceptAlwaysInvoke() throws Exception {
        HostSession session = HostSession.get();
        Object listener = new Object() {
            @EventHandler(phase = Phase.PRE, priority = EventPriority.HIGH)
            public void cancelUp(MouseEvents.Scroll e) {
                heard.add("high " + e.getVerticalAmount());
                // Only a positive amount cancels. "scroll 10 10 1" reaches this handler as 1.0 and
                // cancels the event, while -1.0 leaves it uncancelled.
                if (e.getVerticalAmount() > 0) e.cancel();
            }

            @EventHandler(phase = Phase.PRE)
            public void normal(MouseEvents.Scroll e) { heard.add("normal"); }

            // LOW priority runs after the normal handler, and alwaysInvoke makes it run even when
            // the event is cancelled, so it prints the event's current cancel flag.
            @EventHandler(phase = Phase.PRE, priority = EventPriority.LOW, alwaysInvoke = true)
            public void always(MouseEvents.Scroll e) { heard.add("always " + e.isCancelled()); }
        };
        EventBus.getInstance().register(listener);
        try {
            // A one-row chest screen is opened first, and the two scrolls follow as separate posts
            // at 10,10.
            session.run("open 1 Chest", "scroll 10 10 1", "scroll 10 10 -1");
            // On the first scroll the normal handler is skipped and "always" sees true. On the
            // second nothing cancels, so all three handlers run and "always" sees false, showing
            // the flag does not carry over between posts.
            assertEquals(List.of("high 1.0", "always true", "high -1.0", "normal", "always false"), heard);
        } finally {
            EventBus.getInstance().unregister(listener);
            // Closes the chest screen opened above, so later tests start with no screen open.
            session.run("close");
        }
    }

    /** Unregistered listeners hear nothing more, also when they unregister from inside a handler. */
    @Test
    void unregisteredListenersHearNothing() throws Exception {
        HostSession session = HostSession.get();
        Object once = new Object() {
            @EventHandler(phase = Phase.PRE)
            public void first(MainHudSetOverlayMessageEvent e) {
                heard.add("once");
                // Unregisters from inside its own PRE handler during the post. The expected list
                // shows that its POST handler `later` is then skipped within that same post.
                EventBus.getInstance().unregister(this);
            }

            @EventHandler
            public void later(MainHudSetOverlayMessageEvent e) { heard.add("once later"); }
        };
        Object other = new Object() {
            @EventHandler
            public void hear(MainHudSetOverlayMessageEvent e) { heard.add("other"); }
        };
        EventBus.getInstance().register(once);
        EventBus.getInstance().register(other);
        try {
            session.run("actionbar one");
            // Removed between the two posts, so "actionbar two" is expected to reach no handler at
            // all.
            EventBus.getInstance().unregister(other);
            session.run("actionbar two");
            assertEquals(List.of("once", "other"), heard);
        } finally {
            // Both unregisters are repeated here so that neither listener stays registered if the
            // code above throws before reaching them.
            EventBus.getInstance().unregister(once);
            EventBus.getInstance().unregister(other);
        }
    }
}
