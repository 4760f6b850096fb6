package com.velnorel.youbiquan.ui.common;

import static com.velnorel.testing.Jobs.idleUntil;
import static com.velnorel.youbiquan.ui.trends.TrendsSteps.idle;
import static com.velnorel.youbiquan.ui.trends.TrendsSteps.later;
import static com.velnorel.youbiquan.ui.trends.TrendsSteps.layOut;
import static com.velnorel.youbiquan.ui.trends.TrendsSteps.next;
import static com.velnorel.youbiquan.ui.trends.TrendsSteps.returnResult;
import static com.velnorel.youbiquan.ui.trends.TrendsSteps.tapMenu;
import static com.velnorel.youbiquan.ui.trends.TrendsSteps.trendsMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velnorel.base.ui.SearchDialogActivity;
import com.velnorel.base.ui.photo.PhotoSelectActivity;
import com.velnorel.testing.Jobs;
import com.velnorel.youbiquan.ui.MainActivity;
import com.velnorel.youbiquan.ui.user.FollowingListActivity;
import com.zx.datamodels.content.bean.entity.Topic;
import com.zx.datamodels.user.bean.BizUser;

import java.util.ArrayList;
import java.util.Arrays;

import org.robolectric.RuntimeEnvironment;

import cc.quanhai2.jiuzhou.R;

/** Writing a post as its user does: what to post, the editor's text, tags and pictures, the publish button. */
public final class SendSteps {
    private SendSteps() {
    }

    /** The trends tab's post button: the sheet of what to post, once its grid has slid in. */
    public static SendCategoryActivity categories(MainActivity main) {
        Jobs.forgetEarlierStarts();
        tapMenu(trendsMain(main).getView(), R.id.menu_post_trends);
        SendCategoryActivity sheet = next(main, SendCategoryActivity.class);
        GridView grid = Jobs.view(sheet, "menu_gridView");
        for (int frame = 0; frame < 100 && grid.getVisibility() != View.VISIBLE; frame++) {
            later(16);
            layOut(sheet);
        }
        assertEquals(View.VISIBLE, grid.getVisibility());
        return sheet;
    }

    /** A finger on the sheet's cell with this title. */
    public static void tapCategory(SendCategoryActivity sheet, String title) {
        GridView grid = Jobs.view(sheet, "menu_gridView");
        View cell = null;
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView t = (TextView) grid.getChildAt(i).findViewById(R.id.menu_title);
            if (title.contentEquals(t.getText())) {
                cell = grid.getChildAt(i);
            }
        }
        assertNotNull("no cell " + title, cell);
        int[] at = new int[2];
        cell.getLocationOnScreen(at);
        float x = at[0] + cell.getWidth() / 2f;
        float y = at[1] + cell.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        sheet.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        sheet.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Taps the cell and returns the editor it opens (the user is logged in). */
    public static SendActivity tapCategoryForEditor(SendCategoryActivity sheet, String title) {
        tapCategory(sheet, title);
        return next(sheet, SendActivity.class);
    }

    /** Types text where the cursor is, at the end of what is written. */
    public static void write(SendActivity editor, String text) {
        EditText input = Jobs.view(editor, "input_et");
        input.setSelection(input.length());
        input.getText().insert(input.getSelectionStart(), text);
        input.setSelection(input.length());
        idle();
    }

    public static String text(SendActivity editor) {
        return String.valueOf(((TextView) Jobs.view(editor, "input_et")).getText());
    }

