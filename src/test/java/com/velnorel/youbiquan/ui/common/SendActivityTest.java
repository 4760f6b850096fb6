/*
 * Tests the flow for posting a trend and a picture comment, end to end under Robolectric against a
 * stub server that is reset before each test. The SendSteps helpers drive the category sheet,
 * login, editor, tag pickers and photo picker. Publishing only returns the intent for
 * AsynSubmitService, and each test then builds and starts that service itself. The tests wait on
 * success broadcasts, recorded by Jobs.broadcasts before anything is sent, and then read the
 * outcome back from the trends list, the detail's comment list or the stub Store through the
 * helpers at the end of the class.
 */
package com.velnorel.youbiquan.ui.common;

import static com.velnorel.testing.Jobs.idleUntil;
import static com.velnorel.youbiquan.ui.trends.TrendsSteps.F1;
import static com.velnorel.youbiquan.ui.trends.TrendsSteps.bar;
import static com.velnorel.youbiquan.ui.trends.TrendsSteps.ZHOU;
import static com.velnorel.youbiquan.ui.trends.TrendsSteps.ZHOU_PWD;
import static com.velnorel.youbiquan.ui.trends.TrendsSteps.feeds;
import static com.velnorel.youbiquan.ui.trends.TrendsSteps.idle;
import static com.velnorel.youbiquan.ui.trends.TrendsSteps.list;
import static com.velnorel.youbiquan.ui.trends.TrendsSteps.logInThere;
import static com.velnorel.youbiquan.ui.trends.TrendsSteps.next;
import static com.velnorel.youbiquan.ui.trends.TrendsSteps.openTrend;
import static com.velnorel.youbiquan.ui.trends.TrendsSteps.page;
import static com.velnorel.youbiquan.ui.trends.TrendsSteps.photo;
import static com.velnorel.youbiquan.ui.trends.TrendsSteps.trendsTab;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.velnorel.base.utils.ResourceIdUtils;

import com.velnorel.testing.Jobs;
import com.velnorel.youbiquan.ui.trends.TrendsSteps;
import com.velnorel.youbiquan.ui.MainActivity;
import com.velnorel.youbiquan.ui.trends.TrendsDetailActivity;
import com.zx.datamodels.content.bean.BizComment;
import com.zx.datamodels.content.bean.FeedResource;
import com.zx.datamodels.content.bean.entity.Comment;
import com.zx.datamodels.content.bean.entity.Feed;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import stubserver.Store;
import stubserver.StubServer;

/** Posting a trend from the trends tab: what to post, the editor with its tags and pictures, the upload, the new trend in the list. */
@RunWith(RobolectricTestRunner.class)
public class SendActivityTest {
    /**
     * A new folder for each test stands in for device storage: photo() is given its root, so the
     * picture files handed to the photo picker exist on disk for the upload to read.
     */
    @Rule
    public TemporaryFolder device = new TemporaryFolder();

    @Before
    public void seed() {
        // Seeded data must be identical in every test, because the assertions count on it, for
        // example exactly three comments after one is added.
        StubServer.reset();
    }

    @After
    public void leave() {
        // Closes every activity a test opened so none carries over into the next test.
        TrendsSteps.closeAll();
    }

