// Stand-in for the app's servers (not the real backend): the community rules of the base library's
// calls - the own profile, follows between users, credit (sign-in, shares), reports and the admins'
// actions (silencing users, removing content).
package stubserver;

import com.alibaba.fastjson.JSONObject;
import com.zx.datamodels.common.constants.MsgConstants;
import com.zx.datamodels.common.constants.ResponseCodeDef;
import com.zx.datamodels.common.request.IDRequest;
import com.zx.datamodels.common.request.IDsRequest;
import com.zx.datamodels.common.request.SearchRequest;
import com.zx.datamodels.common.request.TypeIDPagingRequest;
import com.zx.datamodels.common.request.TypeIDRequest;
import com.zx.datamodels.content.constants.ContentTypeDef;
import com.zx.datamodels.content.request.PostRequest;
import com.zx.datamodels.user.bean.BizUser;
import com.zx.datamodels.user.bean.entity.UserReport;
import com.zx.datamodels.user.request.UpdateUserInfoRequest;
import com.zx.datamodels.utils.UserUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Users' functions (User.userFunction, comma-joined): "1000" = may speak (taking it away silences,
 * as the app's OwnUtils.isSilent and MainActivity read it), "1001" = admin (UserUtils.isAdmin).
 * Server-only user fields: silenceType/silenceUntil (ms; none = for good), shareDate/shareCount
 * (rewarded shares today). Fans and following counts are counted from "userFollows" when a user is
 * shown (Accounts.bizUser), so each follow or unfollow changes them at once.
 */
public final class Social {
    static final String USERS = Accounts.USERS;
    static final String FOLLOWS = Accounts.FOLLOWS;
    static final String REPORTS = "userReports";
    static final String FEEDS = "feeds";
    static final String COMMENTS = "comments";

    static final String SPEAK = "1000";
    static final String ADMIN = "1001";

    /** follow/mine and follow/pull: type 1 = the user's fans, 2 = the users the user follows. */
    static final int FANS = 1, FOLLOWINGS = 2;

    static final int SIGN_IN_CREDIT = 5;
    static final int SHARE_CREDIT = 2;
    static final int REWARDED_SHARES_PER_DAY = 3;
    static final long WEEK_MS = 7L * 24 * 3600 * 1000;
    /** The app's limits (UpdateTextContentActivity), counted as StringUtils.cLength counts. */
    static final int SIGNATURE_LIMIT = 30, INTRODUCE_LIMIT = 200;

    /** Content types (ContentTypeDef) whose records live here: reported ones are checked to exist. */
    static final Map<Integer, String> CONTENT = new HashMap<>();
    /** Content an admin may remove. */
    static final Map<Integer, String> REMOVABLE = new HashMap<>();

    static {
        CONTENT.put(ContentTypeDef.USER, USERS);
        CONTENT.put(ContentTypeDef.FEED, FEEDS);
        CONTENT.put(ContentTypeDef.COMMENT, COMMENTS);
        REMOVABLE.put(ContentTypeDef.FEED, FEEDS);
        REMOVABLE.put(ContentTypeDef.COMMENT, COMMENTS);
    }

    private Social() {}

    // ---- the own profile ----

