package com.welraro.util.request;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.welraro.constant.Constants;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.ExecutionException;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.apache.commons.lang3.tuple.Pair;
import org.jetbrains.annotations.Nullable;

import tools.jackson.databind.JsonNode;

/**
 * One HTTP request. JSON answers come as Jackson 3 trees (getResponseAsJsonNode, processWynnNode)
 * or as Jackson 2 trees (the Jackson2 variants, for the older API classes).
 */
@Environment(EnvType.CLIENT)
public class Request {
    public URL url;
    private final CompletableFuture<HttpURLConnection> future;

    protected Request(URL url) {
        this(url, "GET", Map.of(), null);
    }

    /**
     * @param body sent as the request body (JSON) when not null
     */
    protected Request(URL url, String method, Map<String, String> headers, @Nullable String body) {
        this.url = url;

        // The connection is opened on the common pool; all getters block on this future.
        future = CompletableFuture.supplyAsync(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod(method);
                headers.forEach(connection::setRequestProperty);
                if (body != null) {
                    connection.setRequestProperty("Content-Type", "application/json");
                    connection.setDoOutput(true);
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body.getBytes(StandardCharsets.UTF_8));
                    }
                }

                return connection;
            } catch (IOException e) {
                // Wrapped so the checked exception can leave the lambda; getConnection wraps it
                // again.
                throw new CompletionException(e);
            }
        });
    }

    public static Request of(String url) {
        return of(url, Map.of());
    }

    public static Request of(String url, Map<String, String> headers) {
        return new Request(toUrl(url), "GET", headers, null);
    }

    public static Request of(URL url) {
        return new Request(url);
    }

    /**
     * POSTs the fields as one JSON object.
     */
    public static Request post(String url, Map<String, String> body) {
        return new Request(toUrl(url), "POST", Map.of(), Constants.SAFE_MAPPER.writeValueAsString(body));
    }

    /**
     * A request to the Wynncraft API. The API's access token (WynncraftAPIConfiguration) is not
     * sent yet, so private fields stay hidden.
     */
    public static Request wynncraft(String url) {
        return of(url);
    }

    private static URL toUrl(String url) {
        try {
            return new URI(url).toURL();
        } catch (URISyntaxException | MalformedURLException e) {
            throw new CompletionException(e);
        }
    }

    public HttpURLConnection getConnection() {
        try {
            return future.get();
        } catch (InterruptedException | ExecutionException e) {
            throw new CompletionException(e);
        }
    }

    public int getResponseCode() {
        try {
            return getConnection().getResponseCode();
        } catch (IOException e) {
            throw new CompletionException(e);
        }
    }

    /**
     * True for a 200 answer; false for any other status and when the server cannot be reached.
     */
    public boolean isOK() {
        try {
            return getResponseCode() == HttpStatusCode.OK.getCode();
        } catch (CompletionException e) {
            return false;
        }
    }

    public String getResponseStatus() {
        int responseCode;
        try {
            responseCode = getResponseCode();
        } catch (CompletionException e) {
            return "No response: " + e.getCause();
        }

        HttpStatusCode status = HttpStatusCode.fromCode(responseCode);
        StringBuilder builder = new StringBuilder();

        // Classifies by the first digit of the code; codes outside 1xx-5xx add no prefix.
        switch (String.valueOf(responseCode).substring(0, 1)) {
            case "1" -> builder.append("Informational");
            case "2" -> builder.append("Success");
            case "3" -> builder.append("Redirection");
            case "4" -> builder.append("Client Error");
            case "5" -> builder.append("Server Error");
        }

        // An unlisted code shows as its number.
        builder.append(": ").append(status != null ? status.getMessage() : String.valueOf(responseCode));

        return builder.toString();
    }

    public JsonNode getResponseAsJsonNode() {
        try {
            return Constants.SAFE_MAPPER.readTree(getConnection().getInputStream());
        } catch (IOException e) {
            throw new CompletionException(e);
        }
    }

    public com.fasterxml.jackson.databind.JsonNode getResponseAsJackson2Node() {
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            return objectMapper.readTree(getConnection().getInputStream());
        } catch (IOException e) {
            throw new CompletionException(e);
        }
    }

    public com.fasterxml.jackson.databind.JsonNode getErrorAsJsonNode() {
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            // getErrorStream is only populated for error responses.
            return objectMapper.readTree(getConnection().getErrorStream());
        } catch (IOException e) {
            throw new CompletionException(e);
        }
    }

    public Map<String, List<String>> getHeaders() {
        return getConnection().getHeaderFields();
    }

    /**
     * Header names are matched ignoring case ("expires" finds "Expires").
     */
    @Nullable
    public List<String> getHeader(String field) {
        for (Map.Entry<String, List<String>> header : getHeaders().entrySet()) {
            if (field.equalsIgnoreCase(header.getKey())) return header.getValue();
        }
        return null;
    }

    public long getWynnExpirationTime() throws ParseException {
        Long headerTime = getHeaderExpirationTime();
        // Falls back to two minutes when either header is missing or empty.
        return headerTime != null ? headerTime : 120000;
    }

    /**
     * How long the answer may be cached, in ms, from its Expires and Date headers. defaultTime
     * when the headers are missing; errorTime when they cannot be read or the answer is not OK.
     */
    public long getExpirationTime(long defaultTime, long errorTime) {
        if (!isOK()) return errorTime;
        try {
            Long headerTime = getHeaderExpirationTime();
            return headerTime != null ? headerTime : defaultTime;
        } catch (ParseException e) {
            return errorTime;
        }
    }

    /**
     * Difference between the server's own Expires and Date headers, so local clock skew does not
     * matter; for example, Expires 12:02:00 with Date 12:00:00 gives 120000 ms. Null when either
     * header is missing or empty.
     */
    @Nullable
    private Long getHeaderExpirationTime() throws ParseException {
        List<String> expire = getHeader("expires");
        List<String> date = getHeader("Date");

        if (expire != null && !expire.isEmpty() && date != null && !date.isEmpty()) {
            // The shared format is not thread-safe, and requests run on several threads.
            synchronized (Constants.WYNNCRAFT_DATE_FORMAT) {
                Date expirationDate = Constants.WYNNCRAFT_DATE_FORMAT.parse(expire.getFirst());
                Date currentDate = Constants.WYNNCRAFT_DATE_FORMAT.parse(date.getFirst());
                return expirationDate.toInstant().toEpochMilli() - currentDate.toInstant().toEpochMilli();
            }
        }
        return null;
    }

    /**
     * The answer of the Wynncraft API with its cache lifetime. Any non-200 becomes a node with a
     * single "Error" field plus a cache time in ms; callers see no exception for HTTP errors.
     */
    public Pair<JsonNode, Long> processWynnNode() {
        Pair<String, Long> error = getWynnError();
        if (error != null) {
            return Pair.of(Constants.SAFE_MAPPER.createObjectNode().put("Error", error.getLeft()), error.getRight());
        }
        return Pair.of(getResponseAsJsonNode(), getWynnTime());
    }

    /**
     * processWynnNode with a Jackson 2 tree.
     */
    public Pair<com.fasterxml.jackson.databind.JsonNode, Long> processWynnNodeJackson2() {
        Pair<String, Long> error = getWynnError();
        if (error != null) {
            return Pair.of(new ObjectMapper().createObjectNode().put("Error", error.getLeft()), error.getRight());
        }
        return Pair.of(getResponseAsJackson2Node(), getWynnTime());
    }

    /**
     * The error message and its cache time for a non-200 answer, or null for a 200.
     */
    @Nullable
    private Pair<String, Long> getWynnError() {
        int responseCode = getResponseCode();
        if (responseCode == HttpStatusCode.OK.getCode()) return null;

        if (responseCode == HttpStatusCode.NOT_FOUND.getCode()) {
            com.fasterxml.jackson.databind.JsonNode jNode = getErrorAsJsonNode();
            // A 404 whose body has no "Error" field is retried after 60 s like any other
            // failure.
            if (jNode.get("Error") == null) {
                return Pair.of(String.format("%s (Retry in 60s)", getResponseStatus()), 60000L);
            }
            if (jNode.get("Error").asText().contains("No player found with that ")) {
                // Permanent answers get a very long lifetime so they are not re-queried.
                return Pair.of("Player has never played wynncraft", 9999999999L);
            }
            if (jNode.get("Error").asText().contains("Given UUID is invalid")) {
                return Pair.of("Invalid character UUID", 9999999999L);
            }
        }
        return Pair.of(String.format("%s (Retry in 60s)", getResponseStatus()), 60000L);
    }

    /**
     * Unparseable date headers yield a null lifetime, so callers must handle null rather than a
     * number.
     */
    @Nullable
    private Long getWynnTime() {
        try {
            return getWynnExpirationTime();
        } catch (ParseException e) {
            return null;
        }
    }
}
