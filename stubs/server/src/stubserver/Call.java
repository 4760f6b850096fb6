// Stand-in for the app's servers (not the real backend): one incoming request as the handlers see it,
// and the helpers they answer with.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.parser.deserializer.FieldDeserializer;
import com.alibaba.fastjson.parser.deserializer.JavaBeanDeserializer;
import com.alibaba.fastjson.parser.deserializer.ObjectDeserializer;
import com.sun.net.httpserver.Headers;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.common.response.Response;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Call {
    /** The system fields every app request carries; they never name record fields. */
    static final List<String> SYSTEM_FIELDS = java.util.Arrays.asList("token", "userId", "sign", "appVersion",
            "openUDID", "appChannel", "os", "app", "systemVersion", "model");
    static final List<String> PAGING_FIELDS = java.util.Arrays.asList("page", "pageSize", "startPos", "orderBy", "orderDir");

    public final String method, scheme, host, path;
    public final Headers headers;
    public final byte[] body;
    /** Query parameters and, for form posts, the form fields: every value as the text that came. */
    public final JSONObject form = new JSONObject(true);
    /** The form as the route's request class (a com.zx.datamodels Request), or null for raw routes. */
    public Object request;
    /** The user id of a valid session token sent with the request, or null. */
    public Long viewer;
    /** What the route's wildcards matched, in order. */
    public final List<String> wild = new ArrayList<>();

    Call(String method, String scheme, String host, String path, String query, Headers headers, byte[] body) {
        this.method = method;
        this.scheme = scheme;
        this.host = host;
        this.path = path;
        this.headers = headers;
        this.body = body;
        parseUrlEncoded(query, form);
        String ct = headers.getFirst("Content-Type");
        if (ct != null && ct.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
            parseUrlEncoded(new String(body, StandardCharsets.UTF_8), form);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T req() { return (T) request; }

    public String str(String name) { return form.getString(name); }

    /** The form converted to the request class: JSON text goes into non-String properties as JSON. */
    static <T> T toRequest(JSONObject form, Class<T> cls) {
        ObjectDeserializer d = ParserConfig.getGlobalInstance().getDeserializer(cls);
        JSONObject o = new JSONObject(true);
        for (Map.Entry<String, Object> e : form.entrySet()) {
            String v = (String) e.getValue();
            Class<?> type = null;
            if (d instanceof JavaBeanDeserializer) {
                FieldDeserializer fd = ((JavaBeanDeserializer) d).getFieldDeserializer(e.getKey());
                if (fd != null) type = fd.fieldInfo.fieldClass;
            }
            if (type == String.class) {
                o.put(e.getKey(), v);
            } else if (v.isEmpty()) {
                continue; // an empty text gives no number, flag or object
            } else if (v.startsWith("{") || v.startsWith("[")) {
                try {
                    o.put(e.getKey(), JSON.parse(v));
                } catch (RuntimeException notJson) {
                    o.put(e.getKey(), v);
                }
            } else {
                o.put(e.getKey(), v);
            }
        }
        return o.toJavaObject(cls);
    }

    static void parseUrlEncoded(String s, JSONObject into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(k), decode(v));
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- answers ----

    /** code 0 with the data (ended, as the app's own DataResponse.buildSuccess makes it). */
    public static <T> DataResponse<T> ok(T data) { return DataResponse.buildSuccess(data); }

    /** A plain success Response. */
    public static Response ok() {
        Response r = new Response();
        r.setCode(0);
        r.setMsg("");
        return r;
    }

    /** A failure with one of ResponseCodeDef's codes and a message for the user. */
    public static <T> DataResponse<T> fail(int code, String msg) {
        DataResponse<T> r = new DataResponse<>();
        r.setCode(code);
        r.setMsg(msg);
        return r;
    }

    /** A reply written as is (for the non-API hosts: Qiniu, image hosts). */
    public static final class Reply {
        final int status;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public Reply header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    public static Reply reply(int status, String type, byte[] body) { return new Reply(status, type, body); }

    public static Reply json(int status, Object value) {
        return new Reply(status, "application/json; charset=UTF-8",
                JSON.toJSONString(value).getBytes(StandardCharsets.UTF_8));
    }
}
