package com.welraro.feature;

/**
 * Thrown when a feature is asked for before it has been constructed.
 */
public class FeatureNotInitializedException extends RuntimeException {
    /**
     * Unchecked, so callers need not declare it.
     */
    public FeatureNotInitializedException(String message) {
        super(message);
    }
}
