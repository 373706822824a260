// Part of the stand-in for the app's HTTP backend, written for this project.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One request as received: method, path, query and form fields (merged; a form field wins over a
 * query field of the same name), multipart text fields (also in params) and file parts, raw body,
 * headers, session cookie. Kept in the server's record for tests.
 */
public final class Req {
    /** One uploaded file of a multipart/form-data body. */
    public static final class Part {
        public final String name;        // form field name
        public final String filename;    // as sent by the client
        public final String contentType; // may be null
        public final byte[] bytes;

        Part(String name, String filename, String contentType, byte[] bytes) {
            this.name = name;
            this.filename = filename;
            this.contentType = contentType;
            this.bytes = bytes;
        }

        @Override
        public String toString() {
            return name + "=" + filename + " (" + contentType + ", " + bytes.length + " bytes)";
        }
    }

    public final String method;
    public final String path;
    public final Headers headers;
    public final byte[] body;
    private final Map<String, String> params = new LinkedHashMap<>();
    private final List<Part> files = new ArrayList<>();
    private final BackendServer server;

    Req(HttpExchange ex, BackendServer server) throws IOException {
        this.server = server;
        this.method = ex.getRequestMethod();
        this.path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
        this.headers = ex.getRequestHeaders();
        try (InputStream in = ex.getRequestBody()) {
            this.body = in.readAllBytes();
        }
        parseUrlEncoded(ex.getRequestURI().getRawQuery());
        String type = header("Content-Type");
        String lower = type == null ? "" : type.toLowerCase();
        if (lower.startsWith("application/x-www-form-urlencoded")) {
            parseUrlEncoded(text());
        } else if (lower.startsWith("multipart/form-data")) {
            parseMultipart(type);
        }
    }

    /** A query, form or multipart text field; null when absent. */
    public String param(String name) {
        return params.get(name);
    }

    /** All query, form and multipart text fields (read-only). */
    public Map<String, String> params() {
        return Collections.unmodifiableMap(params);
    }

    /** All uploaded file parts, in order. */
    public List<Part> files() {
        return Collections.unmodifiableList(files);
    }

    /** Uploaded file parts sent under one field name. */
    public List<Part> files(String name) {
        List<Part> out = new ArrayList<>();
        for (Part p : files) if (p.name.equals(name)) out.add(p);
        return out;
    }

    /** First value of a request header (case-insensitive name); null when absent. */
    public String header(String name) {
        return headers.getFirst(name);
    }

    /** The body as UTF-8 text. */
    public String text() {
        return new String(body, StandardCharsets.UTF_8);
    }

    /** The body parsed as JSON; null when empty or not JSON. */
    public JsonElement jsonBody() {
        try {
            JsonElement e = JsonParser.parseString(text());
            return e.isJsonNull() ? null : e;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The body parsed as a JSON object; null when it is not one. */
    public JsonObject json() {
        JsonElement e = jsonBody();
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    /** The JSESSIONID value of the Cookie header; null when absent. */
    public String sessionId() {
        List<String> cookies = headers.get("Cookie");
        if (cookies == null) return null;
        for (String line : cookies) {
            for (String c : line.split(";")) {
                String t = c.trim();
                if (t.startsWith("JSESSIONID=")) return t.substring("JSESSIONID=".length());
            }
        }
        return null;
    }

    /** The "users" row logged in on this request's session; null when not logged in. */
    public JsonObject user() {
        return server.userOf(sessionId());
    }

    @Override
    public String toString() {
        return method + " " + path + " " + params + (files.isEmpty() ? "" : " files=" + files);
    }

    private void parseUrlEncoded(String s) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static final Pattern BOUNDARY = Pattern.compile("boundary=(\"([^\"]*)\"|[^;\\s]+)", Pattern.CASE_INSENSITIVE);
    private static final Pattern NAME = Pattern.compile("(?:^|;)\\s*name=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
    private static final Pattern FILENAME = Pattern.compile("(?:^|;)\\s*filename=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);

    private void parseMultipart(String contentType) {
        Matcher m = BOUNDARY.matcher(contentType);
        if (!m.find()) return;
        String boundary = m.group(2) != null ? m.group(2) : m.group(1);
        byte[] first = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, first, 0);
        if (pos < 0) return;
        pos += first.length;
        while (pos + 2 <= body.length && !(body[pos] == '-' && body[pos + 1] == '-')) {
            int start = pos + 2;                       // skip the CRLF after the boundary line
            int end = indexOf(body, delim, start);     // end of this part's content
            if (end < 0) return;
            int headEnd = startsWith(body, start, "\r\n") ? -1 : indexOf(body, blank, start);
            String head;
            int contentStart;
            if (headEnd < 0 || headEnd > end) {        // a part without headers
                head = "";
                contentStart = start + 2;
            } else {
                head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                contentStart = headEnd + 4;
            }
            byte[] content = Arrays.copyOfRange(body, Math.min(contentStart, end), end);
            String name = null, filename = null, partType = null;
            for (String line : head.split("\r\n")) {
                int colon = line.indexOf(':');
                if (colon < 0) continue;
                String key = line.substring(0, colon).trim().toLowerCase();
                String value = line.substring(colon + 1).trim();
                if (key.equals("content-disposition")) {
                    Matcher n = NAME.matcher(value);
                    if (n.find()) name = n.group(1);
                    Matcher f = FILENAME.matcher(value);
                    if (f.find()) filename = f.group(1);
                } else if (key.equals("content-type")) {
                    partType = value;
                }
            }
            if (name != null) {
                if (filename != null) files.add(new Part(name, filename, partType, content));
                else params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = end + delim.length;
        }
    }

    private static boolean startsWith(byte[] b, int at, String s) {
        return at + s.length() <= b.length && new String(b, at, s.length(), StandardCharsets.ISO_8859_1).equals(s);
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }
}
