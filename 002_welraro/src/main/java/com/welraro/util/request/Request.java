package com.welraro.util.request;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.welraro.constant.Constants;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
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

@Environment(EnvType.CLIENT)
public class Request {
    public URL url;
    private final CompletableFuture<HttpURLConnection> future;

    protected Request(URL url) {
        this.url = url;

        // The connection is opened on the common pool; all getters block on this future.
        future = CompletableFuture.supplyAsync(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");

                return connection;
            } catch (IOException e) {
                // Wrapped so the checked exception can leave the lambda; getConnection wraps it
                // again.
                throw new CompletionException(e);
            }
        });
    }

    public static Request of(String url) {
        try {
            URL urlObj = new URI(url).toURL();
            return of(urlObj);
        } catch (URISyntaxException | MalformedURLException e) {
            throw new CompletionException(e);
        }
    }

    public static Request of(URL url) {
        return new Request(url);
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

    public String getResponseStatus() {
        int responseCode = getResponseCode();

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

        // Throws if fromCode returns null for an unlisted code.
        builder.append(": ").append(status.getMessage());

        return builder.toString();
    }

    public JsonNode getResponseAsJsonNode() {
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            return objectMapper.readTree(getConnection().getInputStream());
        } catch (IOException e) {
            throw new CompletionException(e);
        }
    }

    public JsonNode getErrorAsJsonNode() {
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

    public java.util.List<String> getHeader(String field) {
        return getHeaders().get(field);
    }

    public long getWynnExpirationTime() throws ParseException {
        // Header lookups are case-sensitive against getHeaderFields keys.
        java.util.List<String> expire = getHeader("expires");
        java.util.List<String> date = getHeader("Date");

        if (expire != null && !expire.isEmpty() && date != null && !date.isEmpty()) {
            Date expirationDate = Constants.WYNNCRAFT_DATE_FORMAT.parse(expire.getFirst());
            Date currentDate = Constants.WYNNCRAFT_DATE_FORMAT.parse(date.getFirst());

            // Difference between the server's own Expires and Date headers, so local clock skew
            // does not matter; for example, Expires 12:02:00 with Date 12:00:00 gives 120000 ms.
            return expirationDate.toInstant().toEpochMilli() - currentDate.toInstant().toEpochMilli();
        }

        // Falls back to two minutes when either header is missing or empty.
        return 120000;
    }

    public Pair<JsonNode, Long> processWynnNode() {
        int responseCode = getResponseCode();

        // Any non-200 becomes a synthetic node with a single "Error" field plus a cache time in
        // ms; callers see no exception for HTTP errors.
        if (responseCode != HttpStatusCode.OK.getCode()) {
            if (responseCode == HttpStatusCode.NOT_FOUND.getCode()) {
                JsonNode jNode = getErrorAsJsonNode();
                // A 404 whose body has no "Error" field is retried after 60 s like any other
                // failure.
                if (jNode.get("Error") == null) {
                    return Pair.of(new ObjectMapper().createObjectNode().put("Error", String.format("%s (Retry in 60s)", getResponseStatus())), 60000L);
                }
                if (jNode.get("Error").asText().contains("No player found with that ")) {
                    // Permanent answers get a very long lifetime so they are not re-queried.
                    return Pair.of(new ObjectMapper().createObjectNode().put("Error", "Player has never played wynncraft"), 9999999999L);
                }
                if (jNode.get("Error").asText().contains("Given UUID is invalid")) {
                    return Pair.of(new ObjectMapper().createObjectNode().put("Error", "Invalid character UUID"), 9999999999L);
                }
            }
            return Pair.of(new ObjectMapper().createObjectNode().put("Error", String.format("%s (Retry in 60s)", getResponseStatus())), 60000L);
        }
        JsonNode responseNode = getResponseAsJsonNode();

        try {
            return Pair.of(responseNode, getWynnExpirationTime());
        } catch (ParseException e) {
            // Unparseable date headers yield a null lifetime, so callers must handle null rather
            // than a number.
            return Pair.of(responseNode, null);
        }
    }
}
