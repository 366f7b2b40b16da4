package com.welraro.core.event;

import com.welraro.util.general.LogUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;

/**
 * Delivers events to the {@link EventHandler} methods of registered listener objects. A listener
 * is any object; its handlers are the annotated methods of its class and superclasses, each
 * taking one Event parameter. Events may be posted from any thread: handlers run on the posting
 * thread.
 */
public final class EventBus {
    private static final EventBus INSTANCE = new EventBus();
    private static final Logger LOGGER = LogUtils.getLogger("EventBus");

    /**
     * Keyed by identity, so two equal but distinct objects are separate listeners. Only accessed
     * under the bus lock.
     */
    private final Map<Object, Registration> listeners = new IdentityHashMap<>();
    /**
     * Every handler of every registered listener, in the order they run: priority, then
     * registration.
     */
    private volatile List<Handler> handlers = List.of();
    /**
     * Handlers per posted event class, rebuilt lazily after each register or unregister.
     */
    private volatile Map<Class<?>, List<Handler>> byEvent = new ConcurrentHashMap<>();
    /**
     * Only ever grows, so a listener registered again after unregistering runs after the others of
     * its priority.
     */
    private long registrations = 0;

    private EventBus() {}

    public static EventBus getInstance() {
        return INSTANCE;
    }

    public static void postEvent(Event event) {
        INSTANCE.post(event);
    }

    public static void postEvent(Event event, Phase phase) {
        INSTANCE.post(event, phase);
    }

    /**
     * Registering an object that is already registered does nothing, so listeners may register
     * themselves again safely.
     */
    public synchronized void register(Object listener) {
        if (listeners.containsKey(listener)) return;
        Registration registration = new Registration(registrations++);
        List<Handler> found = scan(listener, registration);
        listeners.put(listener, registration);
        List<Handler> all = new ArrayList<>(handlers);
        all.addAll(found);
        // Ordinal order puts HIGHEST first. Phase is not sorted on; post filters by it.
        all.sort(Comparator.comparingInt((Handler h) -> h.priority().ordinal())
                .thenComparingLong(h -> h.registration().order()));
        // Immutable snapshot: a post can iterate it without locking while register swaps in a new
        // list.
        handlers = List.copyOf(all);
        // Dropping the cache makes the next post rebuild each event class's list from the new
        // handlers.
        byEvent = new ConcurrentHashMap<>();
    }

    /**
     * Unregistering during a post stops the listener's handlers that have not run yet for that
     * post as well.
     */
    public synchronized void unregister(Object listener) {
        Registration registration = listeners.remove(listener);
        if (registration == null) return;
        registration.active = false;
        handlers = handlers.stream().filter(h -> h.registration() != registration).toList();
        byEvent = new ConcurrentHashMap<>();
    }

    /**
     * Posts without a phase: the PRE handlers run, then the POST handlers, with the same event.
     */
    public void post(Event event) {
        post(event, Phase.PRE);
        post(event, Phase.POST);
    }

    public void post(Event event, Phase phase) {
        // Runs over the list taken at the start, so a listener registered during this post does
        // not see this event.
        for (Handler handler : handlersFor(event.getClass())) {
            if (handler.phase() != phase || !handler.registration().active) continue;
            // A cancelled event still reaches handlers that ask for it and events that always fire.
            if (event.isCancelled() && !handler.alwaysInvoke() && !handler.ignoreCancelled() && !event.alwaysFire())
                continue;
            // A throwing handler is logged and the remaining handlers still run.
            try {
                handler.method().invoke(handler.listener(), event);
            } catch (InvocationTargetException e) {
                // The cause goes last with no placeholder, so SLF4J logs it as the exception with
                // its stack trace.
                LOGGER.error("Exception in event handler {}.{} for {}", handler.method().getDeclaringClass().getName(),
                        handler.method().getName(), event.getClass().getName(), e.getCause());
            } catch (IllegalAccessException e) {
                LOGGER.error("Cannot call event handler {}", handler.method(), e);
            }
        }
    }

    private List<Handler> handlersFor(Class<?> eventClass) {
        // Read once, so the list built below goes into the map it was looked up in; a map replaced
        // meanwhile just loses that entry.
        Map<Class<?>, List<Handler>> map = byEvent;
        List<Handler> list = map.get(eventClass);
        if (list == null) {
            // A handler whose parameter is a supertype also gets subclasses, so an Event handler
            // receives every event.
            list = handlers.stream().filter(h -> h.eventType().isAssignableFrom(eventClass)).toList();
            map.put(eventClass, list);
        }
        return list;
    }

    /**
     * Methods are looked up from the listener's class upwards; a method overridden lower down is
     * taken once, from the lowest class.
     */
    private static List<Handler> scan(Object listener, Registration registration) {
        List<Handler> found = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        // Stops before Object, which declares no handlers.
        for (Class<?> c = listener.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                EventHandler annotation = method.getAnnotation(EventHandler.class);
                // Bridge methods are skipped so a generic override is not registered twice; static
                // methods have no listener to call on.
                if (annotation == null || method.isBridge() || Modifier.isStatic(method.getModifiers())) continue;
                Class<?>[] params = method.getParameterTypes();
                if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
                    LOGGER.warn("Ignoring event handler {}: it must take one Event parameter", method);
                    continue;
                }
                // The key is name plus event type, so overloads for different events stay apart. A
                // same-named superclass handler, even a private one, is dropped.
                if (!seen.add(method.getName() + params[0].getName())) continue;
                // Lets private and package-private handlers be called from the bus.
                method.setAccessible(true);
                found.add(new Handler(listener, method, params[0], annotation.phase(), annotation.priority(),
                        annotation.alwaysInvoke(), annotation.ignoreCancelled(), registration));
            }
        }
        return found;
    }

    private static final class Registration {
        private final long order;
        /**
         * Volatile so posts on other threads see an unregister straight away.
         */
        private volatile boolean active = true;

        private Registration(long order) {
            this.order = order;
        }

        private long order() {
            return order;
        }
    }

    private record Handler(Object listener, Method method, Class<?> eventType, Phase phase, EventPriority priority,
                           boolean alwaysInvoke, boolean ignoreCancelled, Registration registration) {}
}
