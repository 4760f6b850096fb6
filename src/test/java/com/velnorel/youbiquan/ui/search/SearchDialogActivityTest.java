/*
 * Exercises the search screen. A global keyword search shows one section per kind, and a section's
 * 更多 or a kind chosen from the empty-keyword grid opens that kind's page inside the
 * dialog_search_content container. A group's member search and its fan-invite search are also
 * covered. Each test starts from a reset stub server, and closeAll runs after it. The helpers
 * sections, tapMore and pageList read the results container, whose children each begin with a
 * title bar, and the fragment on top of the content container.
 */
package com.velnorel.youbiquan.ui.search;

import static com.velnorel.testing.Jobs.idleUntil;
import static com.velnorel.testing.Jobs.type;
import static com.velnorel.youbiquan.ui.SocialSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.velnorel.base.ui.SearchDialogActivity;
import com.velnorel.base.utils.ResourceIdUtils;
import com.velnorel.youbiquan.ui.MainActivity;
import com.velnorel.youbiquan.ui.group.GroupDetailActivity;
import com.velnorel.youbiquan.ui.group.GroupMemberActivity;
import com.velnorel.youbiquan.ui.group.InviteMemberActivity;
import com.velnorel.youbiquan.ui.group.MyGroupMainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import stubserver.StubServer;

/** Searching: the global search from the home tab, then each kind's page pushed on the search screen's stack. */
@RunWith(RobolectricTestRunner.class)
public class SearchDialogActivityTest {

    @Before
    public void fresh() {
        StubServer.reset();
    }

    @After
    public void close() {
        // Because this runs in @After, JUnit calls it after every test, whether the test passed or
        // failed.
        closeAll();
    }

    @Test
    public void theGlobalSearchShowsEachKindAndEachKindsPageSearchesIt() {
        MainActivity main = startApp();
        tapMenu(tab("main").getView(), "搜索");
        SearchDialogActivity search = next(main, SearchDialogActivity.class);
        View screen = decor(search);
        // A keyword with no match comes first, so the empty-result message is seen before the real
        // search.
        type(search, "dialog_search_input", "不存在的东西");
        idleUntil(() -> shownTexts(screen).contains("没有搜索到相关内容"));
        type(search, "dialog_search_input", "纪念");
        idleUntil(() -> !sections(search).isEmpty());
        // The eight section titles are compared in their top-to-bottom order.
        assertEquals(Arrays.asList("行情", "话题", "圈子", "动态", "现货", "公告", "资讯", "百科"), sections(search));

        // a section's 更多 opens its kind's page on the stack, with the keyword; back returns to the results
        tapMore(search, "行情");
        idleUntil(() -> !texts(pageList(search), "collection_name_tv").isEmpty());
        assertEquals(Arrays.asList("长城纪念币", "神州行纪念卡", "和字书法纪念币", "高铁纪念币"), texts(pageList(search), "collection_name_tv"));
        // Back from a kind's page must bring back the same keyword and all eight sections, not a
        // fresh search.
        tap(screen, "dialog_search_back");
        assertEquals("纪念", text(screen, "dialog_search_input"));
        assertEquals(8, sections(search).size());

        // with no keyword the kinds show; each opens its page, which searches that kind only
        tap(screen, "dialog_search_clear");
        // Each row holds four values: the grid label to tap, the keyword, the text view id of a
        // result row, and the expected texts joined by |.
        String[][] kinds = {
                {"行情", "猴", "collection_name_tv", "庚申猴票大版|生肖猴整版|金猴贺岁版"},
                {"包托管", "包托管", "content_tv", "#包托管经验# 第一次包托管，流程比想象的简单，记录一下。"},
                {"现货", "纪念", "content_tv", "#现货交易# 出第三版纪念钞两张，全新无折，有意私聊。"},
                {"用户", "卡", "uname_tv", "卡友大刘"},
                {"话题", "纪念", "topic_name_tv", "纪念钞鉴定"},
                {"动态", "猴", "content_tv", "#晒藏品# 庚申猴票大版到手，四方连品相一流！|猴票大版最近成交活跃，关注一下。"},
                {"圈子", "邮", "group_name_tv", "南京邮友会"},
                {"资讯", "邮票", "topic_title_tv", "邮票收藏入门：从生肖票开始"},
                {"公告", "申购", "notice_title", "[申购]关于华东文交新品申购的公告|[申购]关于南方邮币卡新品发行申购的公告|[申购]关于北方藏品新品申购的公告"},
                {"百科", "猴", "goods_name_tv", "2016丙申猴年生肖银币|T46 庚申年猴票"},
        };
        // Every pass starts from the kind grid, because back at the end of the loop returns there,
        // and the final assert checks that.
        for (String[] kind : kinds) {
            tapText(find(screen, "mGridLayout"), kind[0]);
            type(search, "dialog_search_input", kind[1]);
            idleUntil(() -> !texts(pageList(search), kind[2]).isEmpty());
            // split takes a regex, so the bar is escaped; an unescaped | would split between every
            // character. kind[0] is the failure message, so a failure names the kind.
            assertEquals(kind[0], Arrays.asList(kind[3].split("\\|")), texts(pageList(search), kind[2]));
            tap(screen, "dialog_search_back");
        }
        assertTrue(find(screen, "mGridLayout").isShown());
    }

