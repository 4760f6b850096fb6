/*
 * Robolectric tests that drive the trends tab into topic pages, the full topic list, board
 * switching and topic creation from the topic search. Each test starts from a freshly reset
 * StubServer and ends with TrendsSteps.closeAll. Before any tap that starts a screen,
 * Jobs.forgetEarlierStarts is called, and the started screen is then fetched with next. The static
 * helpers find views by resource name through ResourceIdUtils and read topics from ListView
 * adapter items. Other test classes may reuse them.
 */
package com.velnorel.youbiquan.ui.topic;

import static com.velnorel.testing.Jobs.dialogText;
import static com.velnorel.testing.Jobs.idleUntil;
import static com.velnorel.youbiquan.ui.trends.TrendsSteps.F10;
import static com.velnorel.youbiquan.ui.trends.TrendsSteps.F3;
import static com.velnorel.youbiquan.ui.trends.TrendsSteps.F9;
import static com.velnorel.youbiquan.ui.trends.TrendsSteps.ZHOU;
import static com.velnorel.youbiquan.ui.trends.TrendsSteps.ZHOU_PWD;
import static com.velnorel.youbiquan.ui.trends.TrendsSteps.feeds;
import static com.velnorel.youbiquan.ui.trends.TrendsSteps.idle;
import static com.velnorel.youbiquan.ui.trends.TrendsSteps.later;
import static com.velnorel.youbiquan.ui.trends.TrendsSteps.list;
import static com.velnorel.youbiquan.ui.trends.TrendsSteps.logInThere;
import static com.velnorel.youbiquan.ui.trends.TrendsSteps.next;
import static com.velnorel.youbiquan.ui.trends.TrendsSteps.page;
import static com.velnorel.youbiquan.ui.trends.TrendsSteps.returnResult;
import static com.velnorel.youbiquan.ui.trends.TrendsSteps.settled;
import static com.velnorel.youbiquan.ui.trends.TrendsSteps.tapMenu;
import static com.velnorel.youbiquan.ui.trends.TrendsSteps.text;
import static com.velnorel.youbiquan.ui.trends.TrendsSteps.texts;
import static com.velnorel.youbiquan.ui.trends.TrendsSteps.trendsTab;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velnorel.base.ui.SearchDialogActivity;
import com.velnorel.base.utils.ResourceIdUtils;
import com.velnorel.testing.Jobs;
import com.velnorel.youbiquan.ui.trends.TrendsSteps;
import com.velnorel.youbiquan.ui.MainActivity;
import com.velnorel.youbiquan.ui.common.SendActivity;
import com.velnorel.youbiquan.ui.common.SendCategoryActivity;
import com.velnorel.youbiquan.ui.common.SendSteps;
import com.zx.datamodels.content.bean.FeedResource;
import com.zx.datamodels.content.bean.entity.Feed;
import com.zx.datamodels.content.bean.entity.Topic;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Topics from the trends tab: a topic's page, the list of topics, switching the page's topic, a new topic from the topic search. */
@RunWith(RobolectricTestRunner.class)
public class TopicDetailActivityTest {

    @Before
    public void seed() {
        // Runs before every test, so each one starts against a reset StubServer.
        StubServer.reset();
    }

    @After
    public void leave() {
        // Runs after every test, even a failed one, so screens left open do not carry over.
        TrendsSteps.closeAll();
    }

    @Test
    public void aHotTopicOpensItsPageAndMoreTopicsListsEveryTopicToOpen() {
        MainActivity main = trendsTab();
        // hotTopic waits until the cell is shown. openTopic taps it and waits until the header's
        // name starts with "#".
        TopicDetailActivity hot = openTopic(main, hotTopic(main, "#晒藏品#"));
        assertEquals("#晒藏品#", text(header(hot), "topic_name_tv"));
        assertEquals("藏友阿岚", text(header(hot), "uname_tv"));
        assertEquals("全部讨论 (2)", text(header(hot), "discuss_count_tv"));
        // The page's trends in row order, read from the same listView that holds the topic header.
        assertEquals(asList(F3, F9), texts(Jobs.view(hot, "listView")));

        // Forgets earlier starts, so next below returns the TopicListActivity started by this tap
        // and not the topic page opened above.
        Jobs.forgetEarlierStarts();
        hotTopic(main, "更多话题").performClick();
        idle();
        TopicListActivity topics = next(main, TopicListActivity.class);
        // The topics arrive after the screen starts. Polling until at least one Topic item shows
        // keeps the exact-order check below from running on an empty list.
        idleUntil(() -> !topics(topics).isEmpty());
        assertEquals(asList("晒藏品", "纪念钞鉴定", "包托管经验", "现货交易", "新手问答", "意见反馈", "生肖票收藏"), topics(topics));
        TopicDetailActivity picked = openTopic(topics, topicRow(topics, "纪念钞鉴定"));
        assertEquals("#纪念钞鉴定#", text(header(picked), "topic_name_tv"));
        assertEquals(asList(F10), texts(Jobs.view(picked, "listView")));
    }

