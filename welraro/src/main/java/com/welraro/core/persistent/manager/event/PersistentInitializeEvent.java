package com.welraro.core.persistent.manager.event;

import com.welraro.core.event.Event;

/**
 * Posted in PRE before the persistent data managers initialize and in POST once they have loaded.
 */
public class PersistentInitializeEvent extends Event {
}
