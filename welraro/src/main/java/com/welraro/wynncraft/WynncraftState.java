package com.welraro.wynncraft;

import com.welraro.core.ListenerComponent;

/**
 * Base of the Wynncraft state holders in {@link Wynncraft}; each is a listener on the event bus.
 */
public abstract class WynncraftState extends ListenerComponent {
}
