/*
 * Drives Request against three sources: game API URLs the host session answers, an unreachable
 * loopback address, and a local HttpServer that records what it receives. The checks cover status
 * strings, JSON bodies and lifetimes. getExpirationTime(a, b) and processWynnNode return the
 * lifetime in milliseconds from the answer's Expires and Date headers, or from fixed values for
 * failures.
 */
package com.welraro.util.request;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.welraro.HostSession;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.commons.lang3.tuple.Pair;
import org.junit.jupiter.api.Test;

import tools.jackson.databind.JsonNode;
import tools.jackson.databind.ObjectMapper;

/** Status, JSON and cache lifetime of the answers the API caches and the sign-in rest on. */
class RequestTest {

    @Test
    void gameApiAnswersComeAsJsonWithTheirLifetimeAndErrorsAsErrorNodes() throws Exception {
        // Obtained before the game API requests, whose answers for Alice, Nobody and an unknown
        // path these assertions expect.
        HostSession.get();
        Request request = Request.wynncraft("https://api.wynncraft.com/v3/player/Alice");
        assertTrue(request.isOK());
        assertEquals("Success: OK", request.getResponseStatus());
        assertEquals("Alice", request.getResponseAsJsonNode().get("username").asString());
        // the server's lower-case "expires" against its "Date": two minutes
        assertEquals(120_000L, request.getExpirationTime(30_000L, 5_000L));

        // processWynnNode pairs the parsed body with the same 120 000 ms that getExpirationTime
        // gave above.
        Pair<JsonNode, Long> player = Request.wynncraft("https://api.wynncraft.com/v3/player/Alice").processWynnNode();
        assertEquals("Alice", player.getLeft().get("username").asString());
        assertEquals(120_000L, player.getRight());
        // part 002's API classes read the same answer as a Jackson 2 tree
        assertEquals("Alice", Request.of("https://api.wynncraft.com/v3/player/Alice").processWynnNodeJackson2().getLeft().get("username").asText());

        // an unknown player is remembered for good, any other failure is retried after a minute
        Pair<JsonNode, Long> nobody = Request.wynncraft("https://api.wynncraft.com/v3/player/Nobody").processWynnNode();
        assertEquals("Player has never played wynncraft", nobody.getLeft().get("Error").asString());
        // 9 999 999 999 ms is about 115.7 days, long enough to count as permanent for a cache
        // entry.
        assertEquals(9_999_999_999L, nobody.getRight());
        Request missing = Request.wynncraft("https://api.wynncraft.com/v3/nothing/here");
        assertFalse(missing.isOK());
        Pair<JsonNode, Long> error = missing.processWynnNode();
        // On failure the body is an error node whose "Error" text is the status with the retry
        // hint appended, and its lifetime is 60 000 ms.
        assertEquals("Client Error: Not Found (Retry in 60s)", error.getLeft().get("Error").asString());
        assertEquals(60_000L, error.getRight());
    }

    @Test
    void anUnreachableServerIsNotOkAndSaysWhyWithoutThrowing() {
        // the version check treats this as "server down" and logs the status
        Request request = Request.of("https://127.0.0.1:1/latest/1.0");
        // Port 1 on loopback refuses the connection, so the request ends with no response at all.
        assertFalse(request.isOK());
        assertTrue(request.getResponseStatus().startsWith("No response"), request.getResponseStatus());
        // With no answer the second argument, 5 000, is returned rather than the first, 30 000.
        assertEquals(5_000L, request.getExpirationTime(30_000L, 5_000L));
    }

    @Test
    void postsSendTheirFieldsAsJsonAndHeadersAreReadIgnoringCase() throws Exception {
        AtomicReference<String> body = new AtomicReference<>();
        AtomicReference<String> type = new AtomicReference<>();
        AtomicReference<String> token = new AtomicReference<>();
        // Port 0 lets the system choose a free port, read back when the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Each request overwrites the captured body, content type and token, so after the GET
        // these hold the GET's values.
        server.createContext("/", exchange -> {
            body.set(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            type.set(exchange.getRequestHeaders().getFirst("Content-Type"));
            token.set(exchange.getRequestHeaders().getFirst("Auth-Token"));
            ZonedDateTime now = ZonedDateTime.now(ZoneOffset.UTC).withNano(0);
            // Header names are deliberately in unusual case. Expires is 90 s after Date, so the
            // lifetime must come out as 90 000 whatever defaults are passed.
            exchange.getResponseHeaders().set("EXPIRES", DateTimeFormatter.RFC_1123_DATE_TIME.format(now.plusSeconds(90)));
            exchange.getResponseHeaders().set("date", DateTimeFormatter.RFC_1123_DATE_TIME.format(now));
            byte[] answer = "{\"token\":\"abc\",\"expire\":60}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/auth/auth-me";
            // The fields map is sent as a JSON object. Parsing it back into a Map makes the
            // comparison independent of key order.
            Request post = Request.post(url, Map.of("username", "Alice", "client", "1.0"));
            assertEquals("abc", post.getResponseAsJsonNode().get("token").asString());
            assertEquals(Map.of("username", "Alice", "client", "1.0"), new ObjectMapper().readValue(body.get(), Map.class));
            assertEquals("application/json", type.get());
            // The arguments 1 and 2 are ignored because both headers are present and valid.
            assertEquals(90_000L, post.getExpirationTime(1L, 2L));

            // Request.of with a map sends its entries as request headers. A GET has no body, so
            // the captured body becomes the empty string.
            Request get = Request.of(url, Map.of("Auth-Token", "t0ken"));
            assertTrue(get.isOK());
            assertEquals("t0ken", token.get());
            assertEquals("", body.get());
        } finally {
            // stop(0) closes the server without waiting for open exchanges.
            server.stop(0);
        }
    }
}
