package com.welraro.service.vision.api.utils;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.net.http.HttpResponse;
import java.util.Optional;

import tools.jackson.databind.ObjectMapper;

/**
 * The body Vision answers errors with, {"error": "..."}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public record ErrorResponse(String error) {
    private static final ObjectMapper MAPPER = new ObjectMapper();

    /**
     * Empty when the body is not a string or not an error object.
     */
    public static Optional<ErrorResponse> parseError(HttpResponse<?> response) {
        // A null body fails the instanceof test too, so it also gives empty.
        if (!(response.body() instanceof String body) || body.isBlank()) return Optional.empty();
        try {
            // A JSON object without an error field binds with a null error and is filtered out.
            return Optional.ofNullable(MAPPER.readValue(body, ErrorResponse.class)).filter(e -> e.error() != null);
        } catch (Exception e) {
            return Optional.empty();
        }
    }
}
