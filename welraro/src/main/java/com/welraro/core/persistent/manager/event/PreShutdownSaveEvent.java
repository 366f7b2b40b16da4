package com.welraro.core.persistent.manager.event;

import com.welraro.core.event.Event;

/**
 * Posted on shutdown just before everything is saved, so in-memory values can be written into
 * their fields first.
 */
public class PreShutdownSaveEvent extends Event {
}
