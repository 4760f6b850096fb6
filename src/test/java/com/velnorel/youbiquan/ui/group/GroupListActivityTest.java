/*
 * Logs in as LAN, who belongs only to 南京邮友会, and opens the hot groups from the home tab. The row
 * button joins a group when LAN is not a member and opens its chat when LAN is. A group's page
 * then joins and quits through the same button, whose label flips. Each step is checked against
 * the stub server's membership (inGroup), the member counter and avatars, and the chat list.
 */
package com.velnorel.youbiquan.ui.group;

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

import stubserver.StubServer;

/** The hot groups (热门圈子 on the home tab), joining one, and a group's page: members, chat, quit, join. */
@RunWith(RobolectricTestRunner.class)
public class GroupListActivityTest {

    @Before
    public void fresh() {
        // Membership is seeded anew for each test, so LAN starts in exactly one group.
        StubServer.reset();
    }

    @After
    public void close() {
        closeAll();
    }

    @Test
    public void hotGroupsAreJoinedAndChattedFromTheListAndTheGroupPageJoinsAndQuits() {
        MainActivity main = startLoggedIn(LAN, LAN_PWD); // 10003, in 南京邮友会 only
        tab("main");
        tapWhenShown(decor(main), "热门圈子");
        GroupListActivity groups = next(main, GroupListActivity.class);
        loaded(groups, "group_name_tv");
        assertEquals(Arrays.asList("南京邮友会", "纪念钞交流群", "磁卡收藏"), texts(list(groups), "group_name_tv")); // most members first
        // The row button shows 聊天 for a group LAN belongs to and 加入 for the others.
        assertEquals(Arrays.asList("聊天", "加入", "加入"), texts(list(groups), "chat_btn"));
        // On a group LAN is not in, the row button joins rather than chats.
        tap(row(list(groups), "group_name_tv", "磁卡收藏"), "chat_btn");
        tipsShow("加入成功");
        assertEquals(Arrays.asList("聊天", "加入", "聊天"), texts(list(groups), "chat_btn"));
        assertTrue(inGroup(3, 10003));
        row(list(groups), "group_name_tv", "磁卡收藏").performClick(); // a member's row chats
        assertEquals("GROUP 3 磁卡收藏", latestChat());

        row(list(groups), "group_name_tv", "纪念钞交流群").performClick();
        GroupDetailActivity group = next(groups, GroupDetailActivity.class);
        View page = decor(group);
        // The name and the avatar row load separately, so the test waits for both.
        idleUntil(() -> "纪念钞交流群".equals(text(page, "group_name_tv")) && avatars(page) == 2);
        assertEquals("2/100", text(page, "group_member_num_tv"));
        assertEquals("钱币小陈", text(page, "group_holder_tv"));
        assertEquals("加入圈子", text(page, "join_group_tv"));
        // A non-member's page hides the chat button.
        assertFalse(find(page, "group_chat_btn").isShown());

        // joining opens the group's chat
        tap(page, "join_group_btn");
        tipsShow("加入成功");
        idleUntil(() -> "删除并退出".equals(text(page, "join_group_tv")) && avatars(page) == 3);
        // Lets 300 ms pass so the member counter and chat list can update before they are read.
        later(300);
        assertEquals("3/100", text(page, "group_member_num_tv"));
        assertEquals("GROUP 2 纪念钞交流群", latestChat());

        // The same button now reads 删除并退出, so a second tap quits the group.
        tap(page, "join_group_btn");
        tipsShow("退出成功");
        idleUntil(() -> "加入圈子".equals(text(page, "join_group_tv")));
        assertFalse(inGroup(2, 10003));
        assertFalse(find(page, "group_chat_btn").isShown());
        assertFalse(chats().contains("GROUP 2 纪念钞交流群")); // its conversation goes too
    }
}
