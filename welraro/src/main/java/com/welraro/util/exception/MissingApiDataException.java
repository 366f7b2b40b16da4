package com.welraro.util.exception;

/**
 * Data from the Wynncraft API (ability trees, aspects) is needed but not loaded (yet).
 */
public class MissingApiDataException extends Exception {

    /**
     * Checked, so callers must handle the not-yet-loaded case.
     */
    public MissingApiDataException(String message) {
        super(message);
    }
}
