package com.welraro.service;

import com.welraro.core.ListenerComponent;

/**
 * Base of the services held by {@link Services}; each is a listener on the event bus.
 */
public abstract class Service extends ListenerComponent {
}
