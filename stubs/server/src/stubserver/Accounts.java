// Stand-in for the app's servers (not the real backend): accounts - logins checked against the stored
// users, session tokens, SMS captcha codes (printed to the console instead of sent), registration.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zx.datamodels.common.constants.MsgConstants;
import com.zx.datamodels.common.constants.ResponseCodeDef;
import com.zx.datamodels.common.request.IDRequest;
import com.zx.datamodels.common.request.TypeIDRequest;
import com.zx.datamodels.user.bean.BizUser;
import com.zx.datamodels.user.bean.LoginResult;
import com.zx.datamodels.user.bean.entity.User;
import com.zx.datamodels.user.constants.VCodeTypeDef;
import com.zx.datamodels.user.request.PhoneLoginRequest;
import com.zx.datamodels.user.request.RegisterRequest;
import com.zx.datamodels.user.request.ResetPasswordRequest;
import com.zx.datamodels.user.request.ThirdPartyLoginRequest;
import com.zx.datamodels.user.request.VCodeCheckRequest;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Users live in the "users" collection: the User fields the app shows, plus server-only ones -
 * password, userBh/identifier (the old app's 玖州号 login), thirdParty ["type:openId"], sex,
 * signInDate (yyyy-MM-dd of the last credit sign-in), exchangeFollows/marketFollows (comma-joined ids),
 * and Social's silence and share fields. Follows between users are the "userFollows" collection
 * ({userId, followUserId}); Social holds the follow, credit, report and admin rules.
 */
public final class Accounts {
    static final String USERS = "users";
    static final String FOLLOWS = "userFollows";
    /** How long an SMS code stays good. */
    static final long CODE_TTL_MS = 10 * 60 * 1000L;
    static final Pattern PHONE = Pattern.compile("1\\d{10}");
    static final Pattern BAD_NAME_CHARS = Pattern.compile("[\\s@#￥$*&^~`]");

    private static final SecureRandom RANDOM = new SecureRandom();
    /** session token -> user id */
    private static final Map<String, Long> sessions = new HashMap<>();
    /** "phone#type" -> code sent */
    private static final Map<String, Code> codes = new HashMap<>();
    /** phone -> last code sent, whatever its type */
    private static final Map<String, String> lastCodes = new HashMap<>();

    static final class Code {
        final String code;
        final long sentAt;
        Code(String code, long sentAt) { this.code = code; this.sentAt = sentAt; }
    }

    private Accounts() {}

    /** The last SMS code sent to this phone (any type), or null; tests use StubServer.lastSmsCode. */
    static String lastSmsCode(String phone) {
        synchronized (Store.LOCK) {
            return lastCodes.get(phone);
        }
    }

    static void reset() {
        sessions.clear();
        codes.clear();
        lastCodes.clear();
    }

    /** The caller: the user of the sent token, when it matches the sent userId (if any). */
    static Long viewer(JSONObject form) {
        Long uid = sessions.get(form.getString("token"));
        if (uid == null) return null;
        String sentUserId = form.getString("userId");
        if (sentUserId != null && !sentUserId.equals("0") && !Store.same(uid, sentUserId)) return null;
        return uid;
    }

    // ---- what the app's start calls ----

    /** account/user_info: IDRequest(idText = user id) -> BizUser; one's own needs a valid token. */
    static Object userInfo(Call c) {
        IDRequest q = c.req();
        String id = q.getIdText();
        if (id == null || id.isEmpty()) {
            if (c.viewer == null) return Call.fail(ResponseCodeDef.ARGUMENT_ILLEGAL, MsgConstants.MSG_PLEASE_USE_ID);
            id = String.valueOf(c.viewer);
        }
        JSONObject u = Store.get(USERS, id);
        if (u == null) return Call.fail(ResponseCodeDef.USER_NOT_EXISTS, MsgConstants.MSG_USER_NOT_EXITS);
        boolean self = Store.same(u.get("userId"), c.form.getString("userId"));
        if (self && !Store.same(c.viewer, u.get("userId"))) {
            return Call.fail(ResponseCodeDef.NOT_LOGIN, MsgConstants.MSG_PLEASE_LOGIN);
        }
        return Call.ok(bizUser(u, c.viewer));
    }

    /** login/user_bh: the old app's 玖州号 (phone field) and identifier (pwd field) -> LoginResult. */
    static Object loginByUserBh(Call c) {
        PhoneLoginRequest q = c.req();
        JSONObject u = Store.find(USERS, "userBh", q.getPhone());
        if (u == null) return Call.fail(ResponseCodeDef.USER_NOT_EXISTS, MsgConstants.ERROR_USER_NOT_EXITS);
        if (q.getPwd() == null || !q.getPwd().equals(u.getString("identifier"))) {
            return Call.fail(ResponseCodeDef.ERROR, MsgConstants.MSG_AUTH_FAILED);
        }
        return Call.ok(login(u));
    }

    // ---- login ----

    /** login/phone: phone (or 玖州号) + password -> LoginResult. */
    static Object loginByPhone(Call c) {
        PhoneLoginRequest q = c.req();
        if (isEmpty(q.getPhone()) || isEmpty(q.getPwd())) return Call.fail(ResponseCodeDef.ARGUMENT_ILLEGAL, MsgConstants.MSG_PARAM_WRONG);
        JSONObject u = Store.find(USERS, "mobilephone", q.getPhone());
        if (u == null) u = Store.find(USERS, "userBh", q.getPhone());
        if (u == null) return Call.fail(ResponseCodeDef.USER_NOT_EXISTS, MsgConstants.ERROR_USER_NOT_EXITS);
        if (!q.getPwd().equals(u.getString("password"))) return Call.fail(ResponseCodeDef.ERROR, MsgConstants.ERROR_PWD_ERROR);
        return Call.ok(login(u));
    }

    /** login/third_party: a known QQ/WeChat/Sina account -> LoginResult; unknown -> USER_NOT_EXISTS (10). */
    static Object loginThirdParty(Call c) {
        ThirdPartyLoginRequest q = c.req();
        if (isEmpty(q.getOpenId()) || isEmpty(q.getAcToken())) return Call.fail(ResponseCodeDef.ARGUMENT_ILLEGAL, MsgConstants.MSG_AUTH_FAILED);
        JSONObject u = byThirdParty(q.getThirdPartyType(), q.getOpenId());
        if (u == null) return Call.fail(ResponseCodeDef.USER_NOT_EXISTS, MsgConstants.ERROR_USER_NOT_EXITS);
        return Call.ok(login(u));
    }

    static Object logout(Call c) {
        String token = c.form.getString("token");
        if (token != null) sessions.remove(token);
        return Call.ok();
    }

    // ---- registration ----

    /** register/check/phone: success when the phone has no account; USER_ALREADY_EXIST (11) when it has. */
    static Object checkPhone(Call c) {
        IDRequest q = c.req();
        if (!isPhone(q.getIdText())) return Call.fail(ResponseCodeDef.ARGUMENT_ILLEGAL, "请输入正确的手机号码");
        if (Store.find(USERS, "mobilephone", q.getIdText()) != null) {
            return Call.fail(ResponseCodeDef.USER_ALREADY_EXIST, MsgConstants.MSG_PHONE_EXIST);
        }
        return Call.ok();
    }

    /** verification/send: TypeIDRequest(idText = phone, type = VCodeTypeDef); the SMS goes to the console. */
    static Object sendCode(Call c) {
        TypeIDRequest q = c.req();
        String phone = q.getIdText();
        if (!isPhone(phone)) return Call.fail(ResponseCodeDef.ARGUMENT_ILLEGAL, "请输入正确的手机号码");
        boolean registered = Store.find(USERS, "mobilephone", phone) != null;
        if ((q.getType() == VCodeTypeDef.REGISTER || q.getType() == VCodeTypeDef.BIND_PHONE) && registered) {
            return Call.fail(ResponseCodeDef.USER_ALREADY_EXIST, MsgConstants.MSG_PHONE_EXIST);
        }
        if (q.getType() == VCodeTypeDef.RESET_PASSWORD && !registered) {
            return Call.fail(ResponseCodeDef.USER_NOT_EXISTS, MsgConstants.ERROR_PHONE_NOT_EXITS);
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        codes.put(phone + "#" + q.getType(), new Code(code, System.currentTimeMillis()));
        lastCodes.put(phone, code);
        System.out.println("[SMS] to " + phone + ": " + code);
        return Call.ok();
    }

    /** register/check/vcode: the code sent to idText for type; it stays good for the registration itself. */
    static Object checkCode(Call c) {
        VCodeCheckRequest q = c.req();
        String wrong = codeProblem(q.getIdText(), q.getType(), q.getVCode());
        return wrong == null ? Call.ok() : Call.fail(ResponseCodeDef.VERIFY_CODE_WRONG, wrong);
    }

    /** register/phone: phone + code + password of the first step, then the profile -> LoginResult. */
    static Object registerPhone(Call c) {
        RegisterRequest q = c.req();
        String phone = q.getIdText();
        if (!isPhone(phone)) return Call.fail(ResponseCodeDef.ARGUMENT_ILLEGAL, "请输入正确的手机号码");
        if (Store.find(USERS, "mobilephone", phone) != null) return Call.fail(ResponseCodeDef.USER_ALREADY_EXIST, MsgConstants.ERROR_USER_EXITS);
        String wrong = codeProblem(phone, VCodeTypeDef.REGISTER, q.getVCode());
        if (wrong != null) return Call.fail(ResponseCodeDef.VERIFY_CODE_WRONG, wrong);
        if (isEmpty(q.getPassword())) return Call.fail(ResponseCodeDef.ARGUMENT_ILLEGAL, MsgConstants.MSG_PARAM_WRONG);
        String nameProblem = nameProblem(q.getUserName(), null);
        if (nameProblem != null) return Call.fail(nameCode(nameProblem), nameProblem);
        codes.remove(phone + "#" + VCodeTypeDef.REGISTER);
        JSONObject u = newUser(q.getUserName(), q.getAvatarUrl(), q.getSex(), q.getExchangesSeq());
        u.put("mobilephone", phone);
        u.put("password", q.getPassword());
        Store.insert(USERS, u);
        return Call.ok(login(u));
    }

    /** register/third_party: the third-party account with the filled-in profile -> LoginResult. */
    static Object registerThirdParty(Call c) {
        ThirdPartyLoginRequest q = c.req();
        if (isEmpty(q.getOpenId()) || isEmpty(q.getAcToken())) return Call.fail(ResponseCodeDef.ARGUMENT_ILLEGAL, MsgConstants.MSG_AUTH_FAILED);
        if (byThirdParty(q.getThirdPartyType(), q.getOpenId()) != null) {
            return Call.fail(ResponseCodeDef.USER_ALREADY_EXIST, "该账号已经注册，请直接登录");
        }
        String nameProblem = nameProblem(q.getUserName(), null);
        if (nameProblem != null) return Call.fail(nameCode(nameProblem), nameProblem);
        JSONObject u = newUser(q.getUserName(), q.getAvatarUrl(), q.getSex(), q.getExchangesSeq());
        JSONArray tp = new JSONArray();
        tp.add(q.getThirdPartyType() + ":" + q.getOpenId());
        u.put("thirdParty", tp);
        Store.insert(USERS, u);
        return Call.ok(login(u));
    }

    /** account/check/username: IDRequest(idText = name); taken by another user -> CONTENT_ALREADY_EXIST. */
    static Object checkUserName(Call c) {
        IDRequest q = c.req();
        String problem = nameProblem(q.getIdText(), c.viewer);
        return problem == null ? Call.ok() : Call.fail(nameCode(problem), problem);
    }

    // ---- password and phone ----

    /** account/reset/password: phone + code (type 1) + new password -> LoginResult. */
    static Object resetPassword(Call c) {
        ResetPasswordRequest q = c.req();
        JSONObject u = Store.find(USERS, "mobilephone", q.getIdText());
        if (u == null) return Call.fail(ResponseCodeDef.USER_NOT_EXISTS, MsgConstants.ERROR_PHONE_NOT_EXITS);
        String wrong = codeProblem(q.getIdText(), VCodeTypeDef.RESET_PASSWORD, q.getVCode());
        if (wrong != null) return Call.fail(ResponseCodeDef.VERIFY_CODE_WRONG, wrong);
        if (isEmpty(q.getPassword())) return Call.fail(ResponseCodeDef.ARGUMENT_ILLEGAL, MsgConstants.MSG_PARAM_WRONG);
        codes.remove(q.getIdText() + "#" + VCodeTypeDef.RESET_PASSWORD);
        u.put("password", q.getPassword());
        return Call.ok(login(u));
    }

    /** account/bind/phone (logged in): phone + code (type 2) + password become the caller's login. */
    static Object bindPhone(Call c) {
        ResetPasswordRequest q = c.req();
        if (!isPhone(q.getIdText())) return Call.fail(ResponseCodeDef.ARGUMENT_ILLEGAL, "请输入正确的手机号码");
        if (Store.find(USERS, "mobilephone", q.getIdText()) != null) return Call.fail(ResponseCodeDef.USER_ALREADY_EXIST, MsgConstants.MSG_PHONE_EXIST);
        String wrong = codeProblem(q.getIdText(), VCodeTypeDef.BIND_PHONE, q.getVCode());
        if (wrong != null) return Call.fail(ResponseCodeDef.VERIFY_CODE_WRONG, wrong);
        if (isEmpty(q.getPassword())) return Call.fail(ResponseCodeDef.ARGUMENT_ILLEGAL, MsgConstants.MSG_PARAM_WRONG);
        codes.remove(q.getIdText() + "#" + VCodeTypeDef.BIND_PHONE);
        JSONObject u = Store.get(USERS, c.viewer);
        u.put("mobilephone", q.getIdText());
        u.put("password", q.getPassword());
        return Call.ok();
    }

    // ---- helpers ----

    /** A new session for the user: LoginResult with the token and the user as seen by itself. */
    static LoginResult login(JSONObject u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, u.getLong("userId"));
        LoginResult r = new LoginResult();
        r.setToken(token);
        r.setBizUser(bizUser(u, u.getLong("userId")));
        return r;
    }

    /** The stored user as the viewer sees it: own phone and follows only for oneself. */
    static BizUser bizUser(JSONObject u, Long viewer) {
        long id = u.getLongValue("userId");
        boolean self = viewer != null && viewer == id;
        Social.liftExpiredSilence(u);
        User user = Ops.as(u, User.class);
        user.setFansnum(Store.where(FOLLOWS, f -> Store.same(f.get("followUserId"), id)).size());
        user.setUserfollownum(Store.where(FOLLOWS, f -> Store.same(f.get("userId"), id)).size());
        if (!self) {
            user.setMobilephone(null);
            user.setRongtoken(null);
        }
        BizUser b = new BizUser();
        b.setUser(user);
        if (viewer != null && !self) {
            b.setIfollowed(follows(viewer, id));
            b.setFollowMe(follows(id, viewer));
        }
        if (self) {
            b.setSignInable(!today().equals(u.getString("signInDate")));
            b.setExchangeFollows(u.getString("exchangeFollows"));
            b.setMarketFollows(u.getString("marketFollows"));
        }
        return b;
    }

    static boolean follows(long who, long whom) {
        return !Store.where(FOLLOWS, f -> Store.same(f.get("userId"), who) && Store.same(f.get("followUserId"), whom)).isEmpty();
    }

    /** A user record with the profile filled in at sign-up; marketIds are the markets picked ("3,7,12"). */
    static JSONObject newUser(String name, String avatar, String sex, String marketIds) {
        JSONObject u = new JSONObject(true);
        u.put("userName", name);
        u.put("avatar", avatar);
        u.put("sex", sex == null ? "U" : sex);
        u.put("level", 0);
        u.put("grade", 1);
        u.put("credit", 0);
        u.put("stockfollownum", 0);
        u.put("notenum", 0);
        u.put("userFunction", Social.SPEAK); // may speak (see Social)
        u.put("rongtoken", "rong-" + UUID.randomUUID().toString().replace("-", ""));
        u.put("hsMct", false);
        u.put("buyerMct", false);
        u.put("oaMert", false);
        u.put("createDate", System.currentTimeMillis());
        Set<String> markets = new LinkedHashSet<>();
        Set<String> exchanges = new LinkedHashSet<>();
        if (marketIds != null) {
            for (String m : marketIds.split(",")) {
                JSONObject market = Store.get("markets", m.trim());
                if (market == null) continue;
                markets.add(market.getString("marketId"));
                exchanges.add(market.getString("exchangeId"));
            }
        }
        u.put("marketFollows", String.join(",", markets));
        u.put("exchangeFollows", String.join(",", exchanges));
        return u;
    }

    static JSONObject byThirdParty(int type, String openId) {
        String account = type + ":" + openId;
        for (JSONObject u : Store.all(USERS)) {
            JSONArray tp = u.getJSONArray("thirdParty");
            if (tp != null && tp.contains(account)) return u;
        }
        return null;
    }

    /** Why the code is not good for phone and type (expired, never sent, wrong), or null when it is. */
    static String codeProblem(String phone, int type, String vcode) {
        Code sent = codes.get(phone + "#" + type);
        if (sent == null || System.currentTimeMillis() - sent.sentAt > CODE_TTL_MS) return MsgConstants.MSG_PLEASE_VERIFY_FIRST;
        if (!sent.code.equals(vcode)) return MsgConstants.MSG_VERIFY_CODE_WRONG;
        return null;
    }

    /** A code that did its work is good no more. */
    static void forgetCode(String phone, int type) {
        codes.remove(phone + "#" + type);
    }

    /** Why the user name cannot be had (empty, bad characters, taken by someone else), or null. */
    static String nameProblem(String name, Long viewer) {
        if (name == null || name.trim().isEmpty()) return MsgConstants.MSG_USER_NAME_EMPTY;
        if (BAD_NAME_CHARS.matcher(name).find()) return MsgConstants.MSG_USER_NAME_ILLEGAL;
        JSONObject owner = Store.find(USERS, "userName", name);
        if (owner != null && !Store.same(owner.get("userId"), viewer)) return MsgConstants.MSG_USER_NAME_DUPLICATION;
        return null;
    }

    static int nameCode(String problem) {
        return MsgConstants.MSG_USER_NAME_DUPLICATION.equals(problem) ? ResponseCodeDef.CONTENT_ALREADY_EXIST : ResponseCodeDef.ARGUMENT_ILLEGAL;
    }

    static boolean isPhone(String s) { return s != null && PHONE.matcher(s).matches(); }

    static boolean isEmpty(String s) { return s == null || s.isEmpty(); }

    static String today() { return new SimpleDateFormat("yyyy-MM-dd").format(new Date()); }
}