    @Test
    public void aTrendWithTagsAndPicturesIsUploadedPostedAndListedAndTheNextPostHasOnlyItsOwnPictures() throws Exception {
        MainActivity main = trendsTab();
        Application app = RuntimeEnvironment.getApplication();
        // Registered before anything is published, so no success broadcast is missed; the list's
        // size counts the posts the service has finished.
        List<Intent> posted = Jobs.broadcasts(app, "action_send_trends_success");

        // 动态 asks for a login first; logged in, it opens the editor
        SendCategoryActivity categories = SendSteps.categories(main);
        SendSteps.tapCategory(categories, "动态");
        // The sheet asked for a login after the first tap, so the category is tapped a second time
        // below, now logged in, to get the editor.
        logInThere(categories, ZHOU, ZHOU_PWD);
        SendActivity editor = SendSteps.tapCategoryForEditor(categories, "动态");
        SendSteps.write(editor, "刚到手的猴票，");
        SendSteps.atUser(editor, "钱币小陈");
        SendSteps.topic(editor, "晒藏品");
        SendSteps.stock(editor, 0);
        // Read after the @, # and $ tags are inserted, so it holds the exact text the posted trend
        // must carry; it is used below to recognise that trend at the top of the list.
        String text = SendSteps.text(editor);
        SendSteps.pictures(editor, photo(device.getRoot(), "a.jpg"), photo(device.getRoot(), "b.jpg"));
        // Nothing is uploaded yet: publish only captures the service intent, so both posts are
        // queued before the service runs either of them.
        Intent first = SendSteps.publish(editor);
        // at once a second post, with one other picture
        SendActivity again = SendSteps.tapCategoryForEditor(SendSteps.categories(main), "动态");
        SendSteps.write(again, "再补一张背面");
        SendSteps.pictures(again, photo(device.getRoot(), "c.jpg"));
        Intent second = SendSteps.publish(again);

        // the service uploads the first post's two pictures, then posts it; the list reloads with it on top
        ServiceController<AsynSubmitService> service = Robolectric.buildService(AsynSubmitService.class, first).create().startCommand(0, 1);
        idleUntil(() -> posted.size() == 1);
        // The success broadcast can come before the list reloads, so the test waits until the top
        // trend's text matches rather than reading it at once.
        idleUntil(() -> text.equals(top(main).getFeedcontent()));
        Feed trend = top(main);
        // The trend keeps its pictures as one comma-separated URL string, so two pictures give two
        // parts.
        List<String> pictures = asList(trend.getImages().split(","));
        assertEquals(2, pictures.size());
        for (String p : pictures) {
            assertTrue(p, p.matches("http://pic\\.imagehost\\.example/feed/[^,/]+\\.jpg"));
            // Removing the host prefix from the URL gives the stub Store's key, and a non-null
            // file proves the bytes were actually uploaded.
            assertNotNull(p, Store.file(p.substring("http://pic.imagehost.example/".length()))); // uploaded
        }
        // tags() renders each resource as type, id, content; the expected order is the order the
        // @, # and $ tags were added in the editor.
        assertEquals(asList("40 10002 @钱币小陈 ", "120 100001 #晒藏品#", "1 2-200003 $华东钱币-奥运钞$"), tags(trend));
        assertEquals("集邮老周", trend.getUser().getUserName());

        // the second post reaches the service while it still runs
        assertFalse(shadowOf(service.get()).isStoppedBySelf());
        service.withIntent(second).startCommand(0, 2);
        idleUntil(() -> posted.size() == 2);
        idleUntil(() -> "再补一张背面".equals(top(main).getFeedcontent()));
        String secondPictures = top(main).getImages();
        // The message shows the whole URL string if the count is not one.
        assertEquals(secondPictures, 1, secondPictures.split(",").length);
        // The second post's single picture URL must not be one of the first post's, so pictures do
        // not leak from one post into the next.
        assertFalse(pictures.contains(secondPictures));
    }

    /** Two posts reach the upload service back to back, the first still uploading: each is posted with its own pictures. */
    @Test
    public void twoPostsStartedTogetherAreEachPostedWithTheirOwnPictures() throws Exception {
        MainActivity main = trendsTab();
        List<Intent> posted = Jobs.broadcasts(RuntimeEnvironment.getApplication(), "action_send_trends_success");
        SendCategoryActivity categories = SendSteps.categories(main);
        SendSteps.tapCategory(categories, "动态");
        logInThere(categories, ZHOU, ZHOU_PWD);
        SendActivity editor = SendSteps.tapCategoryForEditor(categories, "动态");
        SendSteps.write(editor, "正面两张");
        SendSteps.pictures(editor, photo(device.getRoot(), "a.jpg"), photo(device.getRoot(), "b.jpg"));
        Intent first = SendSteps.publish(editor);
        SendActivity again = SendSteps.tapCategoryForEditor(SendSteps.categories(main), "动态");
        SendSteps.write(again, "背面一张");
        SendSteps.pictures(again, photo(device.getRoot(), "c.jpg"));
        Intent second = SendSteps.publish(again);

        // Both start commands are chained before the looper idles, so the second intent arrives
        // while the first is still uploading.
        Robolectric.buildService(AsynSubmitService.class, first).create().startCommand(0, 1).withIntent(second).startCommand(0, 2);
        idleUntil(() -> posted.size() == 2);
        // Checked in the stub Store by post text rather than in the list, so the check does not
        // depend on which post reloads the list last.
        assertEquals(2, Store.find("feeds", "feedcontent", "正面两张").getString("images").split(",").length);
        assertEquals(1, Store.find("feeds", "feedcontent", "背面一张").getString("images").split(",").length);
    }

