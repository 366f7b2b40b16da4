package com.welraro.mixin.events;

import com.welraro.core.event.Event;

/**
 * Posted when the client's resources have finished loading: once at start, then after each
 * reload. Textures, fonts and text widths are usable from here on.
 */
public class FinishLoadingResourcesEvent extends Event {
}
