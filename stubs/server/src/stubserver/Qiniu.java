// Stand-in for the app's servers (not the real backend): Qiniu cloud storage as the real
// qiniu-android-sdk 7.3.15 talks to it - upload tokens from the app's backend (7niu/token), the zone
// query at https://uc.qbox.me/v2/query, the multipart form upload to the up hosts, the SDK's log sink,
// and the uploaded pictures served back by key on every picture host (pic.*).
package stubserver;

import com.alibaba.fastjson.JSONObject;
import com.zx.datamodels.common.constants.MsgConstants;
import com.zx.datamodels.common.constants.ResponseCodeDef;
import com.zx.datamodels.common.request.QiNiuTokenRequest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.CRC32;

/** Buckets are the "buckets" collection ({name}); stored objects are the Store's files, by key. */
public final class Qiniu {
    /** The stand-in's own made-up access key / secret key pair. */
    public static final String AK = "stubAK-7dQ2mVx9LpR4tN8wK3cZ";
    static final String SK = "stubSK-Hq5sJ1nF6yB0eW4uT9gA2rXo";
    /** The up hosts the zone answer names (the SDK uses http, as Configuration.useHttps is false). */
    static final String[] UP_HOSTS = {"upload.qiniup.com", "up.qiniup.com", "upload.qbox.me", "up.qbox.me"};
    /** Lifetime of the upload tokens 7niu/token hands out. */
    static final long TOKEN_SECONDS = 3600;

    private Qiniu() {}

    /** An upload token in Qiniu's format: AK:urlsafe-base64(hmac-sha1(SK, encodedPolicy)):encodedPolicy. */
    public static String uploadToken(String bucket, String key, long deadlineSeconds) {
        JSONObject policy = new JSONObject(true);
        policy.put("scope", key == null ? bucket : bucket + ":" + key);
        policy.put("deadline", deadlineSeconds);
        String encoded = b64(policy.toJSONString().getBytes(StandardCharsets.UTF_8));
        return AK + ":" + b64(hmac(encoded)) + ":" + encoded;
    }

    /** 7niu/token: QiNiuTokenRequest(bucket, keys) -> one token per key, in order. */
    static Object tokens(Call c) {
        QiNiuTokenRequest q = c.req();
        if (q.getBucket() == null || Store.find("buckets", "name", q.getBucket()) == null
                || q.getKeys() == null || q.getKeys().isEmpty()) {
            return Call.fail(ResponseCodeDef.ARGUMENT_ILLEGAL, MsgConstants.MSG_PARAM_WRONG);
        }
        long deadline = System.currentTimeMillis() / 1000 + TOKEN_SECONDS;
        List<String> out = new ArrayList<>();
        for (String key : q.getKeys()) out.add(uploadToken(q.getBucket(), key, deadline));
        return Call.ok(out);
    }

    /** GET uc.qbox.me/v2/query?ak=..&bucket=.. -> the zone's hosts (ZoneInfo.buildFromJson reads "ttl" and up.acc/src/old_acc/old_src.main). */
    static Object zone(Call c) {
        if (!AK.equals(c.str("ak"))) return error(401, "bad token");
        if (Store.find("buckets", "name", c.str("bucket")) == null) return error(631, "no such bucket");
        JSONObject up = new JSONObject(true);
        String[] kinds = {"acc", "src", "old_acc", "old_src"};
        for (int i = 0; i < kinds.length; i++) {
            JSONObject hosts = new JSONObject(true);
            hosts.put("main", new String[]{UP_HOSTS[i]});
            up.put(kinds[i], hosts);
        }
        JSONObject zone = new JSONObject(true);
        zone.put("ttl", 86400);
        zone.put("up", up);
        return withReqId(Call.json(200, zone));
    }

    /** POST <up host>/ multipart: token, key, file [, crc32, x:vars] -> {"hash","key"}; bad token -> 401. */
    static Object upload(Call c) {
        Map<String, Part> parts = multipart(c);
        if (parts == null) return error(400, "invalid multipart format");
        Part tokenPart = parts.get("token");
        JSONObject policy = tokenPart == null ? null : checkToken(tokenPart.text());
        if (policy == null) return error(401, "bad token");
        if (policy.getLongValue("deadline") < System.currentTimeMillis() / 1000) return error(401, "expired token");
        Part file = parts.get("file");
        if (file == null) return error(400, "file is not specified in multipart");
        String hash = etag(file.data);
        String key = parts.containsKey("key") ? parts.get("key").text() : hash;
        String scope = policy.getString("scope");
        int colon = scope.indexOf(':');
        String bucket = colon < 0 ? scope : scope.substring(0, colon);
        if (Store.find("buckets", "name", bucket) == null) return error(631, "no such bucket");
        if (colon >= 0 && !scope.substring(colon + 1).equals(key)) return error(403, "key doesn't match with scope");
        if (colon < 0 && Store.file(key) != null) return error(614, "file exists");
        if (parts.containsKey("crc32")) {
            CRC32 crc = new CRC32();
            crc.update(file.data);
            if (!String.valueOf(crc.getValue()).equals(parts.get("crc32").text())) return error(406, "crc32 not match");
        }
        String type = file.type == null || file.type.startsWith("application/octet-stream") ? guessType(key) : file.type;
        Store.putFile(key, file.data, type);
        JSONObject ok = new JSONObject(true);
        ok.put("hash", hash);
        ok.put("key", key);
        return withReqId(Call.json(200, ok));
    }

