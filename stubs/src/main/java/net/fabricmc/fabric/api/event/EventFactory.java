// Stand-in for Fabric API's EventFactory: array-backed events whose invoker is rebuilt from the
// listener array (through the caller's function) whenever a listener is registered.
package net.fabricmc.fabric.api.event;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.function.Function;

/**
 * Array-backed events whose invoker is rebuilt from a copied listener array, one longer, at each
 * registration; unlike Fabric's, it has no listener phases.
 */
public final class EventFactory {
    private EventFactory() {}

    public static <T> Event<T> createArrayBacked(Class<? super T> type, Function<T[], T> invokerFactory) {
        return new ArrayBacked<>(type, invokerFactory);
    }

    private static final class ArrayBacked<T> extends Event<T> {
        private final Function<T[], T> invokerFactory;
        private T[] listeners;

        @SuppressWarnings("unchecked")
        ArrayBacked(Class<? super T> type, Function<T[], T> invokerFactory) {
            this.invokerFactory = invokerFactory;
            this.listeners = (T[]) Array.newInstance(type, 0);
            this.invoker = invokerFactory.apply(listeners);
        }

        @Override
        public synchronized void register(T listener) {
            if (listener == null) throw new NullPointerException("listener");
            listeners = Arrays.copyOf(listeners, listeners.length + 1);
            listeners[listeners.length - 1] = listener;
            invoker = invokerFactory.apply(listeners);
        }
    }
}
