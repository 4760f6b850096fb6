// Stand-in for the app's servers (not the real backend): the generic operations the route table maps
// paths to - list, first, detail, create, update, state change - over the Store's collections.
package stubserver;

import com.alibaba.fastjson.JSONObject;
import com.zx.datamodels.common.constants.MsgConstants;
import com.zx.datamodels.common.constants.ResponseCodeDef;
import com.zx.datamodels.common.request.PagingRequest;
import com.zx.datamodels.common.response.DataResponse;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Ops {
    private Ops() {}

    /** A record as the answer type (a com.zx.datamodels class, or JSONObject for the record itself). */
    public static <T> T as(JSONObject rec, Class<T> type) {
        if (rec == null) return null;
        if (type == JSONObject.class) return type.cast(new JSONObject(rec));
        return rec.toJavaObject(type);
    }

    public static <T> List<T> as(List<JSONObject> recs, Class<T> type) {
        List<T> out = new ArrayList<>();
        for (JSONObject r : recs) out.add(as(r, type));
        return out;
    }

    /** The request's own fields (not the system or paging ones) that came with the call. */
    static Map<String, String> ownFields(Call c) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String k : c.form.keySet()) {
            if (!Call.SYSTEM_FIELDS.contains(k) && !Call.PAGING_FIELDS.contains(k)) m.put(k, c.form.getString(k));
        }
        return m;
    }

    // ---- list ----

    public static ListOp list(String coll, Class<?> type) { return new ListOp(coll, type); }

    /**
     * The records whose fields equal the request's fields of the same name (a record's list field
     * matches when it contains the value), plus fixed conditions; ordered; paged when the request is a
     * PagingRequest: page/pageSize, or startPos = the position the previous page ended at.
     */
    public static final class ListOp implements Routes.Handler {
        final String coll;
        final Class<?> type;
        final Map<String, String> rename = new LinkedHashMap<>();
        final Map<String, Object> fixed = new LinkedHashMap<>();
        String order;
        boolean desc;
        int pageSize = 20;

        ListOp(String coll, Class<?> type) {
            this.coll = coll;
            this.type = type;
        }

        /** The request field {@code field} filters on the record field {@code recordField}. */
        public ListOp by(String field, String recordField) {
            rename.put(field, recordField);
            return this;
        }

        /** Only records whose field has this value. */
        public ListOp where(String recordField, Object value) {
            fixed.put(recordField, value);
            return this;
        }

        public ListOp orderBy(String field) { order = field; desc = false; return this; }

        public ListOp orderByDesc(String field) { order = field; desc = true; return this; }

        public ListOp pageSize(int n) { pageSize = n; return this; }

        @Override
        public Object handle(Call c) {
            List<JSONObject> all = Store.all(coll);
            Map<String, Object> cond = new LinkedHashMap<>(fixed);
            for (Map.Entry<String, String> f : ownFields(c).entrySet()) {
                String field = rename.getOrDefault(f.getKey(), f.getKey());
                if (f.getValue().isEmpty()) continue;
                for (JSONObject r : all) {
                    if (r.containsKey(field)) {
                        cond.put(field, f.getValue());
                        break;
                    }
                }
            }
            List<JSONObject> hits = new ArrayList<>();
            for (JSONObject r : all) if (matches(r, cond)) hits.add(r);
            if (order != null) {
                Comparator<JSONObject> cmp = (a, b) -> compare(a.get(order), b.get(order));
                hits.sort(desc ? cmp.reversed() : cmp);
            }
            return page(c, as(hits, type), pageSize);
        }
    }

    /**
     * The items as the answer: all of them for a plain request; for a PagingRequest the page it
     * asks for (page/pageSize, or startPos = the position the previous page ended at), with the
     * next startPos, ended and the total.
     */
    public static DataResponse<List<?>> page(Call c, List<?> items, int defaultSize) {
        if (!(c.request instanceof PagingRequest)) return Call.ok(items);
        PagingRequest p = (PagingRequest) c.request;
        int size = p.getPageSize() != null && p.getPageSize() > 0 ? p.getPageSize() : defaultSize;
        int from;
        // page 0 is the first page: a reload from the top, whatever cursor the app still holds
        if (p.getPage() > 0 && p.getStartPos() != null && p.getStartPos().matches("\\d+")) {
            from = Integer.parseInt(p.getStartPos());
        } else {
            from = Math.max(0, p.getPage() - 1) * size;
        }
        from = Math.min(from, items.size());
        int to = Math.min(from + size, items.size());
        DataResponse<List<?>> r = Call.ok(new ArrayList<>(items.subList(from, to)));
        r.setStartPos(String.valueOf(to));
        r.setEnded(to >= items.size());
        r.setPageSize(size);
        r.setTotalCount(items.size());
        return r;
    }

    static boolean matches(JSONObject r, Map<String, Object> cond) {
        for (Map.Entry<String, Object> e : cond.entrySet()) {
            Object v = r.get(e.getKey());
            if (v instanceof List) {
                boolean any = false;
                for (Object o : (List<?>) v) any |= Store.same(o, e.getValue());
                if (!any) return false;
            } else if (!Store.same(v, e.getValue())) {
                return false;
            }
        }
        return true;
    }

    /** Numbers sort as numbers, everything else as text; missing values last. */
    static int compare(Object a, Object b) {
        if (a == null || b == null) return a == null ? (b == null ? 0 : 1) : -1;
        Double x = number(a), y = number(b);
        if (x != null && y != null) return Double.compare(x, y);
        return String.valueOf(a).compareTo(String.valueOf(b));
    }

    static Double number(Object v) {
        if (v instanceof Number) return ((Number) v).doubleValue();
        try {
            return Double.parseDouble(String.valueOf(v));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // ---- single records ----

    /** The collection's first record (a singleton such as the system config). */
    public static Routes.Handler first(String coll, Class<?> type) {
        return c -> {
            List<JSONObject> all = Store.all(coll);
            if (all.isEmpty()) return Call.fail(ResponseCodeDef.REQUEST_CONTENT_NOT_EXIST, MsgConstants.MSG_PULL_FEED_DETAIL_FAILED);
            return Call.ok(as(all.get(0), type));
        };
    }

    /** The record whose id is the request's idText. */
    public static Routes.Handler detail(String coll, Class<?> type) {
        return c -> {
            JSONObject r = Store.get(coll, c.str("idText"));
            if (r == null) return Call.fail(ResponseCodeDef.REQUEST_CONTENT_NOT_EXIST, MsgConstants.MSG_PULL_FEED_DETAIL_FAILED);
            return Call.ok(as(r, type));
        };
    }

    /**
     * A new record from the request's own fields (JSON text stays text unless the request class
     * parsed it), with a new id, the caller as userId and the creation time; answers it.
     */
    public static Routes.Handler create(String coll, Class<?> type) {
        return c -> {
            JSONObject rec = new JSONObject(true);
            JSONObject typed = c.request == null ? new JSONObject() : (JSONObject) com.alibaba.fastjson.JSON.toJSON(c.request);
            for (String k : ownFields(c).keySet()) rec.put(k, typed.containsKey(k) ? typed.get(k) : c.form.get(k));
            rec.remove(Store.idField(coll));
            if (c.viewer != null) rec.put("userId", c.viewer);
            rec.put("createDate", System.currentTimeMillis());
            return Call.ok(as(Store.insert(coll, rec), type));
        };
    }

    /** The record named by idText (or by its id field) gets the request's own fields; only its owner may. */
    public static Routes.Handler update(String coll, Class<?> type) {
        return c -> {
            String idField = Store.idField(coll);
            String id = c.form.containsKey(idField) ? c.str(idField) : c.str("idText");
            JSONObject r = Store.get(coll, id);
            if (r == null) return Call.fail(ResponseCodeDef.REQUEST_CONTENT_NOT_EXIST, MsgConstants.MSG_PULL_FEED_DETAIL_FAILED);
            if (!mayChange(c, r)) return Call.fail(ResponseCodeDef.USER_NOT_PERMITTED, MsgConstants.MSG_OPERATION_NOT_ALLOWED);
            JSONObject typed = c.request == null ? new JSONObject() : (JSONObject) com.alibaba.fastjson.JSON.toJSON(c.request);
            for (String k : ownFields(c).keySet()) {
                if (k.equals("idText") || k.equals(idField)) continue;
                r.put(k, typed.containsKey(k) ? typed.get(k) : c.form.get(k));
            }
            r.put("updateDate", System.currentTimeMillis());
            return Call.ok(as(r, type));
        };
    }

    /** The record named by idText gets field = value (its owner only); answers a plain Response. */
    public static Routes.Handler state(String coll, String field, Object value) {
        return c -> {
            JSONObject r = Store.get(coll, c.str("idText"));
            if (r == null) return Call.fail(ResponseCodeDef.REQUEST_CONTENT_NOT_EXIST, MsgConstants.MSG_PULL_FEED_DETAIL_FAILED);
            if (!mayChange(c, r)) return Call.fail(ResponseCodeDef.USER_NOT_PERMITTED, MsgConstants.MSG_OPERATION_NOT_ALLOWED);
            r.put(field, value);
            r.put("updateDate", System.currentTimeMillis());
            return Call.ok();
        };
    }

    /** Records with an owner (userId) may be changed by that user only. */
    static boolean mayChange(Call c, JSONObject r) {
        return r.get("userId") == null || Store.same(r.get("userId"), c.viewer);
    }
}