    /** POST uplog.qbox.me/log/3: the SDK's upload statistics, accepted with a valid "UpToken" authorization. */
    static Object log(Call c) {
        String auth = c.headers.getFirst("Authorization");
        if (auth == null || !auth.startsWith("UpToken ") || checkToken(auth.substring(8)) == null) return error(401, "bad token");
        return withReqId(Call.reply(200, "text/plain", new byte[0]));
    }

    /** GET <picture host>/<key>[?imageView2/..]: the stored object (processing parameters are ignored). */
    static Object file(Call c) {
        Store.Blob b = Store.file(c.path.substring(1));
        if (b == null) return error(404, "Document not found");
        return withReqId(Call.reply(200, b.type, b.bytes));
    }

    // ---- helpers ----

    /** The token's policy when the signature is ours, else null. */
    static JSONObject checkToken(String token) {
        String[] p = token.trim().split(":");
        if (p.length != 3 || !AK.equals(p[0]) || !b64(hmac(p[2])).equals(p[1])) return null;
        try {
            JSONObject policy = JSONObject.parseObject(new String(Base64.getUrlDecoder().decode(p[2]), StandardCharsets.UTF_8));
            return policy.getString("scope") == null ? null : policy;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Qiniu's etag: 0x16 + sha1(data) for one 4 MB block, else 0x96 + sha1(sha1 of each block). */
    static String etag(byte[] data) {
        try {
            int block = 4 * 1024 * 1024;
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            byte[] digest;
            byte prefix;
            if (data.length <= block) {
                digest = sha1.digest(data);
                prefix = 0x16;
            } else {
                MessageDigest all = MessageDigest.getInstance("SHA-1");
                for (int off = 0; off < data.length; off += block) {
                    sha1.reset();
                    sha1.update(data, off, Math.min(block, data.length - off));
                    all.update(sha1.digest());
                }
                digest = all.digest();
                prefix = (byte) 0x96;
            }
            byte[] out = new byte[digest.length + 1];
            out[0] = prefix;
            System.arraycopy(digest, 0, out, 1, digest.length);
            return b64(out);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] hmac(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(SK.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String b64(byte[] b) { return Base64.getUrlEncoder().encodeToString(b); }

    static Call.Reply error(int status, String message) {
        JSONObject e = new JSONObject();
        e.put("error", message);
        return withReqId(Call.json(status, e));
    }

    static Call.Reply withReqId(Call.Reply r) {
        return r.header("X-Reqid", UUID.randomUUID().toString().replace("-", "").substring(0, 16));
    }

    static String guessType(String key) {
        String k = key.toLowerCase();
        if (k.endsWith(".png")) return "image/png";
        if (k.endsWith(".gif")) return "image/gif";
        if (k.endsWith(".jpg") || k.endsWith(".jpeg")) return "image/jpeg";
        return "application/octet-stream";
    }

    // ---- multipart/form-data ----

    static final java.util.regex.Pattern NAME = java.util.regex.Pattern.compile("[;\\s]name=\"([^\"]*)\"");

    static final class Part {
        byte[] data;
        String type;
        String text() { return new String(data, StandardCharsets.UTF_8); }
    }

    /** The form's parts by name, or null when the body is not multipart/form-data. */
    static Map<String, Part> multipart(Call c) {
        String ct = c.headers.getFirst("Content-Type");
        if (ct == null || !ct.toLowerCase().startsWith("multipart/form-data")) return null;
        int bi = ct.indexOf("boundary=");
        if (bi < 0) return null;
        String boundary = ct.substring(bi + 9).split(";")[0].trim().replace("\"", "");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = c.body;
        Map<String, Part> parts = new HashMap<>();
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break; // closing delimiter
            start += 2; // CRLF after the delimiter
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, start);
            if (headEnd < 0 || next < 0) return null;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            Part part = new Part();
            int dataEnd = next - 2; // CRLF before the next delimiter
            part.data = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, dataEnd));
            String name = null;
            for (String line : head.split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    java.util.regex.Matcher m = NAME.matcher(line);
                    if (m.find()) name = m.group(1);
                } else if (lower.startsWith("content-type:")) {
                    part.type = line.substring(13).trim();
                }
            }
            if (name != null) parts.put(name, part);
            pos = next;
        }
        return parts;
    }

    static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }
}