    @Test
    public void aSpaceTypedAfterTheKeywordKeepsItsSearch() {
        MainActivity main = startApp();
        tapMenu(tab("main").getView(), "搜索");
        SearchDialogActivity search = next(main, SearchDialogActivity.class);
        tapText(find(decor(search), "mGridLayout"), "用户");
        // the space comes before the answer: the keyword is the same, its search still answers
        type(search, "dialog_search_input", "卡");
        type(search, "dialog_search_input", "卡 ");
        idleUntil(() -> !texts(pageList(search), "uname_tv").isEmpty());
        assertEquals(Arrays.asList("卡友大刘"), texts(pageList(search), "uname_tv"));
    }

    @Test
    public void aGroupsMembersAndTheFansToInviteAreSearchedFromTheGroup() {
        MainActivity main = startLoggedIn(ZHOU, ZHOU_PWD);
        tapText(tab("mine").getView(), "圈子");
        MyGroupMainActivity mine = next(main, MyGroupMainActivity.class);
        // The sticky-header list wraps a plain ListView, which the row helpers need.
        ListView myGroups = ((StickyListHeadersListView) find(decor(mine), "groups_listView")).getWrappedList();
        idleUntil(() -> texts(myGroups, "group_name_tv").contains("南京邮友会"));
        row(myGroups, "group_name_tv", "南京邮友会").performClick();
        GroupDetailActivity group = next(mine, GroupDetailActivity.class);
        idleUntil(() -> find(decor(group), "invite_fans_btn").isShown());

        tap(decor(group), "group_members_btn");
        GroupMemberActivity members = next(group, GroupMemberActivity.class);
        tap(decor(members), "searchBtn");
        SearchDialogActivity memberSearch = next(members, SearchDialogActivity.class);
        type(memberSearch, "dialog_search_input", "小陈");
        idleUntil(() -> !names(pageList(memberSearch)).isEmpty());
        assertEquals(Arrays.asList("钱币小陈"), names(pageList(memberSearch)));
        // Cancel closes the member search, so the next taps land on the group screen.
        tap(decor(memberSearch), "dialog_search_cancel");

        tap(decor(group), "invite_fans_btn");
        InviteMemberActivity invite = next(group, InviteMemberActivity.class);
        loaded(invite, "uname_tv");
        // Before any search, the invite list holds exactly one fan.
        assertEquals(Arrays.asList("卡友大刘"), names(list(invite)));
        tapText(decor(invite), "搜索用户"); // the search row
        SearchDialogActivity fanSearch = next(invite, SearchDialogActivity.class);
        type(fanSearch, "dialog_search_input", "大刘");
        idleUntil(() -> !names(pageList(fanSearch)).isEmpty());
        assertEquals(Arrays.asList("卡友大刘"), names(pageList(fanSearch)));
        // On this result row, follow_btn does the inviting, which gives the 邀请成功 tip. The
        // membership is then checked through inGroup as well.
        tap(row(pageList(fanSearch), "uname_tv", "卡友大刘"), "follow_btn");
        tipsShow("邀请成功");
        assertTrue(inGroup(1, 10004));
        idleUntil(() -> names(list(invite)).isEmpty()); // the invite list heard of it
    }

    /** The section titles of the global search's results, top to bottom. */
    private static List<String> sections(SearchDialogActivity search) {
        ViewGroup results = find(decor(search), "search_result_container");
        List<String> out = new ArrayList<>();
        for (int i = 0; i < results.getChildCount(); i++) {
            // The first child of each section is its title bar, and the first shown text in that
            // bar is taken as the title. A bar with no shown text would throw
            // IndexOutOfBoundsException.
            out.add(shownTexts(((ViewGroup) results.getChildAt(i)).getChildAt(0)).get(0));
        }
        return out;
    }

    /** Taps 更多 on the section with this title. */
    private static void tapMore(SearchDialogActivity search, String title) {
        ViewGroup results = find(decor(search), "search_result_container");
        for (int i = 0; i < results.getChildCount(); i++) {
            View bar = ((ViewGroup) results.getChildAt(i)).getChildAt(0);
            // Only the matching section's bar is searched for 更多, so another section's 更多 is never
            // tapped.
            if (title.equals(shownTexts(bar).get(0))) {
                tapText(bar, "更多");
                return;
            }
        }
        // Reaching here means no section has that title, which fails the test.
        throw new AssertionError("no section " + title);
    }

    /** The list of the page on top of the search screen's stack. */
    private static ListView pageList(SearchDialogActivity search) {
        // findFragmentById returns the most recently added fragment in that container, so after a
        // page is pushed this is that page.
        Fragment top = search.getSupportFragmentManager().findFragmentById(ResourceIdUtils.getViewId(search, "dialog_search_content"));
        return find(top.getView(), "listView");
    }
}
