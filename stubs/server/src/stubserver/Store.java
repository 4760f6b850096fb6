// Stand-in for the app's servers (not the real backend): the data every endpoint reads and writes,
// kept in memory and loaded from the seed file (stubs/server/seed.json, or -Dstub.seed) at start.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;

/**
 * Named collections of JSON records, each with its id field, plus stored files (Qiniu uploads) by key.
 * Seed file: {"collections": {"users": {"id": "userId", "records": [...]}, ...},
 * "files": {"key": {"type": "image/png", "base64": "..."}}}. Every request runs under {@link #LOCK}.
 */
public final class Store {
    /** One lock for all state: the server handles one request at a time against it. */
    public static final Object LOCK = new Object();

    static final class Coll {
        final String idField;
        final List<JSONObject> records = new ArrayList<>();
        Coll(String idField) { this.idField = idField; }
    }

    /** A stored file: its bytes and media type. */
    public static final class Blob {
        public final byte[] bytes;
        public final String type;
        Blob(byte[] bytes, String type) { this.bytes = bytes; this.type = type; }
    }

    private static final Map<String, Coll> colls = new LinkedHashMap<>();
    private static final Map<String, Blob> files = new HashMap<>();

    private Store() {}

    static String seedPath() {
        return System.getProperty("stub.seed", "stubs/server/seed.json");
    }

    /** Drops everything and loads the seed file again. */
    public static void load() {
        synchronized (LOCK) {
            colls.clear();
            files.clear();
            JSONObject seed;
            try {
                seed = JSON.parseObject(new String(Files.readAllBytes(Paths.get(seedPath())), StandardCharsets.UTF_8),
                        Feature.OrderedField);
            } catch (IOException e) {
                throw new IllegalStateException("stub server: cannot read seed " + Paths.get(seedPath()).toAbsolutePath(), e);
            }
            JSONObject cs = seed.getJSONObject("collections");
            for (String name : cs.keySet()) {
                JSONObject c = cs.getJSONObject(name);
                Coll coll = new Coll(c.getString("id"));
                JSONArray rs = c.getJSONArray("records");
                for (int i = 0; rs != null && i < rs.size(); i++) coll.records.add(rs.getJSONObject(i));
                colls.put(name, coll);
            }
            JSONObject fs = seed.getJSONObject("files");
            if (fs != null) {
                for (String key : fs.keySet()) {
                    JSONObject f = fs.getJSONObject(key);
                    files.put(key, new Blob(Base64.getDecoder().decode(f.getString("base64")), f.getString("type")));
                }
            }
        }
    }

    private static Coll coll(String name) {
        Coll c = colls.get(name);
        if (c == null) {
            c = new Coll("id");
            colls.put(name, c);
        }
        return c;
    }

    public static String idField(String coll) { return coll(coll).idField; }

    /** The live records of a collection (a copy of the list; the records themselves are live). */
    public static List<JSONObject> all(String coll) { return new ArrayList<>(coll(coll).records); }

    public static List<JSONObject> where(String coll, Predicate<JSONObject> p) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : coll(coll).records) if (p.test(r)) out.add(r);
        return out;
    }

    /** The first record whose field has this value (compared as text), or null. */
    public static JSONObject find(String coll, String field, Object value) {
        if (value == null) return null;
        for (JSONObject r : coll(coll).records) if (same(r.get(field), value)) return r;
        return null;
    }

    public static JSONObject get(String coll, Object id) { return find(coll, idField(coll), id); }

    /** Adds the record, giving it the next numeric id when it has none; returns it. */
    public static JSONObject insert(String coll, JSONObject rec) {
        Coll c = coll(coll);
        if (rec.get(c.idField) == null) {
            long max = 0;
            for (JSONObject r : c.records) {
                Long v = r.getLong(c.idField);
                if (v != null && v > max) max = v;
            }
            rec.put(c.idField, max + 1);
        }
        c.records.add(rec);
        return rec;
    }

    public static boolean remove(String coll, Object id) {
        return coll(coll).records.removeIf(r -> same(r.get(idField(coll)), id));
    }

    public static void putFile(String key, byte[] bytes, String type) { files.put(key, new Blob(bytes, type)); }

    public static Blob file(String key) { return files.get(key); }

    /** Two values are the same when their text is the same ("7" and 7 match). */
    static boolean same(Object a, Object b) {
        if (a == null || b == null) return a == b;
        return Objects.equals(String.valueOf(a), String.valueOf(b));
    }
}
