package mallstub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the app's backend: one answer. Every API answer is HTTP 200 with the envelope
 * {code, success, message, msg, describe, errorData, data}; a failure the server finds is a
 * non-200 code with a message (see Refused). Files (downloads) are sent as plain bytes.
 */
public final class Reply {
    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    final int status;
    /** The envelope's code (the HTTP status for files); for the log line. */
    final int code;
    final String contentType;
    final byte[] body;
    final Map<String, String> headers = new LinkedHashMap<>();

    Reply(int status, int code, String contentType, byte[] body) {
        this.status = status;
        this.code = code;
        this.contentType = contentType;
        this.body = body;
    }

    public static Reply ok(Object data) {
        return ok(data, "操作成功");
    }

    public static Reply ok(Object data, String message) {
        return envelope(200, message, data);
    }

    /** A page of a list as the app reads it: {total, list}. */
    public static JsonObject listOf(int total, JsonArray list) {
        JsonObject e = new JsonObject();
        e.addProperty("total", total);
        e.add("list", list);
        return e;
    }

    public static Reply fail(int code, String message) {
        return envelope(code, message, null);
    }

    static Reply envelope(int code, String message, Object data) {
        JsonObject e = new JsonObject();
        e.addProperty("code", code);
        e.addProperty("success", code == 200);
        e.addProperty("message", message);
        e.addProperty("msg", message);
        e.addProperty("describe", "");
        e.add("errorData", null);
        e.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return new Reply(200, code, "application/json;charset=utf-8", GSON.toJson(e).getBytes(StandardCharsets.UTF_8));
    }

    public static Reply bytes(int status, String contentType, byte[] body) {
        return new Reply(status, status, contentType, body);
    }

    public Reply header(String name, String value) {
        headers.put(name, value);
        return this;
    }

    /** Thrown by an area (or a Request helper) to answer with a failure code and message. */
    public static final class Refused extends RuntimeException {
        final int code;

        public Refused(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
