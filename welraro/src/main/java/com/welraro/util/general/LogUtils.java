package com.welraro.util.general;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loggers of the mod: by calling class, by class or by a short topic name.
 */
public final class LogUtils {
    /**
     * getCallerClass needs RETAIN_CLASS_REFERENCE and throws UnsupportedOperationException without
     * it.
     */
    private static final StackWalker WALKER = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE);

    private LogUtils() {}

    /**
     * The logger of the class that calls this, e.g. from a static field initializer.
     */
    public static Logger getLogger() {
        // The caller is whoever called getLogger, so wrapping this in another helper logs under
        // the helper's class.
        return LoggerFactory.getLogger(WALKER.getCallerClass());
    }

    public static Logger getLogger(Class<?> clazz) {
        return LoggerFactory.getLogger(clazz);
    }

    /**
     * Topic loggers are named under the mod, e.g. "welraro/Persistent".
     */
    public static Logger getLogger(String name) {
        return LoggerFactory.getLogger("welraro/" + name);
    }
}