    /** account/update/profile (logged in): the fields sent (avatar, wallpaper, signature, intro, tags) are stored. */
    static Object updateProfile(Call c) {
        UpdateUserInfoRequest q = c.req();
        JSONObject u = Store.get(USERS, c.viewer);
        if (u == null) return Call.fail(ResponseCodeDef.USER_NOT_EXISTS, MsgConstants.MSG_USER_NOT_EXITS);
        if (q.getAvatarUrl() == null && q.getHomePic() == null && q.getSigiture() == null && q.getUserRemark() == null
                && q.getTags() == null) {
            return Call.fail(ResponseCodeDef.ARGUMENT_ILLEGAL, MsgConstants.MSG_PARAM_WRONG);
        }
        if (cLength(q.getSigiture()) > SIGNATURE_LIMIT) return Call.fail(ResponseCodeDef.ARGUMENT_ILLEGAL, "签名最多" + SIGNATURE_LIMIT + "个字");
        if (cLength(q.getUserRemark()) > INTRODUCE_LIMIT) return Call.fail(ResponseCodeDef.ARGUMENT_ILLEGAL, "简介最多" + INTRODUCE_LIMIT + "个字");
        if (!Accounts.isEmpty(q.getAvatarUrl())) u.put("avatar", q.getAvatarUrl());
        if (!Accounts.isEmpty(q.getHomePic())) u.put("homePic", q.getHomePic());
        if (q.getSigiture() != null) u.put("signiture", q.getSigiture());
        if (q.getUserRemark() != null) u.put("userRemark", q.getUserRemark());
        if (q.getTags() != null) u.put("tags", q.getTags()); // comma-joined, as EditTagActivity sends them
        u.put("updateDate", System.currentTimeMillis());
        return Call.ok();
    }

    /** account/tags: the tag names users may pick, in the dictionary's order. */
    static Object tags(Call c) {
        List<JSONObject> all = Store.all("tags");
        all.sort((a, b) -> Ops.compare(a.get("position"), b.get("position")));
        List<String> names = new ArrayList<>();
        for (JSONObject t : all) names.add(t.getString("tagName"));
        return Call.ok(names);
    }

    // ---- follows ----

    /** follow (logged in): idText = the user to follow; following again changes nothing. */
    static Object follow(Call c) {
        IDRequest q = c.req();
        Object problem = followProblem(c, q.getIdText());
        if (problem != null) return problem;
        addFollow(c.viewer, Long.parseLong(q.getIdText()));
        return Call.ok();
    }

    /** follow/all (logged in): ids = the users to follow, all of them or none. */
    static Object followAll(Call c) {
        IDsRequest q = c.req();
        List<String> ids = q.getIds() == null ? new ArrayList<>() : q.getIds();
        for (String id : ids) {
            Object problem = followProblem(c, id);
            if (problem != null) return problem;
        }
        for (String id : ids) addFollow(c.viewer, Long.parseLong(id));
        return Call.ok();
    }

    /** follow/defollow (logged in): idText = the user to stop following. */
    static Object unfollow(Call c) {
        IDRequest q = c.req();
        JSONObject whom = Store.get(USERS, q.getIdText());
        if (whom == null) return Call.fail(ResponseCodeDef.USER_NOT_EXISTS, MsgConstants.MSG_FOLLOW_USER_NOT_EXITS);
        long whomId = whom.getLongValue("userId");
        List<JSONObject> links = Store.where(FOLLOWS, f -> Store.same(f.get("userId"), c.viewer) && Store.same(f.get("followUserId"), whomId));
        if (links.isEmpty()) return Call.fail(ResponseCodeDef.REQUEST_CONTENT_NOT_EXIST, MsgConstants.MSG_FOLLOW_NOT_EXIST);
        for (JSONObject f : links) Store.remove(FOLLOWS, f.get(Store.idField(FOLLOWS)));
        return Call.ok();
    }

    /** follow/mine (logged in): type 1 = my fans, 2 = whom I follow; newest first, paged. */
    static Object mine(Call c) {
        TypeIDPagingRequest q = c.req();
        return followList(c, c.viewer, q.getType(), null);
    }

    /** follow/pull: the fans (1) or followings (2) of the user idText (default: the caller), searchKey in their names. */
    static Object pull(Call c) {
        SearchRequest q = c.req();
        String uid = Accounts.isEmpty(q.getIdText()) ? (c.viewer == null ? null : String.valueOf(c.viewer)) : q.getIdText();
        if (uid == null) return Call.fail(ResponseCodeDef.ARGUMENT_ILLEGAL, MsgConstants.MSG_PLEASE_USE_ID);
        JSONObject u = Store.get(USERS, uid);
        if (u == null) return Call.fail(ResponseCodeDef.USER_NOT_EXISTS, MsgConstants.MSG_USER_NOT_EXITS);
        return followList(c, u.getLongValue("userId"), q.getType(), q.getSearchKey());
    }

