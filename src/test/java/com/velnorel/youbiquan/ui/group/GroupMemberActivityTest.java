/*
 * Logs in as ZHOU, holder of 南京邮友会 (group 1), and opens its page from my groups. The holder
 * removes a member from the members list, after which the group page's counter follows. He invites
 * fans who are not in the group one at a time, then tries to invite all. Finally he dismisses the
 * group with the page's own button. Each step is checked against the stub server's membership and
 * Store, and against the broadcast and list updates the other screens receive.
 */
package com.velnorel.youbiquan.ui.group;

import static com.velnorel.testing.Jobs.idleUntil;
import static com.velnorel.youbiquan.ui.SocialSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.velnorel.testing.Jobs;
import com.velnorel.youbiquan.ui.MainActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import stubserver.Store;
import stubserver.StubServer;

/** A holder's group (南京邮友会 of 10001): members and removing one, inviting fans one by one and all, dismissing it. */
@RunWith(RobolectricTestRunner.class)
public class GroupMemberActivityTest {

    @Before
    public void fresh() {
        // Group 1 is seeded with three members out of 200 places, as the first wait expects.
        StubServer.reset();
    }

    @After
    public void close() {
        closeAll();
    }

    @Test
    public void theHolderRemovesAMemberInvitesFansAndDismissesTheGroup() {
        MainActivity main = startLoggedIn(ZHOU, ZHOU_PWD);
        tapText(tab("mine").getView(), "圈子");
        MyGroupMainActivity mine = next(main, MyGroupMainActivity.class);
        ListView myGroups = ((StickyListHeadersListView) find(decor(mine), "groups_listView")).getWrappedList();
        idleUntil(() -> texts(myGroups, "group_name_tv").contains("南京邮友会"));
        row(myGroups, "group_name_tv", "南京邮友会").performClick();
        GroupDetailActivity group = next(mine, GroupDetailActivity.class);
        View page = decor(group);
        idleUntil(() -> "3/200".equals(text(page, "group_member_num_tv")) && avatars(page) == 3);
        // For the holder, the join button is labelled to dismiss the group rather than quit it.
        assertEquals("删除并解散", text(page, "join_group_tv"));
        // Registered before the dismissal, so the broadcast carrying the group id is recorded.
        List<Intent> dismissed = Jobs.broadcasts(group, "action_dismiss_group");

        // members: the holder may remove anyone but himself
        tap(page, "group_members_btn");
        GroupMemberActivity members = next(group, GroupMemberActivity.class);
        loaded(members, "uname_tv");
        assertEquals(Arrays.asList("集邮老周", "钱币小陈", "藏友阿岚"), names(list(members)));
        // The holder's own row has no remove button.
        assertFalse(find(row(list(members), "uname_tv", "集邮老周"), "follow_btn").isShown());
        // In this list, follow_btn is the remove button.
        tap(row(list(members), "uname_tv", "藏友阿岚"), "follow_btn");
        tipsShow("踢出成功");
        assertEquals(Arrays.asList("集邮老周", "钱币小陈"), names(list(members)));
        assertFalse(inGroup(1, 10003));
        idleUntil(() -> "2/200".equals(text(page, "group_member_num_tv"))); // the group page heard of it

        // his fans outside the group; one invited, then all: the removed one may not come back yet
        tap(page, "invite_fans_btn");
        InviteMemberActivity invite = next(group, InviteMemberActivity.class);
        loaded(invite, "uname_tv");
        // The fans outside the group include 藏友阿岚, who was just removed.
        assertEquals(Arrays.asList("卡友大刘", "藏友阿岚"), names(list(invite)));
        tap(row(list(invite), "uname_tv", "卡友大刘"), "follow_btn");
        tipsShow("邀请成功");
        // An invited fan leaves the list, which keeps only fans who are still outside.
        assertEquals(Arrays.asList("藏友阿岚"), names(list(invite)));
        assertTrue(inGroup(1, 10004));
        tapMenu(invite, "全部邀请");
        tipsShow("邀请粉丝失败");
        // The failed invite-all leaves the removed member (10003) out of the group.
        assertFalse(inGroup(1, 10003));

        // For the holder, this button dismisses the whole group.
        tap(page, "join_group_btn");
        tipsShow("解散成功");
        // The group's row is gone from the stub Store.
        assertNull(Store.get("groups", 1));
        assertEquals(1L, dismissed.get(0).getLongExtra("tag_group_id", 0));
        idleUntil(() -> texts(myGroups, "group_name_tv").equals(Arrays.asList("纪念钞交流群"))); // my groups heard of it
        // The page finishes only after a delay, so 1.5 s of clock passes before the check.
        later(1500);
        assertTrue(group.isFinishing());
    }
}
