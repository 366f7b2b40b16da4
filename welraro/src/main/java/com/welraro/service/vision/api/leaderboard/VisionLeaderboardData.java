package com.welraro.service.vision.api.leaderboard;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * One Vision leaderboard (/leaderboard/&lt;name&gt;), its entries ordered by position.
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class VisionLeaderboardData {
    private String name;
    /**
     * Starts empty, so a response without an entries field yields no rows rather than null.
     */
    private List<VisionLeaderboardEntry> entries = new ArrayList<>();
}