    /** account/recommended: everyone else who may speak, most credit first, paged, with the caller's follow flags. */
    static Object recommended(Call c) {
        List<JSONObject> users = Store.where(USERS, u -> !Store.same(u.get("userId"), c.viewer) && functions(u).contains(SPEAK));
        users.sort((a, b) -> Ops.compare(b.get("credit"), a.get("credit")));
        List<BizUser> out = new ArrayList<>();
        for (JSONObject u : users) out.add(Accounts.bizUser(u, c.viewer));
        return Ops.page(c, out, 20);
    }

    static Object followList(Call c, long uid, int type, String key) {
        if (type != FANS && type != FOLLOWINGS) return Call.fail(ResponseCodeDef.ARGUMENT_ILLEGAL, MsgConstants.MSG_PARAM_WRONG);
        String mine = type == FANS ? "followUserId" : "userId";
        String theirs = type == FANS ? "userId" : "followUserId";
        List<JSONObject> links = Store.where(FOLLOWS, f -> Store.same(f.get(mine), uid));
        links.sort((a, b) -> Ops.compare(b.get(Store.idField(FOLLOWS)), a.get(Store.idField(FOLLOWS))));
        String needle = key == null ? "" : key.trim().toLowerCase();
        List<BizUser> out = new ArrayList<>();
        for (JSONObject f : links) {
            JSONObject other = Store.get(USERS, f.get(theirs));
            if (other == null) continue;
            String name = other.getString("userName");
            if (!needle.isEmpty() && (name == null || !name.toLowerCase().contains(needle))) continue;
            out.add(Accounts.bizUser(other, c.viewer));
        }
        return Ops.page(c, out, 20);
    }

    /** Why the caller cannot follow this user (unknown, oneself), or null. */
    static Object followProblem(Call c, String id) {
        JSONObject whom = Store.get(USERS, id);
        if (whom == null) return Call.fail(ResponseCodeDef.USER_NOT_EXISTS, MsgConstants.MSG_FOLLOW_USER_NOT_EXITS);
        if (Store.same(whom.get("userId"), c.viewer)) return Call.fail(ResponseCodeDef.ARGUMENT_ILLEGAL, MsgConstants.MSG_FOLLOW_ERROR_CAN_NOT_FOLLOWYOUSELF);
        return null;
    }

    static void addFollow(long who, long whom) {
        if (Accounts.follows(who, whom)) return;
        JSONObject f = new JSONObject(true);
        f.put("userId", who);
        f.put("followUserId", whom);
        f.put("createDate", System.currentTimeMillis());
        Store.insert(FOLLOWS, f);
    }

    // ---- credit ----

    /** credit/sign_in (logged in): once a day, SIGN_IN_CREDIT more credit; answers the credit gained. */
    static Object signIn(Call c) {
        JSONObject u = Store.get(USERS, c.viewer);
        if (Accounts.today().equals(u.getString("signInDate"))) {
            return Call.fail(ResponseCodeDef.CONTENT_ALREADY_EXIST, "今天已经签到过了，明天再来吧");
        }
        u.put("signInDate", Accounts.today());
        addCredit(u, SIGN_IN_CREDIT);
        return Call.ok(SIGN_IN_CREDIT);
    }

    /** credit/share (logged in): SHARE_CREDIT for each of the first shares of the day, then 0; answers the credit gained. */
    static Object share(Call c) {
        JSONObject u = Store.get(USERS, c.viewer);
        if (!Accounts.today().equals(u.getString("shareDate"))) {
            u.put("shareDate", Accounts.today());
            u.put("shareCount", 0);
        }
        int done = u.getIntValue("shareCount");
        if (done >= REWARDED_SHARES_PER_DAY) return Call.ok(0);
        u.put("shareCount", done + 1);
        addCredit(u, SHARE_CREDIT);
        return Call.ok(SHARE_CREDIT);
    }

