/*
 * The stand-in server's store: named tables of rows (field -> text), each row with an "id" given
 * on insert. Seeded from seed.json beside this file (users and their data, lookup lists, news).
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class Store {

    private final Map<String, List<Map<String, String>>> tables = new HashMap<>();
    private int nextId = 1;

    public Store() {
        try (InputStream in = Store.class.getResourceAsStream("seed.json")) {
            java.util.Scanner s = new java.util.Scanner(in, "UTF-8").useDelimiter("\\A");
            JSONObject seed = new JSONObject(s.hasNext() ? s.next() : "{}");
            for (Iterator<String> names = seed.keys(); names.hasNext(); ) {
                String table = names.next();
                JSONArray rows = seed.getJSONArray(table);
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject row = rows.getJSONObject(i);
                    Map<String, String> values = new LinkedHashMap<>();
                    for (Iterator<String> keys = row.keys(); keys.hasNext(); ) {
                        String k = keys.next();
                        values.put(k, row.get(k).toString());
                    }
                    insert(table, values);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("seed.json", e);
        }
    }

    public List<Map<String, String>> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** Adds the row (a copy) with a new "id" unless it brings one; gives the id. */
    public String insert(String table, Map<String, String> row) {
        Map<String, String> copy = new LinkedHashMap<>(row);
        if (!copy.containsKey("id")) {
            copy.put("id", String.valueOf(nextId++));
        } else if (copy.get("id").matches("\\d{1,9}")) {
            nextId = Math.max(nextId, Integer.parseInt(copy.get("id")) + 1);
        }
        table(table).add(copy);
        return copy.get("id");
    }

    public List<Map<String, String>> where(String table, Predicate<Map<String, String>> test) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> row : table(table)) {
            if (test.test(row)) found.add(row);
        }
        return found;
    }

    /** The rows whose field holds exactly the value. */
    public List<Map<String, String>> where(String table, String field, String value) {
        return where(table, row -> value.equals(row.get(field)));
    }

    /** The first row whose field holds the value, or null. */
    public Map<String, String> first(String table, String field, String value) {
        List<Map<String, String>> found = where(table, field, value);
        return found.isEmpty() ? null : found.get(0);
    }

    public boolean delete(String table, String id) {
        return table(table).removeIf(row -> id.equals(row.get("id")));
    }

    /** Copies a row's fields under other names for an answer: pairs of (answer name, field). */
    public static Map<String, String> pick(Map<String, String> row, String... names) {
        Map<String, String> out = new LinkedHashMap<>();
        for (int i = 0; i < names.length; i += 2) {
            String v = row.get(names[i + 1]);
            out.put(names[i], v == null ? "" : v);
        }
        return out;
    }
}
