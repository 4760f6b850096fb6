/*
 * Logged in as 10001, the test opens the following and fans lists from the 我的 tab and checks their
 * names and order. From the fans list it opens 钱币小陈's page (10002). There it waits for the trends,
 * the groups and the user info, which load separately, and checks each. Next it unfollows and
 * refollows 10002, checking the label and the userFollows rows on the server after each tap. Last,
 * the chat button must open exactly one private chat with that user.
 */
package com.velnorel.youbiquan.ui.user;

import static com.velnorel.testing.Jobs.idleUntil;
import static com.velnorel.youbiquan.ui.SocialSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.velnorel.youbiquan.ui.MainActivity;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Store;
import stubserver.StubServer;

/** A user's page (UserProfilesActivity) as the following and fans lists open it: trends, groups, follow, chat. */
@RunWith(RobolectricTestRunner.class)
public class UserProfilesActivityTest {

    @Before
    public void fresh() {
        StubServer.reset();
    }

    @After
    public void close() {
        closeAll();
    }

    @Test
    public void aFansPageShowsTrendsAndGroupsUnfollowsFollowsAndChats() {
        MainActivity main = startLoggedIn(ZHOU, ZHOU_PWD);
        View mine = tab("mine").getView();
        tap(mine, "following_layout");
        // Both list screens are started from the same mine view, and each is read with next from
        // main.
        FollowingListActivity following = next(main, FollowingListActivity.class);
        loaded(following, "uname_tv");
        assertEquals(Arrays.asList("藏友阿岚", "钱币小陈"), names(list(following)));
        tap(mine, "fans_layout");
        FansListActivity fans = next(main, FansListActivity.class);
        loaded(fans, "uname_tv");
        assertEquals(Arrays.asList("卡友大刘", "藏友阿岚", "钱币小陈"), names(list(fans)));

        // The row is found by the text of its uname_tv, not by its position in the list.
        row(list(fans), "uname_tv", "钱币小陈").performClick();
        UserProfilesActivity page = next(fans, UserProfilesActivity.class);
        View head = decor(page);
        // The assertions below read all three parts, so the wait covers every one of them, in
        // whatever order they finish.
        idleUntil(() -> !texts(list(page), "content_tv").isEmpty() && find(head, "group_layout").isShown()
                && !text(find(head, "rowUserInfoView"), "uname_tv").isEmpty()); // trends, groups and the user: a request each
        assertEquals("钱币小陈", text(find(head, "rowUserInfoView"), "uname_tv"));
        assertEquals("纪念钞爱好者", text(head, "sign_tv"));
        // Only 10002's three trends appear, in the order the page lists them.
        assertEquals(Arrays.asList("#现货交易# 出第三版纪念钞两张，全新无折，有意私聊。", "今天收到一张第三版人民币纪念钞，品相全新，晒一下。",
                "@集邮老周 周老师，#纪念钞鉴定# 这张的水印对吗？"), texts(list(page), "content_tv"));
        // the groups the user holds; 10001 is in it, so its row chats
        assertEquals(Arrays.asList("纪念钞交流群", "聊天"), shownTexts(find(head, "group_container")));
        // The page opens as 已关注 because 10001 already follows 10002 in the data the server starts
        // with.
        assertEquals("已关注", text(head, "following_tv"));

        tap(head, "following_btn");
        tipsShow("取消关注成功");
        // The label has a space inside it, and the comparison needs it to match exactly.
        assertEquals("关 注", text(head, "following_tv"));
        // The helper reads the server's store directly, so this checks what was saved and not only
        // the label.
        assertFalse(following(10001, 10002));
        tap(head, "following_btn");
        tipsShow("关注成功");
        assertEquals("已关注", text(head, "following_tv"));
        assertTrue(following(10001, 10002));

        // chat_btn is looked up inside user_bis_btn_layout, which keeps the lookup to that bar.
        tap(find(head, "user_bis_btn_layout"), "chat_btn");
        assertEquals(Arrays.asList("PRIVATE 10002 钱币小陈"), chats());
    }

    /**
     * Direction matters here: userId is the follower and followUserId the one followed, and any
     * matching row makes this true.
     */
    private static boolean following(long who, long whom) {
        return !Store.where("userFollows", f -> f.getLongValue("userId") == who && f.getLongValue("followUserId") == whom).isEmpty();
    }
}