    /** A button of the bar under the editor (图片, @, #, $). */
    public static void tool(SendActivity editor, String label) {
        Jobs.forgetEarlierStarts(); // a moment after the last picker closed
        ArrayList<View> hits = new ArrayList<>();
        Jobs.view(editor, "mSendView").findViewsWithText(hits, label, View.FIND_VIEWS_WITH_TEXT);
        for (View v : hits) {
            if (label.contentEquals(((TextView) v).getText())) {
                v.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no button " + label);
    }

    /** @: the followed users' list, the one of this name picked. */
    public static void atUser(SendActivity editor, String userName) {
        tool(editor, "@");
        FollowingListActivity picker = next(editor, FollowingListActivity.class);
        ListView list = Jobs.view(picker, "listView");
        idleUntil(() -> position(list, userName) >= 0);
        list.getAdapter().getView(position(list, userName), null, list).performClick();
        idle();
        assertTrue(picker.isFinishing());
        returnResult(editor, picker, picker.getIntent());
    }

    /** #: the topics, the one of this name picked. */
    public static void topic(SendActivity editor, String topicName) {
        tool(editor, "#");
        SearchDialogActivity picker = next(editor, SearchDialogActivity.class);
        ListView list = Jobs.view(picker, "listView");
        idleUntil(() -> position(list, topicName) >= 0);
        int at = position(list, topicName);
        list.performItemClick(list.getAdapter().getView(at, null, list), at, list.getAdapter().getItemId(at));
        later(1600); // the picker closes 1.5 s after the pick
        assertTrue(picker.isFinishing());
        returnResult(editor, picker, picker.getIntent());
    }

    /** $: the user's watch list, the stock at this row picked. */
    public static void stock(SendActivity editor, int row) {
        tool(editor, "$");
        SearchDialogActivity picker = next(editor, SearchDialogActivity.class);
        ListView list = Jobs.view(picker, "listView");
        idleUntil(() -> rows(list) > row);
        ListAdapter a = list.getAdapter();
        int seen = -1;
        for (int i = 0; i < a.getCount(); i++) {
            if (a.getItem(i) instanceof com.zx.datamodels.market.bean.entity.MarketPriceDT && ++seen == row) {
                a.getView(i, null, list).performClick();
            }
        }
        later(1600); // the picker closes 1.5 s after the pick
        assertTrue(picker.isFinishing());
        returnResult(editor, picker, picker.getIntent());
    }

    /** 图片: the photo picker, answered with these pictures as it answers. */
    public static void pictures(SendActivity editor, String... paths) {
        tool(editor, "图片");
        Intent picker = shadowOf(editor).getNextStartedActivity();
        assertEquals(PhotoSelectActivity.class.getName(), picker.getComponent().getClassName());
        Intent picked = new Intent().putStringArrayListExtra("result_photos", new ArrayList<>(Arrays.asList(paths)));
        shadowOf(editor).receiveResult(picker, Activity.RESULT_OK, picked);
        idle();
    }

    /** 发表: with pictures the editor hands the post to the upload service and closes; returns what it started. */
    public static Intent publish(SendActivity editor) {
        tapMenu(editor.getSupportFragmentManager().getFragments().get(0).getView(), 1);
        assertTrue(editor.isFinishing());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull("no upload started", started);
        assertEquals(AsynSubmitService.class.getName(), started.getComponent().getClassName());
        return started;
    }

    /** 发表 without pictures: the editor posts itself and, once posted, closes. */
    public static void publishWithoutPictures(SendActivity editor) {
        tapMenu(editor.getSupportFragmentManager().getFragments().get(0).getView(), 1);
        idleUntil(() -> "发送成功".equals(Jobs.dialogText("tips_img_text")) || "发表成功".equals(Jobs.dialogText("tips_img_text")));
        later(1600);
        assertTrue(editor.isFinishing());
    }

    /** The position of the list's item (a user or a topic) of this name, or -1. */
    static int position(ListView list, String name) {
        ListAdapter a = list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            Object item = a.getItem(i);
            if (item instanceof BizUser && name.equals(((BizUser) item).getUser().getUserName())
                    || item instanceof Topic && name.equals(((Topic) item).getTopicContent())) {
                return i;
            }
        }
        return -1;
    }

    static int rows(ListView list) {
        int n = 0;
        ListAdapter a = list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            if (a.getItem(i) instanceof com.zx.datamodels.market.bean.entity.MarketPriceDT) {
                n++;
            }
        }
        return n;
    }
}
