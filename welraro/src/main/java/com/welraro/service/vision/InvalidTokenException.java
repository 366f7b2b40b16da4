package com.welraro.service.vision;

/**
 * The Vision websocket refused the submitted auth token.
 */
public class InvalidTokenException extends Exception {
    public InvalidTokenException() {
        // The message is fixed; callers tell this failure apart by type, as VisionConnection does
        // with instanceof.
        super("Invalid token");
    }
}
