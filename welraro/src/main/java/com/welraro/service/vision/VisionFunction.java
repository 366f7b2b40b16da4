package com.welraro.service.vision;

/**
 * Each constant maps to a path on the Vision server.
 */
public enum VisionFunction {
    // auth
    // Authorization endpoints for user authentication processes
    AUTH_PUBLIC_KEY("/auth/public-key"),
    /**
     * Receives the username, RSA-encrypted secret key and client name, and returns a token and its
     * expiry in seconds.
     */
    AUTH_VERIFY("/auth/auth-me"),

    // connection
    // WebSocket endpoints for real-time player interaction
    PLAYER_WEBSOCKET("/ws/player"),

    // player api
    // API endpoints for direct queries about players
    PLAYER_API("/player"),

    //extra
    // Additional endpoints for auxiliary requests
    LATEST("/latest"),

    // leaderboard
    // Leaderboard endpoints
    LEADERBOARD("/leaderboard");

    private final String path;

    VisionFunction(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
