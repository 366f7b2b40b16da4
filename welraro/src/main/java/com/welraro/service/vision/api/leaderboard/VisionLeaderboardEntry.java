package com.welraro.service.vision.api.leaderboard;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.UUID;

import lombok.Data;

/**
 * One leaderboard row: position from 1, the user with their rank, the shown value and its score.
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class VisionLeaderboardEntry {
    /**
     * Primitive fields become 0 when the JSON omits them, so position 0 means none was sent.
     */
    private int position;
    private UUID uuid;
    private String username;
    private int rankColor;
    private String userRank;
    private String value;
    private long score;
}
