// Stands in for the backend's database: tables seeded from stubs/backend-data.json (system property
// backend.data), kept in memory. The tables live in one java.util map in the system properties, so every
// class loader in the JVM (Robolectric loads test classes once per sandbox) sees the same state.
package com.lanbemex.stubs.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
public class Store {
    private static final String KEY = "backend.store";

    /** The whole state: table name -> list of rows (maps); "app" and "ads" are maps. */
    public static synchronized Map<String, Object> get() {
        Object db = System.getProperties().get(KEY);
        if (db == null) {
            db = load();
            System.getProperties().put(KEY, db);
            OrderOps.seed();
        }
        return (Map<String, Object>) db;
    }

    /** Puts the seed data back (drops every change); it locks the data alone, as a request does, so the two never wait on each other. */
    public static void reset() {
        Map<String, Object> db = get();
        synchronized (db) {
            db.clear();
            db.putAll(load());
            OrderOps.seed();
        }
    }

    private static Map<String, Object> load() {
        String file = System.getProperty("backend.data", System.getProperty("stubs.dir", "stubs") + "/backend-data.json");
        try {
            String text = new String(Files.readAllBytes(Paths.get(file)), "UTF-8");
            Map<String, Object> db = new LinkedHashMap<>(JSON.parseObject(text, Feature.OrderedField));
            for (String t : new String[]{"orders", "appraisals", "feedback", "suggest", "collects", "userPackages",
                    "userCoupons", "addresses", "users"}) {
                if (!db.containsKey(t)) db.put(t, new ArrayList<>());
            }
            db.put("seq", new LinkedHashMap<String, Object>());
            return db;
        } catch (Exception e) {
            throw new IllegalStateException("cannot read backend data " + file, e);
        }
    }

    public static List<Map<String, Object>> table(String name) {
        return (List<Map<String, Object>>) get().get(name);
    }

    static Map<String, Object> map(String name) {
        return (Map<String, Object>) get().get(name);
    }

    /** The first row whose key equals the value (compared as text), or null. */
    static Map<String, Object> find(String table, String key, Object value) {
        for (Map<String, Object> row : table(table)) {
            if (String.valueOf(row.get(key)).equals(String.valueOf(value))) return row;
        }
        return null;
    }

    static Map<String, Object> need(String table, String key, Object value, String what) {
        Map<String, Object> row = find(table, key, value);
        if (row == null) throw new Backend.Fail(what + "不存在");
        return row;
    }

    static List<Map<String, Object>> where(String table, String key, Object value) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : table(table)) {
            if (String.valueOf(row.get(key)).equals(String.valueOf(value))) out.add(row);
        }
        return out;
    }

    /** The next number of a counter, starting at the given base. */
    static String next(String counter, long base) {
        Map<String, Object> seq = (Map<String, Object>) get().get("seq");
        long n = seq.containsKey(counter) ? ((Number) seq.get(counter)).longValue() + 1 : base;
        seq.put(counter, n);
        return String.valueOf(n);
    }

    static String s(Map<String, Object> row, String key) {
        Object v = row == null ? null : row.get(key);
        return v == null ? "" : String.valueOf(v);
    }

    static int i(Map<String, Object> row, String key) {
        try {
            return (int) Double.parseDouble(s(row, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static double d(Map<String, Object> row, String key) {
        try {
            return Double.parseDouble(s(row, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static List<Object> l(Map<String, Object> row, String key) {
        Object v = row == null ? null : row.get(key);
        return v instanceof List ? (List<Object>) v : new ArrayList<>();
    }

    static Map<String, Object> m(Map<String, Object> row, String key) {
        Object v = row == null ? null : row.get(key);
        return v instanceof Map ? (Map<String, Object>) v : new LinkedHashMap<>();
    }

    /** Page pageStart (1-based) of pageSize rows. */
    static <T> List<T> page(List<T> all, int pageStart, int pageSize) {
        if (pageSize <= 0) return all;
        int from = Math.max(0, (Math.max(pageStart, 1) - 1) * pageSize);
        if (from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + pageSize)));
    }

    /** Wall-clock time read through java.util.Date: Robolectric rewrites System.currentTimeMillis calls in the classes it loads. */
    static long millis() {
        return new Date().getTime();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** A row copy with only the given keys (key or "outKey=inKey"). */
    static Map<String, Object> pick(Map<String, Object> row, String... keys) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (String k : keys) {
            String[] kk = k.split("=");
            out.put(kk[0], row.get(kk.length > 1 ? kk[1] : kk[0]));
        }
        return out;
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (int n = 0; n + 1 < kv.length; n += 2) out.put(String.valueOf(kv[n]), kv[n + 1]);
        return out;
    }

    static String money(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.format("%.2f", v);
    }
}
