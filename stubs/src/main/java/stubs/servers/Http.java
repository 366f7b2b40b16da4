// A plain stand-in for the outside web servers the mod calls: the HTTP/1.1 requests and answers they exchange.
package stubs.servers;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

final class Http {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private Http() {}

    /** One request: header names lower-cased, query and path already split. */
    record Request(String method, String host, String path, Map<String, String> query,
                   Map<String, String> headers, byte[] body) {
        String header(String name) {
            return headers.get(name.toLowerCase(Locale.ROOT));
        }

        String param(String name) {
            return query.get(name);
        }

        /** Path segments without the empty first one: "/v3/player/x" gives [v3, player, x]. */
        String[] segments() {
            String p = path.startsWith("/") ? path.substring(1) : path;
            if (p.endsWith("/")) p = p.substring(0, p.length() - 1);
            if (p.isEmpty()) return new String[0];
            String[] parts = p.split("/", -1);
            for (int i = 0; i < parts.length; i++) parts[i] = URLDecoder.decode(parts[i].replace("+", "%2B"), StandardCharsets.UTF_8);
            return parts;
        }

        /** The body's fields, read as a JSON object or as a form. */
        Map<String, String> fields() {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            Map<String, String> out = new LinkedHashMap<>();
            if (text.startsWith("{")) {
                JsonObject o = JsonParser.parseString(text).getAsJsonObject();
                o.entrySet().forEach(e -> out.put(e.getKey(), e.getValue().isJsonNull() ? null
                        : e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString()));
            } else {
                out.putAll(parseQuery(text));
            }
            return out;
        }
    }

    /** One answer; JSON answers get their Content-Type, every answer a Date. */
    static final class Response {
        final int status;
        final Map<String, String> headers = new LinkedHashMap<>();
        final byte[] body;

        Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.body = body;
            headers.put("Date", httpDate(ZonedDateTime.now(ZoneOffset.UTC)));
            if (contentType != null) headers.put("Content-Type", contentType);
        }

        static Response json(int status, JsonElement body) {
            return new Response(status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
        }

        static Response json(JsonElement body) {
            return json(200, body);
        }

        /** A JSON object of one field, e.g. error("Error", "...") or error("errorMessage", "..."). */
        static Response error(int status, String field, String message) {
            JsonObject o = new JsonObject();
            o.addProperty(field, message);
            return json(status, o);
        }

        static Response empty(int status) {
            return new Response(status, null, new byte[0]);
        }

        /**
         * Lifetime for caches that read it: "Date" and "expires" (written in lower case, because part
         * 002 looks the header map up under "expires" and HttpURLConnection's map is case-sensitive).
         */
        Response expiresIn(long seconds) {
            ZonedDateTime now = ZonedDateTime.now(ZoneOffset.UTC).withNano(0);
            headers.put("Date", httpDate(now));
            headers.put("expires", httpDate(now.plusSeconds(seconds)));
            headers.put("Cache-Control", "max-age=" + seconds);
            return this;
        }
    }

    static String httpDate(ZonedDateTime time) {
        return DateTimeFormatter.RFC_1123_DATE_TIME.format(time);
    }

    static Map<String, String> parseQuery(String query) {
        Map<String, String> out = new LinkedHashMap<>();
        if (query == null || query.isEmpty()) return out;
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return out;
    }

    /** Reads one request, or returns null at the end of the stream. */
    static Request read(InputStream in) throws IOException {
        String line = readLine(in);
        while (line != null && line.isEmpty()) line = readLine(in);
        if (line == null) return null;
        String[] start = line.split(" ");
        if (start.length < 3) throw new IOException("Bad request line: " + line);
        Map<String, String> headers = new LinkedHashMap<>();
        while (!(line = readLine(in)).isEmpty()) {
            int colon = line.indexOf(':');
            if (colon > 0) headers.merge(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim(), (a, b) -> a + ", " + b);
        }
        byte[] body;
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            int size;
            while ((size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0) {
                buf.write(in.readNBytes(size));
                readLine(in);
            }
            while (!readLine(in).isEmpty()) { }
            body = buf.toByteArray();
        } else {
            String length = headers.get("content-length");
            body = length == null ? new byte[0] : in.readNBytes(Integer.parseInt(length));
        }
        String target = start[1];
        int q = target.indexOf('?');
        String host = headers.getOrDefault("host", "");
        if (host.startsWith("[")) host = host.substring(0, host.indexOf(']') + 1);
        else if (host.contains(":")) host = host.substring(0, host.indexOf(':'));
        return new Request(start[0].toUpperCase(Locale.ROOT), host.toLowerCase(Locale.ROOT),
                q < 0 ? target : target.substring(0, q), parseQuery(q < 0 ? "" : target.substring(q + 1)), headers, body);
    }

    static void write(OutputStream out, Response response, boolean head, boolean close) throws IOException {
        StringBuilder sb = new StringBuilder("HTTP/1.1 ").append(response.status).append(' ').append(reason(response.status)).append("\r\n");
        response.headers.forEach((k, v) -> sb.append(k).append(": ").append(v).append("\r\n"));
        if (response.status != 204) sb.append("Content-Length: ").append(response.body.length).append("\r\n");
        if (close) sb.append("Connection: close\r\n");
        sb.append("\r\n");
        out.write(sb.toString().getBytes(StandardCharsets.ISO_8859_1));
        if (!head) out.write(response.body);
        out.flush();
    }

    static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') {
                int n = sb.length();
                if (n > 0 && sb.charAt(n - 1) == '\r') sb.setLength(n - 1);
                return sb.toString();
            }
            sb.append((char) c);
        }
        return sb.isEmpty() ? null : sb.toString();
    }

    static String reason(int status) {
        return switch (status) {
            case 101 -> "Switching Protocols";
            case 200 -> "OK";
            case 204 -> "No Content";
            case 400 -> "Bad Request";
            case 401 -> "Unauthorized";
            case 403 -> "Forbidden";
            case 404 -> "Not Found";
            case 405 -> "Method Not Allowed";
            case 421 -> "Misdirected Request";
            // Only the statuses listed above get their standard reason phrase. Any other status of
            // 500 or more is written as "Internal Server Error", so a 503 goes out without its
            // usual "Service Unavailable". Any other status below 500 is written with just
            // "Status".
            default -> status >= 500 ? "Internal Server Error" : "Status";
        };
    }
}
