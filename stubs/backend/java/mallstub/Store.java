package mallstub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

/**
 * Stand-in for the app's backend: its data. Named collections of JSON objects, seeded at start
 * from every *.json file in the data folder (each file an object {collection: [rows]}; one file
 * per area, e.g. accounts.json), plus the sign-in sessions (token to userId) and the SMS codes.
 * Writes change the store in memory; later reads show them. Methods lock the store, and the
 * router handles each request under the same lock.
 */
public final class Store {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    public final Sms sms = new Sms();
    private final Path folder;
    private final Map<String, List<JsonObject>> collections = new LinkedHashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, String> replaced = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    public Store(Path folder) {
        this.folder = folder;
        try (Stream<Path> files = Files.list(folder)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".json")).sorted().toList()) {
                JsonObject root = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject();
                for (String name : root.keySet()) {
                    JsonElement rows = root.get(name);
                    if (rows.isJsonArray()) {
                        rows.getAsJsonArray().forEach(row -> list(name).add(row.getAsJsonObject()));
                    } else {
                        list(name).add(rows.getAsJsonObject());
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException("data folder " + folder.toAbsolutePath(), e);
        }
    }

    /** The data folder; files the stand-in serves (e.g. the APK) live under it. */
    public Path folder() {
        return folder;
    }

    /** The live rows of a collection (an empty one is created on first use). */
    public synchronized List<JsonObject> list(String collection) {
        return collections.computeIfAbsent(collection, k -> new ArrayList<>());
    }

    /** The first row whose field equals value (compared as text, so 1001 matches "1001"), or null. */
    public synchronized JsonObject find(String collection, String field, Object value) {
        List<JsonObject> rows = where(collection, field, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public synchronized List<JsonObject> where(String collection, String field, Object value) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : list(collection)) {
            String v = str(row, field);
            if (v != null && value != null && v.equals(String.valueOf(value))) {
                rows.add(row);
            }
        }
        return rows;
    }

    public synchronized JsonObject add(String collection, JsonObject row) {
        list(collection).add(row);
        return row;
    }

    public synchronized boolean remove(String collection, JsonObject row) {
        return list(collection).remove(row);
    }

    /** One more than the largest numeric value of the field in the collection (1 if none). */
    public synchronized long nextId(String collection, String field) {
        long max = 0;
        for (JsonObject row : list(collection)) {
            String v = str(row, field);
            if (v != null && v.matches("\\d+")) {
                max = Math.max(max, Long.parseLong(v));
            }
        }
        return max + 1;
    }

    /** Signs the user in: a new random token that later requests send back; the user's older sessions end as replaced. */
    public synchronized String signIn(JsonObject user) {
        String userId = str(user, "userId");
        sessions.forEach((t, id) -> {
            if (id.equals(userId)) {
                replaced.put(t, id);
            }
        });
        sessions.values().removeIf(userId::equals);
        String token = randomHex(16);
        sessions.put(token, userId);
        return token;
    }

    /** The signed-in user the token belongs to, or null. */
    public synchronized JsonObject userOf(String token) {
        String userId = token == null ? null : sessions.get(token);
        return userId == null ? null : find("users", "userId", userId);
    }

    /** Whether the token's session ended because its user signed in again elsewhere. */
    public synchronized boolean wasReplaced(String token) {
        return token != null && replaced.containsKey(token);
    }

    /** Ends every session of the user. */
    public synchronized void signOutAll(String userId) {
        sessions.values().removeIf(userId::equals);
    }

    public synchronized String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    public static String now() {
        return LocalDateTime.now().format(TIME);
    }

    /** A field as text (null if missing or JSON null). */
    public static String str(JsonObject row, String field) {
        JsonElement e = row.get(field);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A field as a number (def if missing, null or not a number). */
    /** The field as an amount of money; 0 when it is missing or empty. */
    public static BigDecimal money(JsonObject row, String field) {
        String v = str(row, field);
        return v == null || v.isEmpty() ? BigDecimal.ZERO : new BigDecimal(v);
    }

    public static long num(JsonObject row, String field, long def) {
        String v = str(row, field);
        try {
            return v == null ? def : (long) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
