package com.welraro.service.vision;

/**
 * Thrown when a packet is sent while there is no Vision connection.
 */
public class NoConnectionException extends Exception {
    /**
     * VisionConnection always passes an empty message.
     */
    public NoConnectionException(String message) {
        super(message);
    }
}
