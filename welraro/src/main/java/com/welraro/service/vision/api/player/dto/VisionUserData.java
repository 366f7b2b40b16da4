package com.welraro.service.vision.api.player.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.time.ZonedDateTime;
import java.util.UUID;

import lombok.Data;

import org.jetbrains.annotations.Nullable;

/**
 * What the Vision player API (/player/&lt;uuid&gt;) knows of a welraro user. Playtime is in
 * seconds; the title is null when the user has none.
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class VisionUserData {
    private UUID uuid;
    private String username;
    private boolean online;
    private ZonedDateTime firstJoin;
    private ZonedDateTime lastOnline;
    private String version;
    private long playtime;
    private Rank rank;
    /**
     * Left null by Jackson when the JSON has no star field.
     */
    private Star star;
    @Nullable private Title title;
    private VisionRaidData raids;

    @Data
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Rank {
        private String name;
        private int color;
        /**
         * Defaults to empty, so a rank sent without a description holds "" rather than null.
         */
        private String description = "";
    }

    /**
     * A custom star's text names an emoji; others are shown as plain text.
     */
    @Data
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Star {
        private String text;
        private int color;
        private boolean custom;
    }

    @Data
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Title {
        private String text;
        private int color;
    }
}
