// Part of the stand-in for the app's HTTP backend, written for this project.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * An HTTP reply. The body is fixed when the reply is made (so later changes to store rows
 * don't alter it). Envelope replies follow HttpUtils.requestByMode:
 * {"resultCode":0,"result":...} = data; resultCode 0 with result "{}", or resultCode 1 = no data;
 * resultCode 2 = login expired.
 */
public final class Reply {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final String JSON = "application/json; charset=utf-8";

    private int status;
    final String contentType;
    final byte[] body;
    final List<Map.Entry<String, String>> headers = new ArrayList<>();

    private Reply(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    // ---- envelope replies ----

    /** {"resultCode":0,"result":result}. result: JsonElement as is, String as a JSON string, null as JSON null, else via Gson. */
    public static Reply ok(Object result) {
        return code(0, result);
    }

    /** {"resultCode":code,"result":result}, result converted as in {@link #ok}. */
    public static Reply code(int resultCode, Object result) {
        JsonObject o = new JsonObject();
        o.addProperty("resultCode", resultCode);
        o.add("result", toJson(result));
        return raw(o);
    }

    /** {"resultCode":0,"result":{"arr0":arr0}}. */
    public static Reply okArr0(JsonArray arr0) {
        JsonObject r = new JsonObject();
        r.add("arr0", arr0);
        return ok(r);
    }

    /** {"resultCode":0,"result":{"arr0":[rows...]}} (rows are copied). */
    public static Reply okArr0(Collection<? extends JsonElement> rows) {
        return okArr0(array(rows));
    }

    /** {"resultCode":1,"result":"{}"}: no data (also the app's "failed" for login). */
    public static Reply noData() {
        return code(1, "{}");
    }

    /** {"resultCode":0,"result":{}}: success with nothing in it (HttpUtils reports it as no data, code 0). */
    public static Reply emptyOk() {
        return code(0, new JsonObject());
    }

    /** {"resultCode":2,"result":"{}"}: the app's "login expired". */
    public static Reply loginExpired() {
        return code(2, "{}");
    }

    // ---- raw replies ----

    /** A body the app reads without the envelope (sent as application/json). */
    public static Reply raw(String body) {
        return new Reply(200, JSON, body.getBytes(StandardCharsets.UTF_8));
    }

    /** A JSON body the app reads without the envelope. */
    public static Reply raw(JsonElement body) {
        return raw(GSON.toJson(body));
    }

    /** A download. */
    public static Reply bytes(byte[] data, String contentType) {
        return new Reply(200, contentType, data);
    }

    /** A plain-text reply with an HTTP status (used for 404/500). */
    public static Reply text(int status, String text) {
        return new Reply(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    // ---- modifiers ----

    /** Adds a response header (may be repeated); returns this. */
    public Reply header(String name, String value) {
        headers.add(Map.entry(name, value));
        return this;
    }

    /** Sets the HTTP status; returns this. */
    public Reply status(int status) {
        this.status = status;
        return this;
    }

    public int status() {
        return status;
    }

    /** The body as UTF-8 text. */
    public String text() {
        return new String(body, StandardCharsets.UTF_8);
    }

    // ---- helpers ----

    /** A JsonArray of deep copies of rows. */
    public static JsonArray array(Collection<? extends JsonElement> rows) {
        JsonArray a = new JsonArray();
        for (JsonElement e : rows) a.add(e.deepCopy());
        return a;
    }

    static JsonElement toJson(Object o) {
        if (o == null) return JsonNull.INSTANCE;
        if (o instanceof JsonElement) return (JsonElement) o;
        if (o instanceof String) return new JsonPrimitive((String) o);
        return GSON.toJsonTree(o);
    }

    /** What a handler returned, as a reply. */
    static Reply of(Object o) {
        if (o instanceof Reply) return (Reply) o;
        if (o == null) return new Reply(200, "text/plain; charset=utf-8", new byte[0]);
        if (o instanceof JsonElement) return raw((JsonElement) o);
        if (o instanceof String) return raw((String) o);
        if (o instanceof byte[]) return bytes((byte[]) o, "application/octet-stream");
        return raw(GSON.toJsonTree(o));
    }
}
