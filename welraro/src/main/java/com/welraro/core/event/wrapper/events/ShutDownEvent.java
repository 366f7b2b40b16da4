package com.welraro.core.event.wrapper.events;

import com.welraro.core.event.Event;

/**
 * Posted once when the client is stopping, before it exits.
 */
public class ShutDownEvent extends Event {
}
