/*
 * Each subclass instance registers itself with the EventBus singleton when constructed.
 */
package com.welraro.core;

import com.welraro.core.event.EventBus;

public abstract class ListenerComponent {
    public ListenerComponent() {
        EventBus.getInstance().register(this);
    }
}
