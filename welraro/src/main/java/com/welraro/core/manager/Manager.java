package com.welraro.core.manager;

import com.welraro.core.ListenerComponent;

/**
 * Base of the managers held by {@link Managers}; each is a listener on the event bus.
 */
public abstract class Manager extends ListenerComponent {
}