    /** A comment with a picture on 钱币小陈's trend 1, from its detail's 评论 button (after the login it asks for). */
    @Test
    public void aCommentWithAPictureIsUploadedPostedAndShownUnderItsTrend() throws Exception {
        MainActivity main = trendsTab();
        TrendsDetailActivity detail = openTrend(main, 0, F1);
        // Registered on the detail before the editor opens, so the comment's success broadcast is
        // recorded.
        List<Intent> commented = Jobs.broadcasts(detail, "action_send_comments_success");
        bar(detail).findViewById(ResourceIdUtils.getViewId(detail, "reply_btn")).performClick(); // 评论
        // The tap only queues the login prompt; idling lets it show before logInThere answers it.
        idle();
        logInThere(detail, ZHOU, ZHOU_PWD);
        SendActivity editor = next(detail, SendActivity.class);
        SendSteps.write(editor, "我也有一张，冠号 AB");
        SendSteps.pictures(editor, photo(device.getRoot(), "mine.jpg"));
        Intent upload = SendSteps.publish(editor);
        // Unlike the trend posts above, this upload intent is expected to carry extra_type 2.
        assertEquals(2, upload.getIntExtra("extra_type", 0));

        Robolectric.buildService(AsynSubmitService.class, upload).create().startCommand(0, 1);
        idleUntil(() -> commented.size() == 1);
        // The broadcast names the object that was commented on, type 99 and id "1", which is the
        // trend opened above.
        assertEquals(99, commented.get(0).getIntExtra("extra_obj_type", 0));
        assertEquals("1", commented.get(0).getStringExtra("extra_obj_id"));
        // Waits until the list reloads with the new comment, three in all; the assertions below
        // expect it first.
        idleUntil(() -> comments(detail).size() == 3);
        Comment mine = comments(detail).get(0);
        assertEquals("我也有一张，冠号 AB", mine.getPostContent());
        assertEquals("集邮老周", mine.getUser().getUserName());
        assertTrue(mine.getImages(), mine.getImages().matches("http://pic\\.imagehost\\.example/feed/[^,/]+\\.jpg"));
    }

    /** The comments a trend's detail shows, top to bottom. */
    static List<Comment> comments(TrendsDetailActivity detail) {
        List<Comment> out = new ArrayList<>();
        ListView list = Jobs.view(detail, "listView");
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The adapter also holds items that are not comments; only BizComment items yield a
            // Comment, in list order.
            if (list.getAdapter().getItem(i) instanceof BizComment) {
                out.add(((BizComment) list.getAdapter().getItem(i)).getComment());
            }
        }
        return out;
    }

    static Feed top(MainActivity main) {
        // The first feed of the first page's list, the place a new trend appears after the reload.
        return feeds(list(page(main, 0))).get(0).getFeed();
    }

    static List<String> tags(Feed trend) {
        // One string per resource, for example "120 100001 #晒藏品#", so a single list comparison
        // checks type, id and content together.
        List<String> out = new ArrayList<>();
        for (FeedResource r : trend.getResourceList()) {
            out.add(r.getObjType() + " " + r.getObjId() + " " + r.getContent());
        }
        return out;
    }
}
