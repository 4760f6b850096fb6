/*
 * Robolectric tests of the logged-in user's 我的 → 圈子 list, run against a stub server that is reset
 * before each test; all screens are closed after each test. Both tests open the list, wait for its
 * two group rows and tap 纪念钞交流群 to reach its GroupDetailActivity. One test quits the group on that
 * page and expects the open list to drop to the single group under 我创建的圈子. The other removes the
 * group from the stub store first and expects the page to toast 群组已解散 and finish.
 */
package com.velnorel.youbiquan.ui.group;

import static com.velnorel.testing.Jobs.idleUntil;
import static com.velnorel.youbiquan.ui.SocialSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.velnorel.youbiquan.ui.MainActivity;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import stubserver.Store;
import stubserver.StubServer;

/** My groups (我的 → 圈子) keeps up with what is done on a group's page. */
@RunWith(RobolectricTestRunner.class)
public class MyGroupMainActivityTest {

    /**
     * Each test starts from the stub server's initial data, because the quit test changes the
     * server's membership records.
     */
    @Before
    public void fresh() {
        StubServer.reset();
    }

    @After
    public void close() {
        // Closes the screens opened by the test so none of them is still running in the next test.
        closeAll();
    }

    @Test
    public void aGroupQuitOnItsPageLeavesMyGroups() {
        MainActivity main = startLoggedIn(ZHOU, ZHOU_PWD);
        tapText(tab("mine").getView(), "圈子");
        MyGroupMainActivity mine = next(main, MyGroupMainActivity.class);
        // The sticky-header list wraps a plain ListView, and the row and header views are read
        // from that inner list.
        ListView rows = ((StickyListHeadersListView) find(decor(mine), "groups_listView")).getWrappedList();
        // The groups load asynchronously, so the test waits until both rows are present before
        // tapping.
        idleUntil(() -> texts(rows, "group_name_tv").size() == 2);
        row(rows, "group_name_tv", "纪念钞交流群").performClick(); // joined, held by 10002
        GroupDetailActivity group = next(mine, GroupDetailActivity.class);
        // The join button is tapped only after its label shows the member state, so the tap acts
        // on loaded group data.
        idleUntil(() -> "删除并退出".equals(text(group, "join_group_tv")));
        tap(decor(group), "join_group_btn");
        tipsShow("退出成功");
        // This checks the server side: the stub no longer has user 10001 in group 2.
        assertFalse(inGroup(2, 10001));
        // The list refreshes on its own, without being reopened, once the quit is done.
        idleUntil(() -> texts(rows, "group_name_tv").size() == 1);
        assertEquals(Arrays.asList("南京邮友会"), texts(rows, "group_name_tv"));
        assertEquals(Arrays.asList("我创建的圈子"), texts(rows, "header"));
    }

    @Test
    public void aGroupDismissedMeanwhileSaysSoAndItsPageCloses() {
        MainActivity main = startLoggedIn(ZHOU, ZHOU_PWD);
        tapText(tab("mine").getView(), "圈子");
        MyGroupMainActivity mine = next(main, MyGroupMainActivity.class);
        ListView rows = ((StickyListHeadersListView) find(decor(mine), "groups_listView")).getWrappedList();
        idleUntil(() -> texts(rows, "group_name_tv").size() == 2);
        // The group is removed before the tap, so the detail page's load finds no group.
        Store.remove("groups", 2); // its holder (10002) dismissed it elsewhere
        row(rows, "group_name_tv", "纪念钞交流群").performClick();
        GroupDetailActivity group = next(mine, GroupDetailActivity.class);
        idleUntil(() -> "群组已解散".equals(ShadowToast.getTextOfLatestToast()));
        later(1500);
        assertTrue(group.isFinishing());
    }
}