    @Test
    public void switchingTheBoardShowsTheChosenTopicOrTheWholeBoard() {
        MainActivity main = trendsTab();
        Jobs.forgetEarlierStarts();
        hotTopic(main, "更多话题").performClick();
        idle();
        TopicListActivity all = next(main, TopicListActivity.class);
        idleUntil(() -> !topics(all).isEmpty());
        TopicDetailActivity page = openTopic(all, topicRow(all, "纪念钞鉴定"));

        // 切换版块: the topics of the same board, one picked
        TopicListActivity board = switchBoard(page);
        // Only some of the topics listed earlier appear here, in their earlier order.
        assertEquals(asList("晒藏品", "纪念钞鉴定", "意见反馈", "生肖票收藏"), topics(board));
        ((ListView) Jobs.view(board, "listView")).performItemClick(null, position(board, "晒藏品"), 0);
        idle();
        // Hands the board screen's intent back to the page as the pick's result, which drives the
        // page's topic change.
        returnResult(page, board, board.getIntent());
        idleUntil(() -> "#晒藏品#".equals(text(header(page), "topic_name_tv")));
        // The header changes before the trends reload. settled lets them arrive before their order
        // is checked.
        settled();
        assertEquals(asList(F3, F9), texts(Jobs.view(page, "listView")));

        // 切换版块 → 全部话题: the whole board (话题) with all its topics' trends
        TopicListActivity again = switchBoard(page);
        // header(again, "all_topic_btn") returns the header row that holds the button, and the
        // click goes to the button inside it.
        header(again, "all_topic_btn").findViewById(ResourceIdUtils.getViewId(again, "all_topic_btn")).performClick();
        idle();
        returnResult(page, again, again.getIntent());
        idleUntil(() -> "#话题#".equals(text(header(page), "topic_name_tv")));
        settled();
        // The whole board shows more trends than the single topic, here F10 between F3 and F9.
        assertEquals(asList(F3, F10, F9), texts(Jobs.view(page, "listView")));
    }

    /** 问答 from the post button: the topic search offers to create the typed question, which then heads the new trend. */
    @Test
    public void aTopicCreatedFromTheTopicSearchHeadsTheNewTrend() {
        MainActivity main = trendsTab();
        SendCategoryActivity sheet = SendSteps.categories(main);
        SendSteps.tapCategory(sheet, "问答");
        // The first tap asks for a login. Once logged in, the category is tapped again to actually
        // open the search.
        logInThere(sheet, ZHOU, ZHOU_PWD);
        SendSteps.tapCategory(sheet, "问答");
        SearchDialogActivity search = next(sheet, SearchDialogActivity.class);
        ListView found = Jobs.view(search, "listView");
        idleUntil(() -> !topics(found).isEmpty()); // the questions' topics, before anything is typed
        ((TextView) Jobs.view(search, "dialog_search_input")).setText("猴票怎么保存");
        // Typing makes the list offer the typed text as a topic. Polling waits for the filtered
        // results.
        idleUntil(() -> topics(found).contains("猴票怎么保存"));
        // Builds the row for that position to check its label before clicking it.
        View create = found.getAdapter().getView(position(found, "猴票怎么保存"), null, found);
        assertEquals("新问题", text(create, "new_topic_label_tv"));
        found.performItemClick(create, position(found, "猴票怎么保存"), 0);
        idleUntil(() -> "新建成功".equals(dialogText("tips_img_text")));

        SendActivity editor = next(search, SendActivity.class);
        assertEquals("#猴票怎么保存# ", SendSteps.text(editor));
        SendSteps.write(editor, "放在护邮袋里可以吗？");
        SendSteps.publishWithoutPictures(editor);
        // Polls the newest trend on page 0 until its content is the tag plus the written text.
        idleUntil(() -> "#猴票怎么保存# 放在护邮袋里可以吗？".equals(top(main).getFeedcontent()));
        // The first resource of the new trend is the created topic's tag.
        FeedResource tag = top(main).getResourceList().get(0);
        assertEquals("#猴票怎么保存#", tag.getContent());
        assertEquals(Integer.valueOf(110), tag.getObjType());
        // Advances the clock 1600 ms, after which the search screen must be finishing.
        later(1600);
        assertTrue(search.isFinishing());
    }