    /** More credit, and the grade it gives (UserUtils.getLevel). */
    static void addCredit(JSONObject u, int n) {
        int credit = u.getIntValue("credit") + n;
        u.put("credit", credit);
        u.put("grade", UserUtils.getLevel(credit));
    }

    // ---- reports ----

    /** report/create (logged in): objType/objId reported for reason type (0-4), once per user and content. */
    static Object report(Call c) {
        PostRequest q = c.req();
        if (Accounts.isEmpty(q.getObjId())) return Call.fail(ResponseCodeDef.ARGUMENT_ILLEGAL, MsgConstants.MSG_PARAM_WRONG);
        if (q.getType() < 0 || q.getType() > 4) return Call.fail(ResponseCodeDef.ARGUMENT_ILLEGAL, MsgConstants.MSG_PARAM_WRONG);
        String coll = CONTENT.get(q.getObjType());
        if (coll != null && Store.get(coll, q.getObjId()) == null) {
            return Call.fail(ResponseCodeDef.REQUEST_CONTENT_NOT_EXIST, MsgConstants.MSG_PULL_FEED_DETAIL_FAILED);
        }
        if (q.getObjType() == ContentTypeDef.USER && Store.same(q.getObjId(), c.viewer)) {
            return Call.fail(ResponseCodeDef.ARGUMENT_ILLEGAL, "不能举报自己");
        }
        boolean again = !Store.where(REPORTS, r -> Store.same(r.get("userId"), c.viewer)
                && Store.same(r.get("objType"), q.getObjType()) && Store.same(r.get("objId"), q.getObjId())).isEmpty();
        if (again) return Call.fail(ResponseCodeDef.CONTENT_ALREADY_EXIST, MsgConstants.MSG_ONLY_REPORT_ONCE);
        JSONObject r = new JSONObject(true);
        r.put("userId", c.viewer);
        r.put("objType", q.getObjType());
        r.put("objId", q.getObjId());
        r.put("type", q.getType());
        r.put("createDate", System.currentTimeMillis());
        return Call.ok(Ops.as(Store.insert(REPORTS, r), UserReport.class));
    }

    // ---- admins ----

    /** admin/content/remove (admins): type = ContentTypeDef of the content, idText = its id. */
    static Object removeContent(Call c) {
        Object denied = adminOnly(c);
        if (denied != null) return denied;
        TypeIDRequest q = c.req();
        String coll = REMOVABLE.get(q.getType());
        if (coll == null) return Call.fail(ResponseCodeDef.ARGUMENT_ILLEGAL, MsgConstants.MSG_PARAM_WRONG);
        JSONObject rec = Store.get(coll, q.getIdText());
        if (rec == null) return Call.fail(ResponseCodeDef.REQUEST_CONTENT_NOT_EXIST, MsgConstants.ERROR_DELETE_FAILED);
        if (coll.equals(FEEDS)) removeFeed(rec);
        else removeComment(rec);
        return Call.ok();
    }

