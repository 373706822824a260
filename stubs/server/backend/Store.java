// Part of the stand-in for the app's HTTP backend, written for this project.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * The backend's state: named collections of JSON objects ("users", "stations", ...), loaded from
 * every *.json seed file (each a JSON object whose keys are collection names holding arrays).
 * Rows handed out are the live objects: change them to change the state.
 */
public final class Store {
    private final Map<String, List<JsonObject>> data = new LinkedHashMap<>();

    /** Drops all state and loads every *.json file of {@code dir}, in file-name order. */
    public synchronized void load(Path dir) {
        data.clear();
        if (!Files.isDirectory(dir)) {
            throw new IllegalStateException("backend seed folder not found: " + dir.toAbsolutePath()
                    + " (set -Dbackend.seed=<folder>)");
        }
        List<Path> files;
        try (Stream<Path> s = Files.list(dir)) {
            files = s.filter(p -> p.getFileName().toString().endsWith(".json")).sorted().collect(Collectors.toList());
        } catch (IOException e) {
            throw new IllegalStateException("cannot list " + dir, e);
        }
        for (Path f : files) {
            try (Reader r = Files.newBufferedReader(f, StandardCharsets.UTF_8)) {
                JsonObject top = JsonParser.parseReader(r).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : top.entrySet()) {
                    List<JsonObject> rows = data.computeIfAbsent(e.getKey(), k -> new ArrayList<>());
                    for (JsonElement row : e.getValue().getAsJsonArray()) rows.add(row.getAsJsonObject());
                }
            } catch (Exception e) {
                throw new IllegalStateException("bad seed file " + f + ": " + e, e);
            }
        }
    }

    /** A copy of the list of rows of a collection (empty if it doesn't exist). */
    public synchronized List<JsonObject> all(String collection) {
        return new ArrayList<>(data.getOrDefault(collection, List.of()));
    }

    /** The first row whose field, as a string, equals value; null if none. */
    public synchronized JsonObject find(String collection, String field, String value) {
        for (JsonObject o : data.getOrDefault(collection, List.of())) {
            if (Objects.equals(str(o, field), value)) return o;
        }
        return null;
    }

    /** Rows whose field, as a string, equals value. */
    public synchronized List<JsonObject> where(String collection, String field, String value) {
        return where(collection, o -> Objects.equals(str(o, field), value));
    }

    /** Rows matching a test. */
    public synchronized List<JsonObject> where(String collection, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : data.getOrDefault(collection, List.of())) if (test.test(o)) out.add(o);
        return out;
    }

    /** Appends row (creating the collection if needed); if idField is given and the row lacks it, sets it to nextId. */
    public synchronized JsonObject insert(String collection, JsonObject row, String idField) {
        if (idField != null && (!row.has(idField) || row.get(idField).isJsonNull())) {
            row.addProperty(idField, nextId(collection, idField));
        }
        data.computeIfAbsent(collection, k -> new ArrayList<>()).add(row);
        return row;
    }

    /** 1 + the largest numeric value of idField in the collection (1 when there is none). */
    public synchronized int nextId(String collection, String idField) {
        int max = 0;
        for (JsonObject o : data.getOrDefault(collection, List.of())) {
            String v = str(o, idField);
            if (v == null) continue;
            try {
                max = Math.max(max, (int) Double.parseDouble(v));
            } catch (NumberFormatException ignored) {
                // non-numeric ids don't take part
            }
        }
        return max + 1;
    }

    /** Removes the rows matching a test; returns how many were removed. */
    public synchronized int delete(String collection, Predicate<JsonObject> test) {
        List<JsonObject> rows = data.get(collection);
        if (rows == null) return 0;
        int before = rows.size();
        rows.removeIf(test);
        return before - rows.size();
    }

    /** A field as a string: primitives as their text, objects/arrays as JSON, null when missing or JSON null. */
    public static String str(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        if (e == null || e.isJsonNull()) return null;
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }
}
