package mallstub;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.Headers;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the app's backend: one request. The path has no leading slash. params() is one
 * view of the query string, a form body, a JSON body's top-level fields and the fields of a
 * multipart body (the app uses all of them); a multipart body's files are in file(name).
 */
public final class Request {
    public final String method;
    public final String path;
    /** The part of the path after the prefix a prefix route matched ("" for exact routes). */
    String rest = "";
    private final Headers headers;
    private final Store store;
    private final JsonObject params = new JsonObject();
    private final Map<String, Part> files = new HashMap<>();
    private JsonElement body = JsonNull.INSTANCE;

    /** One file of a multipart body. */
    public static final class Part {
        public final String filename;
        public final String contentType;
        public final byte[] data;

        Part(String filename, String contentType, byte[] data) {
            this.filename = filename;
            this.contentType = contentType;
            this.data = data;
        }
    }

    Request(String method, String path, String rawQuery, Headers headers, byte[] content, Store store) {
        this.method = method;
        this.path = path;
        this.headers = headers;
        this.store = store;
        addForm(rawQuery);
        String type = headers.getFirst("Content-Type");
        type = type == null ? "" : type.toLowerCase();
        String text = new String(content, StandardCharsets.UTF_8);
        if (type.startsWith("multipart/")) {
            parseMultipart(content, type);
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            addForm(text);
        } else if (!text.isBlank()) {
            try {
                body = JsonParser.parseString(text);
                if (body.isJsonObject()) {
                    body.getAsJsonObject().entrySet().forEach(e -> params.add(e.getKey(), e.getValue()));
                }
            } catch (RuntimeException notJson) {
                addForm(text);
            }
        }
    }

    public String rest() {
        return rest;
    }

    public JsonObject params() {
        return params;
    }

    /** The whole JSON body (also when it is an array); JSON null if there is none. */
    public JsonElement body() {
        return body;
    }

    public Part file(String name) {
        return files.get(name);
    }

    public boolean has(String name) {
        return str(name) != null;
    }

    /** A parameter as text, or null. */
    public String str(String name) {
        return Store.str(params, name);
    }

    /** A parameter as a number, or def. */
    public long num(String name, long def) {
        return Store.num(params, name, def);
    }

    /** A parameter that must be there and not empty; otherwise the request is refused. */
    public String need(String name) {
        String v = str(name);
        if (v == null || v.isEmpty()) {
            throw new Reply.Refused(400, "缺少参数 " + name);
        }
        return v;
    }

    public String header(String name) {
        return headers.getFirst(name);
    }

    /** The session token: header "token", or the bearer form of Authorization / Blade-Auth. */
    public String token() {
        String t = header("token");
        for (String h : new String[]{"Authorization", "Blade-Auth"}) {
            String v = header(h);
            if ((t == null || t.isEmpty()) && v != null) {
                t = v.regionMatches(true, 0, "bearer ", 0, 7) ? v.substring(7).trim() : v.trim();
            }
        }
        return t;
    }

    /** The signed-in user; a token replaced by a later sign-in is refused with 20005, no valid token with 20004. */
    public JsonObject user() {
        JsonObject u = store.userOf(token());
        if (u == null && store.wasReplaced(token())) {
            throw new Reply.Refused(20005, "您的账号已在其他设备登录");
        }
        if (u == null) {
            throw new Reply.Refused(20004, "登录已失效，请重新登录");
        }
        return u;
    }

    /** http://host:port/ as the client addressed this server. */
    public String baseUrl() {
        return "http://" + header("Host") + "/";
    }

    /** The address the file of that name is downloaded from; "" for no file. */
    public String fileUrl(String name) {
        return name == null || name.isEmpty() ? "" : baseUrl() + "download/" + name;
    }

    private void addForm(String form) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            if (!k.isEmpty()) {
                params.add(k, new JsonPrimitive(v));
            }
        }
    }

    /** Splits a multipart/form-data body (worked on as ISO-8859-1 text, which keeps every byte). */
    private void parseMultipart(byte[] content, String type) {
        int b = type.indexOf("boundary=");
        if (b < 0) {
            return;
        }
        String boundary = headers.getFirst("Content-Type").substring(b + 9).split(";")[0].replace("\"", "").trim();
        String all = new String(content, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int pos = all.indexOf(delimiter);
        while (pos >= 0) {
            int start = pos + delimiter.length();
            if (all.startsWith("--", start)) {
                break;
            }
            int next = all.indexOf("\r\n" + delimiter, start);
            if (next < 0) {
                break;
            }
            String part = all.substring(start + 2, next);
            int split = part.indexOf("\r\n\r\n");
            if (split >= 0) {
                addPart(part.substring(0, split), part.substring(split + 4));
            }
            pos = next + 2;
        }
    }

    private void addPart(String head, String data) {
        String name = null;
        String filename = null;
        String contentType = null;
        for (String line : head.split("\r\n")) {
            String lower = line.toLowerCase();
            if (lower.startsWith("content-disposition:")) {
                name = attribute(line, "name");
                filename = attribute(line, "filename");
            } else if (lower.startsWith("content-type:")) {
                contentType = line.substring(13).trim();
            }
        }
        if (name == null) {
            return;
        }
        byte[] bytes = data.getBytes(StandardCharsets.ISO_8859_1);
        if (filename != null) {
            files.put(name, new Part(new String(filename.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8), contentType, bytes));
        } else {
            params.add(name, new JsonPrimitive(new String(bytes, StandardCharsets.UTF_8)));
        }
    }

    private static String attribute(String line, String name) {
        for (String piece : line.split(";")) {
            String p = piece.trim();
            if (p.startsWith(name + "=")) {
                return p.substring(name.length() + 1).replace("\"", "");
            }
        }
        return null;
    }
}