    /** admin/user/silence (admins): idText = the user, type = CommonTypeDefUtils.silenceMap (0 for good, 1 seven days, 2/3 the same and their feeds removed). */
    static Object silence(Call c) {
        Object denied = adminOnly(c);
        if (denied != null) return denied;
        TypeIDRequest q = c.req();
        if (q.getType() < 0 || q.getType() > 3) return Call.fail(ResponseCodeDef.ARGUMENT_ILLEGAL, MsgConstants.MSG_PARAM_WRONG);
        JSONObject u = Store.get(USERS, q.getIdText());
        if (u == null) return Call.fail(ResponseCodeDef.USER_NOT_EXISTS, MsgConstants.MSG_USER_NOT_EXITS);
        if (Store.same(u.get("userId"), c.viewer) || functions(u).contains(ADMIN)) {
            return Call.fail(ResponseCodeDef.USER_NOT_PERMITTED, MsgConstants.MSG_OPERATION_NOT_ALLOWED);
        }
        List<String> fs = functions(u);
        fs.remove(SPEAK);
        setFunctions(u, fs);
        u.put("silenceType", q.getType());
        if (q.getType() % 2 == 1) u.put("silenceUntil", System.currentTimeMillis() + WEEK_MS);
        else u.remove("silenceUntil");
        if (q.getType() >= 2) {
            for (JSONObject f : Store.where(FEEDS, f -> Store.same(f.get("userId"), u.get("userId")))) removeFeed(f);
        }
        return Call.ok();
    }

    /** admin/user/un_silence (admins): idText = the user, who may speak again. */
    static Object unsilence(Call c) {
        Object denied = adminOnly(c);
        if (denied != null) return denied;
        IDRequest q = c.req();
        JSONObject u = Store.get(USERS, q.getIdText());
        if (u == null) return Call.fail(ResponseCodeDef.USER_NOT_EXISTS, MsgConstants.MSG_USER_NOT_EXITS);
        letSpeak(u);
        return Call.ok();
    }

    /** A seven-day silence that has run out is lifted (called whenever a user is shown). */
    static void liftExpiredSilence(JSONObject u) {
        Long until = u.getLong("silenceUntil");
        if (until != null && until <= System.currentTimeMillis()) letSpeak(u);
    }

    static void letSpeak(JSONObject u) {
        List<String> fs = functions(u);
        if (!fs.contains(SPEAK)) fs.add(0, SPEAK);
        setFunctions(u, fs);
        u.remove("silenceType");
        u.remove("silenceUntil");
    }

    static Object adminOnly(Call c) {
        JSONObject me = Store.get(USERS, c.viewer);
        if (me == null || !functions(me).contains(ADMIN)) {
            return Call.fail(ResponseCodeDef.USER_NOT_PERMITTED, MsgConstants.MSG_OPERATION_NOT_ALLOWED);
        }
        return null;
    }

    /** A feed goes with its comments. */
    static void removeFeed(JSONObject feed) {
        Object id = feed.get(Store.idField(FEEDS));
        for (JSONObject cm : Store.where(COMMENTS, cm -> Store.same(cm.get("objType"), ContentTypeDef.FEED) && Store.same(cm.get("objId"), id))) {
            Store.remove(COMMENTS, cm.get(Store.idField(COMMENTS)));
        }
        Store.remove(FEEDS, id);
    }

    /** A comment on a feed counts off that feed's commentNum. */
    static void removeComment(JSONObject cm) {
        Store.remove(COMMENTS, cm.get(Store.idField(COMMENTS)));
        if (Store.same(cm.get("objType"), ContentTypeDef.FEED)) {
            JSONObject feed = Store.get(FEEDS, cm.get("objId"));
            if (feed != null) feed.put("commentNum", Math.max(0, feed.getIntValue("commentNum") - 1));
        }
    }

    // ---- helpers ----

    /** The user's functions, trimmed, as UserUtils.containFunction splits them. */
    static List<String> functions(JSONObject u) {
        List<String> out = new ArrayList<>();
        String s = u.getString("userFunction");
        if (s == null) return out;
        for (String f : s.split(",")) if (!f.trim().isEmpty()) out.add(f.trim());
        return out;
    }

    static void setFunctions(JSONObject u, List<String> fs) {
        u.put("userFunction", String.join(",", fs));
    }

    /** StringUtils.cLength: ASCII counts half a character. */
    static float cLength(String s) {
        if (s == null) return 0;
        float n = 0;
        for (int i = 0; i < s.length(); i++) n += s.charAt(i) < 128 ? 0.5f : 1f;
        return n;
    }
}
