// Stand-in for the app's servers (not the real backend): the community of the youbiquan app - trends
// (feeds), comments and likes, topics, the circles (groups) and their members, and search
// (YbqApiClient, IMApiClient, SearchApiClient).
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zx.datamodels.common.constants.MsgConstants;
import com.zx.datamodels.common.constants.ResponseCodeDef;
import com.zx.datamodels.common.entity.ObjWithOrder;
import com.zx.datamodels.common.query.ZxSearchResultWithOrder;
import com.zx.datamodels.common.request.IDPagingRequest;
import com.zx.datamodels.common.request.IDRequest;
import com.zx.datamodels.common.request.SearchRequest;
import com.zx.datamodels.common.request.TypeIDPagingRequest;
import com.zx.datamodels.common.request.TypeIDRequest;
import com.zx.datamodels.common.request.TypePagingRequest;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.content.bean.BizComment;
import com.zx.datamodels.content.bean.BizFeed;
import com.zx.datamodels.content.bean.BizTopic;
import com.zx.datamodels.content.bean.FeedResource;
import com.zx.datamodels.content.bean.entity.Comment;
import com.zx.datamodels.content.bean.entity.Feed;
import com.zx.datamodels.content.bean.entity.Topic;
import com.zx.datamodels.content.constants.ContentTypeDef;
import com.zx.datamodels.content.request.CreateTopicRequest;
import com.zx.datamodels.content.request.PostRequest;
import com.zx.datamodels.user.bean.BizUser;
import com.zx.datamodels.user.bean.BizUserGroup;
import com.zx.datamodels.user.bean.entity.Groupuser;
import com.zx.datamodels.user.bean.entity.User;
import com.zx.datamodels.user.bean.entity.Usergroup;
import com.zx.datamodels.user.request.CreateGroupRequest;
import com.zx.datamodels.user.request.MemberRequest;
import com.zx.datamodels.user.request.UpdateGroupRequest;
import com.zx.datamodels.utils.DateUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Collections (seed dates may be given as hoursAgo {field: hours before now}, settled when first read):
 * <ul>
 * <li>feeds {feedId, userId, objType (99 = a trend; a comment posted with feedNeeded leaves a feed of
 * the commented kind: 991 for a trend, 1 stock "market-code", 2 notice, 4 blog, 140 baike), objId,
 * feedTitle (what it quotes), feedcontent, images (comma-joined URLs), resourceList [FeedResource:
 * objType 40 @user, 1 $stock$, or a topic's type (70/100/110/120) with the topic id for #topic#],
 * commentId (the comment it stands for; gone with it), dateline}; commentNum and praiseNum are
 * recounted from comments and likes whenever a feed is shown.</li>
 * <li>comments {commentId, objType, objId, userId, postContent, images, resourceList, feedId (its
 * feed), postDate}; likes {likeId, userId, objType (99 feed / 991 comment), objId}.</li>
 * <li>topics {topicId, topicType, topicContent, topicDesc, topicAvatar, userId (creator), authorName,
 * createDate}; a trend belongs to the topics its resources name. topicBoards {topicType, topicContent,
 * topicDesc, topicAvatar, authorName}: the boards 70 包托管, 100 现货, 110 问答, 120 话题, shown as a
 * topic when a topic page opens by type.</li>
 * <li>groups {usergroupid, groupname, introduce, portraituri, creatorid, maxnumber, number (kept as
 * the member count), createDate, kicked {userId: ms}}; groupMembers {memberId, usergroupid, userId,
 * joinDate} (the creator is a member).</li>
 * </ul>
 * Who may post: users with the speak function (Social.SPEAK); silenced users get
 * MSG_USER_POST_NOT_ALLOWED. Admins remove feeds and comments through Social (admin/content/remove).
 */
public final class Community {
    static final String USERS = Accounts.USERS;
    static final String FOLLOWS = Accounts.FOLLOWS;
    static final String FEEDS = Social.FEEDS;
    static final String COMMENTS = Social.COMMENTS;
    static final String LIKES = "likes";
    static final String TOPICS = "topics";
    static final String BOARDS = "topicBoards";
    static final String GROUPS = "groups";
    static final String MEMBERS = "groupMembers";
    static final String[] COLLECTIONS = {FEEDS, COMMENTS, LIKES, TOPICS, GROUPS, MEMBERS};

    static final int FEED = ContentTypeDef.FEED;
    static final int COMMENT = ContentTypeDef.COMMENT;
    static final int STOCK = ContentTypeDef.STOCK;
    /** The topic types (boards): 包托管, 现货, 问答, 话题. */
    static final List<Integer> TOPIC_TYPES = Arrays.asList(70, 100, 110, 120);
    /** The topic types users may create (OwnUtils.isCanCreateTopic). */
    static final List<Integer> CREATABLE_TOPICS = Arrays.asList(110, 120);

    static final long HOUR_MS = 3600 * 1000L;
    static final long DAY_MS = 24 * HOUR_MS;
    static final int PAGE = 20;
    static final int MAX_FEED_IMAGES = 9, MAX_COMMENT_IMAGES = 1;
    static final int HOT_TOPICS = 8;
    /** Hot topics count the trends of this many days. */
    static final int HOT_DAYS = 30;
    static final int TOPIC_NAME_LIMIT = 20, GROUP_NAME_LIMIT = 20, GROUP_INTRO_LIMIT = 200;
    static final int MAX_MEMBERS = 200;
    /** A member removed by the holder may not join again for this long. */
    static final long REJOIN_BAN_MS = 48 * HOUR_MS;
    /** Hits of each kind that the global search shows. */
    static final int GLOBAL_HITS = 3;

    private Community() {}

    // ---- dates ----

    static long now() { return System.currentTimeMillis(); }

    /** The handler, after the seeded hoursAgo dates are settled. */
    static Routes.Handler settled(Routes.Handler h) {
        return c -> {
            settle();
            return h.handle(c);
        };
    }

    static void settle() {
        for (String coll : COLLECTIONS) {
            for (JSONObject r : Store.all(coll)) {
                JSONObject ago = r.getJSONObject("hoursAgo");
                if (ago == null) continue;
                r.remove("hoursAgo");
                for (String k : ago.keySet()) r.put(k, now() - Math.round(ago.getDoubleValue(k) * HOUR_MS));
            }
        }
    }

    static String friendly(Long ms) { return ms == null ? null : DateUtil.friendlyFormat(new Date(ms)); }

    // ---- small helpers ----

    static boolean empty(String s) { return s == null || s.trim().isEmpty(); }

    static boolean contains(String text, String key) {
        return text != null && text.toLowerCase().contains(key.toLowerCase());
    }

    static DataResponse<Object> fail(int code, String msg) { return Call.fail(code, msg); }

    static DataResponse<Object> missing() { return fail(ResponseCodeDef.REQUEST_CONTENT_NOT_EXIST, MsgConstants.MSG_PULL_FEED_DETAIL_FAILED); }

    static DataResponse<Object> denied() { return fail(ResponseCodeDef.USER_NOT_PERMITTED, MsgConstants.MSG_OPERATION_NOT_ALLOWED); }

    static DataResponse<Object> badParam() { return fail(ResponseCodeDef.ARGUMENT_ILLEGAL, MsgConstants.MSG_PARAM_WRONG); }

    static User user(Object uid, Long viewer) {
        JSONObject u = Store.get(USERS, uid);
        return u == null ? null : Accounts.bizUser(u, viewer).getUser();
    }

    /** Why the caller may not post (silenced), or null. */
    static Object speakProblem(Call c) {
        JSONObject me = Store.get(USERS, c.viewer);
        if (me == null) return fail(ResponseCodeDef.USER_NOT_EXISTS, MsgConstants.MSG_USER_NOT_EXITS);
        Social.liftExpiredSilence(me);
        if (!Social.functions(me).contains(Social.SPEAK)) return fail(ResponseCodeDef.USER_NOT_PERMITTED, MsgConstants.MSG_USER_POST_NOT_ALLOWED);
        return null;
    }

    /** The comma-joined picture URLs, trimmed, without empty ones. */
    static List<String> images(String text) {
        List<String> out = new ArrayList<>();
        if (text != null) for (String s : text.split(",")) if (!s.trim().isEmpty()) out.add(s.trim());
        return out;
    }

    /** The resources sent, as stored (FeedResource fields). */
    static JSONArray resources(List<FeedResource> sent) {
        JSONArray out = new JSONArray();
        if (sent != null) {
            for (FeedResource r : sent) {
                if (r == null || r.getObjType() == null) continue;
                out.add(JSON.toJSON(r));
            }
        }
        return out;
    }

    static List<FeedResource> resourcesOf(JSONObject rec) {
        JSONArray a = rec.getJSONArray("resourceList");
        return a == null ? new ArrayList<>() : a.toJavaList(FeedResource.class);
    }

    /** The page of items the request asks for, in the shape of Ops.page. */
    @SuppressWarnings("unchecked")
    static <T> DataResponse<List<T>> page(Call c, List<T> items) {
        return (DataResponse<List<T>>) (DataResponse<?>) Ops.page(c, items, PAGE);
    }

    // ---- likes ----

    static List<JSONObject> likes(int objType, Object objId) {
        return Store.where(LIKES, l -> Store.same(l.get("objType"), objType) && Store.same(l.get("objId"), objId));
    }

    static boolean liked(Long viewer, int objType, Object objId) {
        if (viewer == null) return false;
        for (JSONObject l : likes(objType, objId)) if (Store.same(l.get("userId"), viewer)) return true;
        return false;
    }

    static Object like(Call c, int objType, Object objId) {
        if (liked(c.viewer, objType, objId)) return fail(ResponseCodeDef.CONTENT_ALREADY_EXIST, MsgConstants.MSG_PRAISE_ALREADY);
        JSONObject l = new JSONObject(true);
        l.put("userId", c.viewer);
        l.put("objType", objType);
        l.put("objId", String.valueOf(objId));
        l.put("createDate", now());
        Store.insert(LIKES, l);
        return Call.ok();
    }

    static Object unlike(Call c, int objType, Object objId) {
        boolean any = false;
        for (JSONObject l : likes(objType, objId)) {
            if (Store.same(l.get("userId"), c.viewer)) {
                Store.remove(LIKES, l.get(Store.idField(LIKES)));
                any = true;
            }
        }
        return any ? Call.ok() : fail(ResponseCodeDef.REQUEST_CONTENT_NOT_EXIST, MsgConstants.MSG_DEPRAISE_ALREADY);
    }

    static void dropLikes(int objType, Object objId) {
        for (JSONObject l : likes(objType, objId)) Store.remove(LIKES, l.get(Store.idField(LIKES)));
    }

    // ---- feeds ----

    /** A feed standing for a comment goes with that comment. */
    static boolean alive(JSONObject f) {
        Object cid = f.get("commentId");
        return cid == null || Store.get(COMMENTS, cid) != null;
    }

    static JSONObject feed(Object id) {
        JSONObject f = Store.get(FEEDS, id);
        return f != null && alive(f) ? f : null;
    }

    static List<JSONObject> feeds(Predicate<JSONObject> p) {
        return Store.where(FEEDS, f -> alive(f) && p.test(f));
    }

    static List<JSONObject> commentsOn(int objType, Object objId) {
        return Store.where(COMMENTS, cm -> Store.same(cm.get("objType"), objType) && Store.same(cm.get("objId"), objId));
    }

    /** The feed's counts, from its comments and likes. */
    static void count(JSONObject f) {
        Object id = f.get("feedId");
        f.put("commentNum", commentsOn(FEED, id).size());
        f.put("praiseNum", likes(FEED, id).size());
    }

    static final Comparator<JSONObject> NEWEST = (a, b) -> {
        int d = Ops.compare(b.get("dateline"), a.get("dateline"));
        return d != 0 ? d : Ops.compare(b.get("feedId"), a.get("feedId"));
    };

    /** Most liked and commented first (a comment weighs two likes), then newest; the feeds' counts must be fresh. */
    static final Comparator<JSONObject> HOT = (a, b) -> {
        int d = Integer.compare(score(b), score(a));
        return d != 0 ? d : NEWEST.compare(a, b);
    };

    static int score(JSONObject f) { return f.getIntValue("praiseNum") + 2 * f.getIntValue("commentNum"); }

    /** True when one of the feed's resources is the topic (type and id), or any topic of the type when id is null. */
    static boolean tagged(JSONObject f, int topicType, Object topicId) {
        for (FeedResource r : resourcesOf(f)) {
            if (r.getObjType() != null && r.getObjType() == topicType && (topicId == null || Store.same(r.getObjId(), topicId))) return true;
        }
        return false;
    }

    static BizFeed bizFeed(JSONObject f, Long viewer, String key) {
        count(f);
        Feed feed = Ops.as(f, Feed.class);
        feed.setUser(user(f.get("userId"), viewer));
        if (!empty(key)) feed.addHightLightWord("feedcontent", key.trim());
        BizFeed b = new BizFeed();
        b.setFeed(feed);
        b.setLiked(liked(viewer, FEED, f.get("feedId")));
        return b;
    }

    static List<BizFeed> bizFeeds(List<JSONObject> recs, Long viewer, String key) {
        List<BizFeed> out = new ArrayList<>();
        for (JSONObject f : recs) out.add(bizFeed(f, viewer, key));
        return out;
    }

    static Object feedPage(Call c, List<JSONObject> hits, Comparator<JSONObject> order) {
        for (JSONObject f : hits) count(f);
        hits.sort(order);
        return page(c, bizFeeds(hits, c.viewer, null));
    }

    /** feed/pull: type = the last so many days (none: all), idText = one user's (none: everyone's), orderBy 1 newest / 2 hot; paged. */
    static Object feedList(Call c) {
        TypeIDPagingRequest q = c.req();
        String uid = q.getIdText();
        if (!empty(uid) && Store.get(USERS, uid) == null) return fail(ResponseCodeDef.USER_NOT_EXISTS, MsgConstants.MSG_USER_NOT_EXITS);
        long since = q.getType() > 0 ? now() - q.getType() * DAY_MS : Long.MIN_VALUE;
        List<JSONObject> hits = feeds(f -> f.getLongValue("dateline") >= since && (empty(uid) || Store.same(f.get("userId"), uid)));
        return feedPage(c, hits, q.getOrderBy() == 2 ? HOT : NEWEST);
    }

    /** feed/pull/topic_id: idText = topic; its trends, newest first, paged. */
    static Object feedsOfTopic(Call c) {
        IDPagingRequest q = c.req();
        JSONObject t = Store.get(TOPICS, q.getIdText());
        if (t == null) return fail(ResponseCodeDef.REQUEST_CONTENT_NOT_EXIST, MsgConstants.ERROR_TOPIC_NOT_EXISTS);
        return feedPage(c, feeds(f -> tagged(f, t.getIntValue("topicType"), t.get("topicId"))), NEWEST);
    }

    /** feed/pull/topic_type: type = a board (70/100/110/120); the trends of its topics, newest first, paged. */
    static Object feedsOfTopicType(Call c) {
        TypePagingRequest q = c.req();
        if (!TOPIC_TYPES.contains(q.getType())) return badParam();
        return feedPage(c, feeds(f -> tagged(f, q.getType(), null)), NEWEST);
    }

    /** feed/followed (logged in): the trends of the users the caller follows, newest first, paged. */
    static Object feedsFollowed(Call c) {
        Set<String> followed = new LinkedHashSet<>();
        for (JSONObject l : Store.where(FOLLOWS, l -> Store.same(l.get("userId"), c.viewer))) followed.add(l.getString("followUserId"));
        return feedPage(c, feeds(f -> followed.contains(f.getString("userId"))), NEWEST);
    }

    /** feed/detail: idText = feed. */
    static Object feedDetail(Call c) {
        JSONObject f = feed(c.str("idText"));
        if (f == null) return missing();
        return Call.ok(bizFeed(f, c.viewer, null));
    }

    /** feed/like (logged in): once per user. */
    static Object likeFeed(Call c) {
        JSONObject f = feed(c.str("idText"));
        if (f == null) return missing();
        return like(c, FEED, f.get("feedId"));
    }

    /** feed/deLike (logged in). */
    static Object unlikeFeed(Call c) {
        JSONObject f = feed(c.str("idText"));
        if (f == null) return missing();
        return unlike(c, FEED, f.get("feedId"));
    }

    /** feed/delete (logged in): the author's own trend, with its comments and likes. */
    static Object deleteFeed(Call c) {
        JSONObject f = feed(c.str("idText"));
        if (f == null) return fail(ResponseCodeDef.REQUEST_CONTENT_NOT_EXIST, MsgConstants.ERROR_DELETE_FAILED);
        if (!Store.same(f.get("userId"), c.viewer)) return denied();
        removeFeed(f);
        return Call.ok();
    }

    static void removeFeed(JSONObject f) {
        Object id = f.get("feedId");
        for (JSONObject cm : commentsOn(FEED, id)) dropLikes(COMMENT, cm.get("commentId"));
        dropLikes(FEED, id);
        Social.removeFeed(f);
    }

    /** feed/post (logged in, may speak): content and/or images (comma-joined URLs, at most 9), relatedResource tags. */
    static Object postFeed(Call c) {
        Object problem = speakProblem(c);
        if (problem != null) return problem;
        PostRequest q = c.req();
        String content = q.getContent() == null ? "" : q.getContent().trim();
        List<String> images = images(q.getImages());
        if (content.isEmpty() && images.isEmpty()) return fail(ResponseCodeDef.ARGUMENT_ILLEGAL, "内容不能为空");
        if (images.size() > MAX_FEED_IMAGES) return fail(ResponseCodeDef.ARGUMENT_ILLEGAL, "最多" + MAX_FEED_IMAGES + "张图片");
        JSONObject f = new JSONObject(true);
        f.put("userId", c.viewer);
        f.put("objType", FEED);
        f.put("feedcontent", content);
        f.put("images", String.join(",", images));
        f.put("resourceList", resources(q.getRelatedResource()));
        f.put("repostNum", 0);
        f.put("dateline", now());
        count(Store.insert(FEEDS, f));
        return Call.ok();
    }

    // ---- comments ----

    /** What a comment's feed quotes: the commented thing's title, or null when it does not exist. */
    static String titleOf(int objType, String objId) {
        switch (objType) {
            case FEED: {
                JSONObject f = feed(objId);
                if (f == null) return null;
                JSONObject u = Store.get(USERS, f.get("userId"));
                String text = f.getString("feedcontent") == null ? "" : f.getString("feedcontent");
                if (text.length() > 60) text = text.substring(0, 60) + "…";
                return (u == null ? "" : u.getString("userName") + "：") + text;
            }
            case STOCK: {
                String[] p = objId.split("-", 2);
                if (p.length != 2 || Shop.id(p[0]) == null) return null;
                JSONObject s = Quotes.stock(Shop.id(p[0]).intValue(), p[1]);
                return s == null ? null : s.getString("stockName");
            }
            case ContentTypeDef.NOTICE: {
                JSONObject n = Store.get(Content.NOTICES, objId);
                return n == null ? null : n.getString("noticeTitle");
            }
            case ContentTypeDef.BLOG: {
                JSONObject b = Store.get(Content.BLOGS, objId);
                return b == null ? null : b.getString("blogTitle");
            }
            case ContentTypeDef.BAIKE: {
                JSONObject m = Store.get(Content.BAIKE, objId);
                return m == null ? null : m.getString("gdName");
            }
            default:
                return null;
        }
    }

    static BizComment bizComment(JSONObject cm, Long viewer) {
        Comment m = new Comment();
        m.setCommentId(cm.getLong("commentId"));
        m.setUser(user(cm.get("userId"), viewer));
        m.setPostContent(cm.getString("postContent"));
        m.setImages(cm.getString("images"));
        m.setPostDateStr(friendly(cm.getLong("postDate")));
        m.setPraiseNum(likes(COMMENT, cm.get("commentId")).size());
        m.setResourceList(resourcesOf(cm));
        BizComment b = new BizComment();
        b.setComment(m);
        b.setLiked(liked(viewer, COMMENT, cm.get("commentId")));
        return b;
    }

    /** comment/pull: type = what is commented (99 trend, 1 stock "market-code", 2, 4, 140), idText = its id; newest first, paged, totalCount = all. */
    static Object commentList(Call c) {
        TypeIDPagingRequest q = c.req();
        if (empty(q.getIdText())) return badParam();
        List<JSONObject> hits = commentsOn(q.getType(), q.getIdText().trim());
        hits.sort((a, b) -> {
            int d = Ops.compare(b.get("postDate"), a.get("postDate"));
            return d != 0 ? d : Ops.compare(b.get("commentId"), a.get("commentId"));
        });
        List<BizComment> out = new ArrayList<>();
        for (JSONObject cm : hits) out.add(bizComment(cm, c.viewer));
        return page(c, out);
    }

    /**
     * comment/post (logged in, may speak): objType/objId = what is commented (it must exist), content
     * and/or one picture; with feedNeeded the comment also shows as the author's trend quoting it.
     */
    static Object postComment(Call c) {
        Object problem = speakProblem(c);
        if (problem != null) return problem;
        PostRequest q = c.req();
        if (empty(q.getObjId())) return badParam();
        String objId = q.getObjId().trim();
        String title = titleOf(q.getObjType(), objId);
        if (title == null) return missing();
        String content = q.getContent() == null ? "" : q.getContent().trim();
        List<String> images = images(q.getImages());
        if (content.isEmpty() && images.isEmpty()) return fail(ResponseCodeDef.ARGUMENT_ILLEGAL, "评论内容不能为空");
        if (images.size() > MAX_COMMENT_IMAGES) return fail(ResponseCodeDef.ARGUMENT_ILLEGAL, "评论最多" + MAX_COMMENT_IMAGES + "张图片");
        long at = now();
        JSONObject cm = new JSONObject(true);
        cm.put("objType", q.getObjType());
        cm.put("objId", objId);
        cm.put("userId", c.viewer);
        cm.put("postContent", content);
        cm.put("images", String.join(",", images));
        cm.put("resourceList", resources(q.getRelatedResource()));
        cm.put("postDate", at);
        Store.insert(COMMENTS, cm);
        if (q.isFeedNeeded()) {
            JSONObject f = new JSONObject(true);
            f.put("userId", c.viewer);
            f.put("objType", q.getObjType() == FEED ? COMMENT : q.getObjType());
            f.put("objId", objId);
            f.put("feedTitle", title);
            f.put("feedcontent", content);
            f.put("images", cm.getString("images"));
            f.put("resourceList", cm.get("resourceList"));
            f.put("commentId", cm.get("commentId"));
            f.put("repostNum", 0);
            f.put("dateline", at);
            count(Store.insert(FEEDS, f));
            cm.put("feedId", f.get("feedId"));
        }
        if (q.getObjType() == FEED) count(feed(objId));
        return Call.ok();
    }

    static JSONObject comment(Object id) { return Store.get(COMMENTS, id); }

    /** comment/like (logged in): once per user. */
    static Object likeComment(Call c) {
        JSONObject cm = comment(c.str("idText"));
        if (cm == null) return missing();
        return like(c, COMMENT, cm.get("commentId"));
    }

    /** comment/deLike (logged in). */
    static Object unlikeComment(Call c) {
        JSONObject cm = comment(c.str("idText"));
        if (cm == null) return missing();
        return unlike(c, COMMENT, cm.get("commentId"));
    }

    /** comment/delete (logged in): the author's own comment, with its likes and its feed. */
    static Object deleteComment(Call c) {
        JSONObject cm = comment(c.str("idText"));
        if (cm == null) return fail(ResponseCodeDef.REQUEST_CONTENT_NOT_EXIST, MsgConstants.ERROR_DELETE_FAILED);
        if (!Store.same(cm.get("userId"), c.viewer)) return denied();
        dropLikes(COMMENT, cm.get("commentId"));
        Social.removeComment(cm);
        Object fid = cm.get("feedId");
        JSONObject own = fid == null ? null : Store.get(FEEDS, fid);
        if (own != null) removeFeed(own);
        if (Store.same(cm.get("objType"), FEED)) {
            JSONObject f = feed(cm.get("objId"));
            if (f != null) count(f);
        }
        return Call.ok();
    }

    // ---- topics ----

    static int feedsNum(JSONObject t) {
        return feeds(f -> tagged(f, t.getIntValue("topicType"), t.get("topicId"))).size();
    }

    static Topic topic(JSONObject t, String key) {
        Topic out = Ops.as(t, Topic.class);
        if (empty(out.getAuthorName())) {
            JSONObject u = Store.get(USERS, t.get("userId"));
            if (u != null) out.setAuthorName(u.getString("userName"));
        }
        if (!empty(key)) out.addHightLightWord("topicContent", key.trim());
        return out;
    }

    /** Most trends first (those of the last HOT_DAYS days, then all), then the newest topic. */
    static List<JSONObject> byHeat(List<JSONObject> topics) {
        long since = now() - HOT_DAYS * DAY_MS;
        List<Object[]> ranked = new ArrayList<>();
        for (JSONObject t : topics) {
            List<JSONObject> fs = feeds(f -> tagged(f, t.getIntValue("topicType"), t.get("topicId")));
            int recent = 0;
            for (JSONObject f : fs) if (f.getLongValue("dateline") >= since) recent++;
            ranked.add(new Object[]{t, recent, fs.size()});
        }
        ranked.sort((a, b) -> {
            int d = Integer.compare((int) b[1], (int) a[1]);
            if (d == 0) d = Integer.compare((int) b[2], (int) a[2]);
            return d != 0 ? d : Ops.compare(((JSONObject) b[0]).get("topicId"), ((JSONObject) a[0]).get("topicId"));
        });
        List<JSONObject> out = new ArrayList<>();
        for (Object[] r : ranked) out.add((JSONObject) r[0]);
        return out;
    }

    /** topic/pull/hot: the topics with the most recent trends. */
    static Object hotTopics(Call c) {
        List<JSONObject> hot = byHeat(Store.all(TOPICS));
        List<Topic> out = new ArrayList<>();
        for (JSONObject t : hot.subList(0, Math.min(HOT_TOPICS, hot.size()))) out.add(topic(t, null));
        return Call.ok(out);
    }

    /** topic/pull: type = board (0 all), idText = a part of the name; hottest first, paged; matchSearching = one is named so. */
    static Object topicList(Call c) {
        TypeIDPagingRequest q = c.req();
        String key = q.getIdText() == null ? "" : q.getIdText().trim();
        List<JSONObject> hits = Store.where(TOPICS, t -> (q.getType() == 0 || t.getIntValue("topicType") == q.getType())
                && (key.isEmpty() || contains(t.getString("topicContent"), key)));
        boolean exact = false;
        for (JSONObject t : hits) exact |= !key.isEmpty() && key.equalsIgnoreCase(t.getString("topicContent"));
        List<Topic> out = new ArrayList<>();
        for (JSONObject t : byHeat(hits)) out.add(topic(t, key));
        DataResponse<List<Topic>> r = page(c, out);
        r.setMatchSearching(exact);
        return r;
    }

    /** topic/pull/detail: idText = topic, or type = a board (its page); with the number of trends. */
    static Object topicDetail(Call c) {
        TypeIDRequest q = c.req();
        BizTopic b = new BizTopic();
        if (!empty(q.getIdText()) && !"0".equals(q.getIdText().trim())) {
            JSONObject t = Store.get(TOPICS, q.getIdText().trim());
            if (t == null) return fail(ResponseCodeDef.REQUEST_CONTENT_NOT_EXIST, MsgConstants.ERROR_TOPIC_NOT_EXISTS);
            b.setTopic(topic(t, null));
            b.setFeedsNum(feedsNum(t));
        } else {
            JSONObject board = Store.get(BOARDS, q.getType());
            if (board == null) return fail(ResponseCodeDef.REQUEST_CONTENT_NOT_EXIST, MsgConstants.ERROR_TOPIC_NOT_EXISTS);
            Topic t = Ops.as(board, Topic.class);
            t.setTopicId(null);
            b.setTopic(t);
            b.setFeedsNum(feeds(f -> tagged(f, q.getType(), null)).size());
        }
        return Call.ok(b);
    }

    /** topic/create (logged in, may speak): topic{topicType 110/120, topicContent}; an existing topic of that name is answered as is. */
    static Object createTopic(Call c) {
        Object problem = speakProblem(c);
        if (problem != null) return problem;
        CreateTopicRequest q = c.req();
        Topic t = q.getTopic();
        if (t == null || empty(t.getTopicContent())) return fail(ResponseCodeDef.ARGUMENT_ILLEGAL, "话题名称不能为空");
        int type = t.getTopicType() == null || t.getTopicType() == 0 ? 120 : t.getTopicType();
        if (!CREATABLE_TOPICS.contains(type)) return denied();
        String name = t.getTopicContent().trim();
        if (name.startsWith("#")) name = name.substring(1);
        if (name.endsWith("#")) name = name.substring(0, name.length() - 1);
        name = name.trim();
        if (name.isEmpty() || name.contains("#")) return fail(ResponseCodeDef.ARGUMENT_ILLEGAL, "话题名称不能包含#");
        if (Social.cLength(name) > TOPIC_NAME_LIMIT) return fail(ResponseCodeDef.ARGUMENT_ILLEGAL, "话题名称最多" + TOPIC_NAME_LIMIT + "个字");
        final String n = name;
        final int tt = type;
        List<JSONObject> same = Store.where(TOPICS, x -> x.getIntValue("topicType") == tt && n.equalsIgnoreCase(x.getString("topicContent")));
        if (!same.isEmpty()) return Call.ok(topic(same.get(0), null));
        JSONObject rec = new JSONObject(true);
        rec.put("topicType", type);
        rec.put("topicContent", name);
        rec.put("userId", c.viewer);
        rec.put("authorName", Store.get(USERS, c.viewer).getString("userName"));
        rec.put("createDate", now());
        return Call.ok(topic(Store.insert(TOPICS, rec), null));
    }

    // ---- groups ----

    static JSONObject group(Object id) { return Store.get(GROUPS, id); }

    static DataResponse<Object> noGroup() { return fail(ResponseCodeDef.REQUEST_CONTENT_NOT_EXIST, MsgConstants.ERROR_GROUP_NOT_EXIST); }

    static List<JSONObject> membersOf(Object gid) {
        return Store.where(MEMBERS, m -> Store.same(m.get("usergroupid"), gid));
    }

    static JSONObject membership(Object gid, Object uid) {
        if (uid == null) return null;
        for (JSONObject m : membersOf(gid)) if (Store.same(m.get("userId"), uid)) return m;
        return null;
    }

    static int maxOf(JSONObject g) { return g.containsKey("maxnumber") ? g.getIntValue("maxnumber") : MAX_MEMBERS; }

    /** Keeps the stored member count (read by the home page's hot groups) in step. */
    static int recount(JSONObject g) {
        int n = membersOf(g.get("usergroupid")).size();
        g.put("number", n);
        return n;
    }

    static void addMember(JSONObject g, Object uid) {
        JSONObject m = new JSONObject(true);
        m.put("usergroupid", g.get("usergroupid"));
        m.put("userId", Long.valueOf(String.valueOf(uid)));
        m.put("joinDate", now());
        Store.insert(MEMBERS, m);
        recount(g);
    }

    /** Why this user cannot be added now (member already, full, removed lately), or null. */
    static Object joinProblem(JSONObject g, Object uid) {
        if (membership(g.get("usergroupid"), uid) != null) return fail(ResponseCodeDef.CONTENT_ALREADY_EXIST, "已经是圈子成员了");
        if (recount(g) >= maxOf(g)) return fail(ResponseCodeDef.ERROR, MsgConstants.MSG_JOIN_GROUP_FAILED);
        JSONObject kicked = g.getJSONObject("kicked");
        Long at = kicked == null ? null : kicked.getLong(String.valueOf(uid));
        if (at != null && now() - at < REJOIN_BAN_MS) return fail(ResponseCodeDef.USER_NOT_PERMITTED, MsgConstants.MSG_JOIN_GROUP_FAILED_DUE_TO_REJECT);
        return null;
    }

    static Usergroup usergroup(JSONObject g, Long viewer, String key) {
        recount(g);
        Usergroup u = Ops.as(g, Usergroup.class);
        u.setMaxnumber(maxOf(g));
        u.setCreator(user(g.get("creatorid"), viewer));
        if (!empty(key)) u.addHightLightWord("groupName", key.trim());
        return u;
    }

    static BizUserGroup bizGroup(JSONObject g, Long viewer, String key) {
        BizUserGroup b = new BizUserGroup();
        b.setUserGroup(usergroup(g, viewer, key));
        b.setInGroup(membership(g.get("usergroupid"), viewer) != null);
        return b;
    }

    static List<BizUserGroup> bizGroups(List<JSONObject> gs, Long viewer, String key) {
        List<BizUserGroup> out = new ArrayList<>();
        for (JSONObject g : gs) out.add(bizGroup(g, viewer, key));
        return out;
    }

    /** Most members first, then the newest. */
    static List<JSONObject> byMembers(List<JSONObject> gs) {
        for (JSONObject g : gs) recount(g);
        gs.sort((a, b) -> {
            int d = Integer.compare(b.getIntValue("number"), a.getIntValue("number"));
            return d != 0 ? d : Ops.compare(b.get("createDate"), a.get("createDate"));
        });
        return gs;
    }

    static List<JSONObject> groupsMatching(String key) {
        String k = key == null ? "" : key.trim();
        return byMembers(Store.where(GROUPS, g -> k.isEmpty() || contains(g.getString("groupname"), k)));
    }

    /** group/pull: idText = a part of the name (none: all); the groups with most members first, paged. */
    static Object groupList(Call c) {
        IDPagingRequest q = c.req();
        return page(c, bizGroups(groupsMatching(q.getIdText()), c.viewer, q.getIdText()));
    }

    /** group/pull/by_creator: idText = user; the groups they hold, newest first. */
    static Object groupsByCreator(Call c) {
        IDPagingRequest q = c.req();
        if (Store.get(USERS, q.getIdText()) == null) return fail(ResponseCodeDef.USER_NOT_EXISTS, MsgConstants.MSG_USER_NOT_EXITS);
        List<JSONObject> gs = Store.where(GROUPS, g -> Store.same(g.get("creatorid"), q.getIdText()));
        gs.sort((a, b) -> Ops.compare(b.get("createDate"), a.get("createDate")));
        return page(c, bizGroups(gs, c.viewer, null));
    }

    /** group/mine (logged in): type 0 = the groups I hold, 1 = those I joined (not held); latest first, paged. */
    static Object myGroups(Call c) {
        TypePagingRequest q = c.req();
        if (q.getType() != 0 && q.getType() != 1) return badParam();
        List<JSONObject> mine = Store.where(MEMBERS, m -> Store.same(m.get("userId"), c.viewer));
        mine.sort((a, b) -> Ops.compare(b.get("joinDate"), a.get("joinDate")));
        List<Usergroup> out = new ArrayList<>();
        for (JSONObject m : mine) {
            JSONObject g = group(m.get("usergroupid"));
            if (g == null) continue;
            boolean held = Store.same(g.get("creatorid"), c.viewer);
            if (held == (q.getType() == 0)) out.add(usergroup(g, c.viewer, null));
        }
        return page(c, out);
    }

    /** group/detail: idText = group; code 20 when it is gone (dismissed). */
    static Object groupDetail(Call c) {
        JSONObject g = group(c.str("idText"));
        if (g == null) return noGroup();
        return Call.ok(bizGroup(g, c.viewer, null));
    }

    static Groupuser groupuser(JSONObject m, Long viewer) {
        Groupuser gu = new Groupuser();
        gu.setUser(user(m.get("userId"), viewer));
        gu.setUserGroup(m.getLong("usergroupid"));
        return gu;
    }

    /** The members: the holder first, then by joining. */
    static List<Groupuser> members(JSONObject g, Long viewer, String key) {
        List<JSONObject> ms = membersOf(g.get("usergroupid"));
        ms.sort((a, b) -> {
            boolean ha = Store.same(a.get("userId"), g.get("creatorid")), hb = Store.same(b.get("userId"), g.get("creatorid"));
            if (ha != hb) return ha ? -1 : 1;
            return Ops.compare(a.get("joinDate"), b.get("joinDate"));
        });
        List<Groupuser> out = new ArrayList<>();
        for (JSONObject m : ms) {
            Groupuser gu = groupuser(m, viewer);
            if (gu.getUser() == null) continue;
            if (!empty(key)) {
                if (!contains(gu.getUser().getUserName(), key.trim())) continue;
                gu.getUser().addHightLightWord("userName", key.trim());
            }
            out.add(gu);
        }
        return out;
    }

    /** group/member/pull: idText = group; paged. */
    static Object groupMembers(Call c) {
        JSONObject g = group(c.str("idText"));
        if (g == null) return noGroup();
        return page(c, members(g, c.viewer, null));
    }

    /** group/member/search: idText = group, searchKey = a part of the name; paged. */
    static Object searchMembers(Call c) {
        SearchRequest q = c.req();
        JSONObject g = group(q.getIdText());
        if (g == null) return noGroup();
        return page(c, members(g, c.viewer, q.getSearchKey()));
    }

    /** group/join (logged in). */
    static Object joinGroup(Call c) {
        JSONObject g = group(c.str("idText"));
        if (g == null) return noGroup();
        Object problem = joinProblem(g, c.viewer);
        if (problem != null) return problem;
        addMember(g, c.viewer);
        return Call.ok();
    }

    /** group/quit (logged in): members leave; the holder dismisses instead. */
    static Object quitGroup(Call c) {
        JSONObject g = group(c.str("idText"));
        if (g == null) return noGroup();
        if (Store.same(g.get("creatorid"), c.viewer)) return fail(ResponseCodeDef.USER_NOT_PERMITTED, "圈主不能退出圈子，可以解散圈子");
        JSONObject m = membership(g.get("usergroupid"), c.viewer);
        if (m == null) return fail(ResponseCodeDef.REQUEST_CONTENT_NOT_EXIST, "您不是该圈子的成员");
        Store.remove(MEMBERS, m.get(Store.idField(MEMBERS)));
        recount(g);
        return Call.ok();
    }

    /** group/dismiss (logged in): the holder ends the group and its memberships. */
    static Object dismissGroup(Call c) {
        JSONObject g = group(c.str("idText"));
        if (g == null) return noGroup();
        if (!Store.same(g.get("creatorid"), c.viewer)) return fail(ResponseCodeDef.USER_NOT_PERMITTED, MsgConstants.MSG_DISMISS_GROUP_FAILED + "，只有圈主可以解散");
        for (JSONObject m : membersOf(g.get("usergroupid"))) Store.remove(MEMBERS, m.get(Store.idField(MEMBERS)));
        Store.remove(GROUPS, g.get("usergroupid"));
        return Call.ok();
    }

    /** group/member/remove (logged in): the holder removes idText (not himself), who may not come back for 48 hours. */
    static Object removeMember(Call c) {
        MemberRequest q = c.req();
        JSONObject g = group(q.getGroupId());
        if (g == null) return noGroup();
        if (!Store.same(g.get("creatorid"), c.viewer)) return fail(ResponseCodeDef.USER_NOT_PERMITTED, MsgConstants.MSG_REMOVE_GROUP_MEMBER_FAILED);
        if (Store.same(q.getIdText(), c.viewer)) return badParam();
        JSONObject m = membership(g.get("usergroupid"), q.getIdText());
        if (m == null) return fail(ResponseCodeDef.REQUEST_CONTENT_NOT_EXIST, "该用户不是圈子成员");
        Store.remove(MEMBERS, m.get(Store.idField(MEMBERS)));
        JSONObject kicked = g.getJSONObject("kicked");
        if (kicked == null) g.put("kicked", kicked = new JSONObject(true));
        kicked.put(String.valueOf(m.get("userId")), now());
        recount(g);
        return Call.ok();
    }

    static String nameProblem(String name, String intro, Object except) {
        if (empty(name)) return "圈子名称不能为空";
        if (Social.cLength(name.trim()) > GROUP_NAME_LIMIT) return "圈子名称最多" + GROUP_NAME_LIMIT + "个字";
        if (intro != null && Social.cLength(intro) > GROUP_INTRO_LIMIT) return "圈子介绍最多" + GROUP_INTRO_LIMIT + "个字";
        for (JSONObject g : Store.all(GROUPS)) {
            if (name.trim().equals(g.getString("groupname")) && !Store.same(g.get("usergroupid"), except)) return MsgConstants.MSG_CREATE_GROUP_FAILED;
        }
        return null;
    }

    /** group/create (logged in): groupName (unique), groupDesc, avatarUrl; the creator holds it; inviteFans adds his fans too (up to the limit). */
    static Object createGroup(Call c) {
        CreateGroupRequest q = c.req();
        String problem = nameProblem(q.getGroupName(), q.getGroupDesc(), null);
        if (problem != null) {
            int code = MsgConstants.MSG_CREATE_GROUP_FAILED.equals(problem) ? ResponseCodeDef.CONTENT_ALREADY_EXIST : ResponseCodeDef.ARGUMENT_ILLEGAL;
            return fail(code, problem);
        }
        JSONObject g = new JSONObject(true);
        g.put("groupname", q.getGroupName().trim());
        g.put("introduce", q.getGroupDesc() == null ? "" : q.getGroupDesc().trim());
        if (!empty(q.getAvatarUrl())) g.put("portraituri", q.getAvatarUrl().trim());
        g.put("creatorid", c.viewer);
        g.put("maxnumber", MAX_MEMBERS);
        g.put("createDate", now());
        Store.insert(GROUPS, g);
        addMember(g, c.viewer);
        if (q.isInviteFans()) inviteFans(g, c.viewer);
        return Call.ok(usergroup(g, c.viewer, null));
    }

    /** group/update (logged in): the holder changes usergroup's groupname, introduce and portraituri (an empty picture keeps the old one). */
    static Object updateGroup(Call c) {
        UpdateGroupRequest q = c.req();
        Usergroup u = q.getUsergroup();
        Object gid = q.getGroupId() != null ? q.getGroupId() : u == null ? null : u.getUsergroupid();
        JSONObject g = group(gid);
        if (g == null) return noGroup();
        if (!Store.same(g.get("creatorid"), c.viewer)) return fail(ResponseCodeDef.USER_NOT_PERMITTED, MsgConstants.MSG_UPDATE_GROUP_FAILED + "，只有圈主可以修改");
        if (u == null) return badParam();
        String problem = nameProblem(u.getGroupname(), u.getIntroduce(), g.get("usergroupid"));
        if (problem != null) {
            int code = MsgConstants.MSG_CREATE_GROUP_FAILED.equals(problem) ? ResponseCodeDef.CONTENT_ALREADY_EXIST : ResponseCodeDef.ARGUMENT_ILLEGAL;
            return fail(code, problem);
        }
        g.put("groupname", u.getGroupname().trim());
        g.put("introduce", u.getIntroduce() == null ? "" : u.getIntroduce().trim());
        if (!empty(u.getPortraituri())) g.put("portraituri", u.getPortraituri().trim());
        g.put("updateDate", now());
        return Call.ok(usergroup(g, c.viewer, null));
    }

    /** The user's fans who are not in the group, newest fans first. */
    static List<JSONObject> fansOutside(JSONObject g, Object uid) {
        List<JSONObject> links = Store.where(FOLLOWS, f -> Store.same(f.get("followUserId"), uid));
        links.sort((a, b) -> Ops.compare(b.get(Store.idField(FOLLOWS)), a.get(Store.idField(FOLLOWS))));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject l : links) {
            JSONObject fan = Store.get(USERS, l.get("userId"));
            if (fan != null && membership(g.get("usergroupid"), fan.get("userId")) == null) out.add(fan);
        }
        return out;
    }

    /** Adds the fans that may come in, while there is room; the number added. */
    static int inviteFans(JSONObject g, Object uid) {
        int n = 0;
        for (JSONObject fan : fansOutside(g, uid)) {
            if (joinProblem(g, fan.get("userId")) != null) continue;
            addMember(g, fan.get("userId"));
            n++;
        }
        return n;
    }

    /** Why the caller may not invite into the group (gone, not a member), or null. */
    static Object inviterProblem(Call c, JSONObject g) {
        if (g == null) return noGroup();
        if (membership(g.get("usergroupid"), c.viewer) == null) return fail(ResponseCodeDef.USER_NOT_PERMITTED, "只有圈子成员可以邀请");
        return null;
    }

    /** group/member/pull/to_invite (logged in): idText = group, searchKey = a part of the name; my fans not in it, paged. */
    static Object fansToInvite(Call c) {
        SearchRequest q = c.req();
        JSONObject g = group(q.getIdText());
        Object problem = inviterProblem(c, g);
        if (problem != null) return problem;
        String key = q.getSearchKey() == null ? "" : q.getSearchKey().trim();
        List<User> out = new ArrayList<>();
        for (JSONObject fan : fansOutside(g, c.viewer)) {
            if (!key.isEmpty() && !contains(fan.getString("userName"), key)) continue;
            User u = user(fan.get("userId"), c.viewer);
            if (!key.isEmpty()) u.addHightLightWord("userName", key);
            out.add(u);
        }
        return page(c, out);
    }

    /** group/member/invite (logged in): groupId, members = [user]; a member brings them in. */
    static Object invite(Call c) {
        UpdateGroupRequest q = c.req();
        JSONObject g = group(q.getGroupId());
        Object problem = inviterProblem(c, g);
        if (problem != null) return problem;
        if (q.getMembers() == null || q.getMembers().isEmpty()) return badParam();
        for (Long uid : q.getMembers()) {
            if (uid == null || Store.get(USERS, uid) == null) return fail(ResponseCodeDef.USER_NOT_EXISTS, MsgConstants.MSG_USER_NOT_EXITS);
            Object p = joinProblem(g, uid);
            if (p != null) return p;
        }
        for (Long uid : q.getMembers()) addMember(g, uid);
        return Call.ok();
    }

    /** group/member/invite_fans (logged in): idText = group; all my fans not in it come in (while there is room). */
    static Object inviteAllFans(Call c) {
        JSONObject g = group(c.str("idText"));
        Object problem = inviterProblem(c, g);
        if (problem != null) return problem;
        if (fansOutside(g, c.viewer).isEmpty()) return fail(ResponseCodeDef.REQUEST_CONTENT_NOT_EXIST, "没有可邀请的粉丝");
        if (inviteFans(g, c.viewer) == 0) return fail(ResponseCodeDef.ERROR, MsgConstants.ERROR_INVITE_FANS);
        return Call.ok();
    }

    // ---- search ----

    /** The hits of one kind (ContentTypeDef; 70/100/110/120 = the trends of that board) for the key (empty: all). */
    static List<?> hits(int type, String key, Long viewer) {
        String k = key == null ? "" : key.trim();
        switch (type) {
            case STOCK: {
                List<Object> out = new ArrayList<>();
                for (JSONObject s : Store.all(Quotes.STOCKS)) {
                    boolean name = contains(s.getString("stockName"), k), code = contains(s.getString("stockCode"), k);
                    if (!k.isEmpty() && !name && !code && !contains(s.getString("pinyin"), k)) continue;
                    com.zx.datamodels.market.bean.entity.MarketPriceDT p = Quotes.priceDT(s);
                    if (!k.isEmpty() && name) p.addHightLightWord("stockName", k);
                    if (!k.isEmpty() && code) p.addHightLightWord("stockCode", k);
                    out.add(p);
                }
                return out;
            }
            case ContentTypeDef.NOTICE: {
                List<JSONObject> ns = Store.where(Content.NOTICES, n -> contains(n.getString("noticeTitle"), k));
                ns.sort(Content.NEWEST);
                List<Object> out = new ArrayList<>();
                for (JSONObject n : ns) {
                    com.zx.datamodels.content.bean.entity.Notice x = Content.notice(n);
                    if (!k.isEmpty()) x.addHightLightWord("noticeTitle", k);
                    out.add(x);
                }
                return out;
            }
            case ContentTypeDef.BLOG: {
                List<JSONObject> bs = Store.where(Content.BLOGS, b -> contains(b.getString("blogTitle"), k));
                bs.sort(Content.NEWEST);
                List<Object> out = new ArrayList<>();
                for (JSONObject b : bs) {
                    com.zx.datamodels.content.bean.entity.Blog x = Content.blog(b);
                    if (!k.isEmpty()) x.addHightLightWord("blogTitle", k);
                    out.add(x);
                }
                return out;
            }
            case ContentTypeDef.BAIKE: {
                List<JSONObject> ms = Store.where(Content.BAIKE, m -> contains(m.getString("gdName"), k));
                ms.sort((a, b) -> Ops.compare(b.get("gdPubTime"), a.get("gdPubTime")));
                List<Object> out = new ArrayList<>();
                for (JSONObject m : ms) {
                    com.zx.datamodels.goods.bean.entity.GoodsMeta x = Content.goodsMeta(m);
                    if (!k.isEmpty()) x.addHightLightWord("gdName", k);
                    out.add(x);
                }
                return out;
            }
            case ContentTypeDef.GROUP:
                return bizGroups(groupsMatching(k), viewer, k);
            case ContentTypeDef.USER: {
                List<JSONObject> us = Store.where(USERS, u -> contains(u.getString("userName"), k));
                us.sort((a, b) -> Ops.compare(b.get("credit"), a.get("credit")));
                List<BizUser> out = new ArrayList<>();
                for (JSONObject u : us) {
                    BizUser b = Accounts.bizUser(u, viewer);
                    if (!k.isEmpty()) b.getUser().addHightLightWord("userName", k);
                    out.add(b);
                }
                return out;
            }
            case ContentTypeDef.TOPIC: {
                List<Topic> out = new ArrayList<>();
                for (JSONObject t : byHeat(Store.where(TOPICS, t -> contains(t.getString("topicContent"), k)))) out.add(topic(t, k));
                return out;
            }
            case FEED: {
                List<JSONObject> fs = feeds(f -> contains(f.getString("feedcontent"), k));
                fs.sort(NEWEST);
                return bizFeeds(fs, viewer, k);
            }
            default: {
                if (!TOPIC_TYPES.contains(type)) return null;
                List<JSONObject> fs = feeds(f -> tagged(f, type, null) && contains(f.getString("feedcontent"), k));
                fs.sort(NEWEST);
                return bizFeeds(fs, viewer, k);
            }
        }
    }

    static <T> ObjWithOrder<List<T>> section(int type, int order, List<T> data) {
        ObjWithOrder<List<T>> o = new ObjWithOrder<>();
        o.setObjType(type);
        o.setOrder(order);
        o.setData(data);
        return o;
    }

    /** Puts the hits of a kind into its place of the result (read by the app by getter name). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static void put(ZxSearchResultWithOrder r, int type, int order, List hits) {
        switch (type) {
            case STOCK: r.setStocks(section(type, order, hits)); break;
            case ContentTypeDef.NOTICE: r.setNotices(section(type, order, hits)); break;
            case ContentTypeDef.BLOG: r.setBlogs(section(type, order, hits)); break;
            case ContentTypeDef.BAIKE: r.setBaikes(section(type, order, hits)); break;
            case ContentTypeDef.GROUP: r.setGroups(section(type, order, hits)); break;
            case ContentTypeDef.USER: r.setUsers(section(type, order, hits)); break;
            case ContentTypeDef.TOPIC: r.setTopics(section(type, order, hits)); break;
            case 100: r.setGoods(section(type, order, hits)); break;
            case 70: r.setTrusts(section(type, order, hits)); break;
            default: r.setFeeds(section(type, order, hits)); break;
        }
    }

    /** The kinds of the global search, in the order shown. */
    static final int[] GLOBAL = {STOCK, ContentTypeDef.TOPIC, ContentTypeDef.USER, ContentTypeDef.GROUP, FEED, 100, 70,
            ContentTypeDef.NOTICE, ContentTypeDef.BLOG, ContentTypeDef.BAIKE};

    /** search/fuzzy: searchKey; the first hits of every kind that has some, each with its order. */
    static Object searchGlobal(Call c) {
        SearchRequest q = c.req();
        ZxSearchResultWithOrder r = new ZxSearchResultWithOrder();
        if (empty(q.getSearchKey())) return Call.ok(r);
        int order = 0;
        for (int type : GLOBAL) {
            List<?> hits = hits(type, q.getSearchKey(), c.viewer);
            if (hits == null || hits.isEmpty()) continue;
            put(r, type, ++order, new ArrayList<>(hits.subList(0, Math.min(GLOBAL_HITS, hits.size()))));
        }
        return Call.ok(r);
    }

    /** search/specific: type = the kind (1, 2, 4, 30, 40, 90, 99, 70/100/110/120, 140), searchKey; that kind only, paged. */
    static Object searchSpecific(Call c) {
        SearchRequest q = c.req();
        List<?> hits = hits(q.getType(), q.getSearchKey(), c.viewer);
        if (hits == null) return badParam();
        DataResponse<? extends List<?>> p = page(c, hits);
        ZxSearchResultWithOrder r = new ZxSearchResultWithOrder();
        put(r, q.getType(), 1, p.getData());
        DataResponse<ZxSearchResultWithOrder> out = Call.ok(r);
        out.setStartPos(p.getStartPos());
        out.setEnded(p.isEnded());
        out.setPageSize(p.getPageSize());
        out.setTotalCount(p.getTotalCount());
        return out;
    }

    /** account/search: idText = a part of the name; users, paged. */
    static Object searchUsers(Call c) {
        IDPagingRequest q = c.req();
        return page(c, hits(ContentTypeDef.USER, q.getIdText(), c.viewer));
    }

    /** stock/search: idText = a part of the name, code or pinyin; stocks with their newest prices, paged. */
    static Object searchStocks(Call c) {
        IDPagingRequest q = c.req();
        return page(c, hits(STOCK, q.getIdText(), c.viewer));
    }
}