    static Feed top(MainActivity main) {
        // The first feed of the list on the trends tab's page 0.
        return feeds(list(page(main, 0))).get(0).getFeed();
    }

    /** A cell of the hot topics over the trends of 所有, once their own request has filled them. */
    static View hotTopic(MainActivity main, String name) {
        ArrayList<View> hits = new ArrayList<>();
        idleUntil(() -> {
            // Matches every view whose text contains name, ignoring case. The removeIf below keeps
            // only topic_name_tv labels with exactly that text.
            page(main, 0).getView().findViewsWithText(hits, name, View.FIND_VIEWS_WITH_TEXT);
            hits.removeIf(v -> v.getId() != ResourceIdUtils.getViewId(main, "topic_name_tv") || !name.contentEquals(((TextView) v).getText()));
            // Any views collected on earlier polls stay in hits and are filtered again. Only a
            // non-empty result ends the wait.
            return !hits.isEmpty();
        });
        View v = hits.get(0);
        // Climbs from the label to the nearest ancestor with a click listener, so the caller
        // clicks the cell rather than its text.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Taps the cell or row, which opens a topic's page; the page once its topic and trends show. */
    static TopicDetailActivity openTopic(android.app.Activity from, View cell) {
        Jobs.forgetEarlierStarts();
        cell.performClick();
        idle();
        TopicDetailActivity page = next(from, TopicDetailActivity.class);
        // The header already exists before loading finishes. A name starting with "#" marks the
        // topic as loaded, and settled then lets the trends arrive.
        idleUntil(() -> text(header(page), "topic_name_tv").startsWith("#"));
        settled();
        return page;
    }

    /** 切换版块 on a topic's page: the list of its board's topics to pick from, once shown. */
    static TopicListActivity switchBoard(TopicDetailActivity page) {
        Jobs.forgetEarlierStarts();
        // Menu index 1 on the page's decor view is the board switch.
        tapMenu(page.getWindow().getDecorView(), 1);
        TopicListActivity board = next(page, TopicListActivity.class);
        idleUntil(() -> !topics(board).isEmpty());
        return board;
    }

    /** The header over a list screen's rows that holds this view. */
    static View header(android.app.Activity screen, String id) {
        ListView list = Jobs.view(screen, "listView");
        int viewId = ResourceIdUtils.getViewId(screen, id);
        // ListView puts header positions first in its adapter, so only indexes below
        // getHeaderViewsCount are searched.
        for (int i = 0; i < list.getHeaderViewsCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            if (v.findViewById(viewId) != null) {
                return v;
            }
        }
        // Fails when no header holds the id, for example while the list has no headers yet.
        throw new AssertionError("no header with " + id);
    }

    /** The topic's header over its trends. */
    static View header(TopicDetailActivity page) {
        // The topic header is the one holding topic_name_tv.
        return header(page, "topic_name_tv");
    }

    static List<String> topics(TopicListActivity screen) {
        return topics((ListView) Jobs.view(screen, "listView"));
    }

    /** The names of the topics a list shows, top to bottom. */
    static List<String> topics(ListView list) {
        List<String> out = new ArrayList<>();
        // A null adapter yields an empty list instead of an exception, so idleUntil can poll
        // before the list is filled.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // Header and other non-Topic items are skipped, so the result holds only topic names.
            if (list.getAdapter().getItem(i) instanceof Topic) {
                out.add(((Topic) list.getAdapter().getItem(i)).getTopicContent());
            }
        }
        return out;
    }

    static int position(TopicListActivity screen, String name) {
        return position((ListView) Jobs.view(screen, "listView"), name);
    }

    static int position(ListView list, String name) {
        // Unlike topics, this needs the adapter to be set already.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // The first Topic whose content equals name exactly wins. Duplicates later in the list
            // are never reached.
            if (item instanceof Topic && name.equals(((Topic) item).getTopicContent())) {
                return i;
            }
        }
        throw new AssertionError("no topic " + name);
    }

    static View topicRow(TopicListActivity screen, String name) {
        ListView list = Jobs.view(screen, "listView");
        // A fresh row view for the topic's position. Clicking it acts like tapping that row.
        return list.getAdapter().getView(position(list, name), null, list);
    }
}
