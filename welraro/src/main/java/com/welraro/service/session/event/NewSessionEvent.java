package com.welraro.service.session.event;

import com.welraro.core.event.Event;

/**
 * Posted on the first Wynncraft join of a run and again whenever the account changes.
 */
public class NewSessionEvent extends Event {
}
