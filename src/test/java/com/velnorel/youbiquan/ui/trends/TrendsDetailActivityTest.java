package com.velnorel.youbiquan.ui.trends;

import static com.velnorel.testing.Jobs.dialogText;
import static com.velnorel.testing.Jobs.idleUntil;
import static com.velnorel.youbiquan.ui.trends.TrendsSteps.F1;
import static com.velnorel.youbiquan.ui.trends.TrendsSteps.F10;
import static com.velnorel.youbiquan.ui.trends.TrendsSteps.F3;
import static com.velnorel.youbiquan.ui.trends.TrendsSteps.ZHOU;
import static com.velnorel.youbiquan.ui.trends.TrendsSteps.ZHOU_PWD;
import static com.velnorel.youbiquan.ui.trends.TrendsSteps.bar;
import static com.velnorel.youbiquan.ui.trends.TrendsSteps.header;
import static com.velnorel.youbiquan.ui.trends.TrendsSteps.idle;
import static com.velnorel.youbiquan.ui.trends.TrendsSteps.later;
import static com.velnorel.youbiquan.ui.trends.TrendsSteps.layOut;
import static com.velnorel.youbiquan.ui.trends.TrendsSteps.list;
import static com.velnorel.youbiquan.ui.trends.TrendsSteps.logInThere;
import static com.velnorel.youbiquan.ui.trends.TrendsSteps.next;
import static com.velnorel.youbiquan.ui.trends.TrendsSteps.openTrend;
import static com.velnorel.youbiquan.ui.trends.TrendsSteps.page;
import static com.velnorel.youbiquan.ui.trends.TrendsSteps.tapMenu;
import static com.velnorel.youbiquan.ui.trends.TrendsSteps.text;
import static com.velnorel.youbiquan.ui.trends.TrendsSteps.texts;
import static com.velnorel.youbiquan.ui.trends.TrendsSteps.trendsTab;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.widget.ListView;

import com.velnorel.base.utils.ResourceIdUtils;
import com.velnorel.testing.Jobs;
import com.velnorel.youbiquan.ui.MainActivity;
import com.velnorel.youbiquan.ui.common.SendActivity;
import com.velnorel.youbiquan.ui.common.SendSteps;
import com.zx.datamodels.content.bean.BizComment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowView;

import stubserver.Store;
import stubserver.StubServer;

/** A trend's detail from the trends tab: the trend and its comments, likes, replies, deleting and reporting. */
@RunWith(RobolectricTestRunner.class)
public class TrendsDetailActivityTest {

    @Before
    public void seed() {
        StubServer.reset();
    }

    @After
    public void leave() {
        TrendsSteps.closeAll();
    }

    /** 钱币小陈's trend 1: liked by 集邮老周, commented by him and by 藏友阿岚 (whose comment 钱币小陈 liked). */
    @Test
    public void aReplyToACommentIsPostedTheTrendAndACommentAreLikedAndUnlikedAndTheOwnCommentDeleted() {
        MainActivity main = trendsTab();
        TrendsDetailActivity detail = openTrend(main, 0, F1);
        assertEquals(F1, text(header(detail), "content_tv"));
        assertEquals("全部评论 (2)", text(header(detail), "comment_count_tv"));
        assertEquals(asList("这张是什么冠号的？", "品相真好，恭喜！"), comments(detail));
        assertEquals("1", text(bar(detail), "praise_tv"));

        // replying to 藏友阿岚 asks for a login, then opens the editor addressed to her
        commentRow(detail, "这张是什么冠号的？").findViewById(id(detail, "reply_btn")).performClick();
        idle();
        logInThere(detail, ZHOU, ZHOU_PWD);
        SendActivity editor = next(detail, SendActivity.class);
        SendSteps.write(editor, "看冠号字母，是 C 冠");
        List<Intent> sent = Jobs.broadcasts(detail, "action_send_comments_success");
        SendSteps.publishWithoutPictures(editor);
        idleUntil(() -> sent.size() == 1 && comments(detail).size() == 3);
        assertEquals(asList("回复@藏友阿岚: 看冠号字母，是 C 冠", "这张是什么冠号的？", "品相真好，恭喜！"), comments(detail));
        idleUntil(() -> "全部评论 (3)".equals(text(header(detail), "comment_count_tv"))); // the trend itself comes by a request of its own

        // the trend, which 集邮老周 liked: unliked, then liked again
        tapPraise(bar(detail));
        assertEquals("赞", text(bar(detail), "praise_tv"));
        tapPraise(bar(detail));
        assertEquals("1", text(bar(detail), "praise_tv"));
        // 藏友阿岚's comment: liked, then unliked
        tapPraise(commentRow(detail, "这张是什么冠号的？"));
        assertEquals("2", text(commentRow(detail, "这张是什么冠号的？"), "praise_tv"));
        tapPraise(commentRow(detail, "这张是什么冠号的？"));
        assertEquals("1", text(commentRow(detail, "这张是什么冠号的？"), "praise_tv"));
        // 集邮老周's own comment has 删除: once confirmed, the list drops it
        commentRow(detail, "品相真好，恭喜！").findViewById(id(detail, "del_btn")).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // 确定删除吗？
        idleUntil(() -> comments(detail).size() == 2);
        assertEquals(asList("回复@藏友阿岚: 看冠号字母，是 C 冠", "这张是什么冠号的？"), comments(detail));
        assertEquals(View.GONE, commentRow(detail, "这张是什么冠号的？").findViewById(id(detail, "del_btn")).getVisibility());
        // as the server keeps them: the trend liked by 集邮老周, the comment only by 钱币小陈
        assertEquals(1, Store.where("likes", l -> l.getIntValue("objType") == 99 && "1".equals(l.getString("objId")) && l.getIntValue("userId") == 10001).size());
        assertEquals(1, Store.where("likes", l -> l.getIntValue("objType") == 991 && "2".equals(l.getString("objId"))).size());
    }

    /** 集邮老周 reports 钱币小陈's trend 10, then deletes his own trend 3; the trends tab hears of it and drops it. */
    @Test
    public void anotherOnesTrendIsReportedAndTheOwnTrendDeleted() {
        MainActivity main = trendsTab();
        List<Intent> deleted = Jobs.broadcasts(main, "action_delete_trends_success");
        TrendsDetailActivity other = openTrend(main, 0, F10);
        assertEquals("举报", menuTitles(other).get(0));
        tapMenu(decor(other), 2); // 举报: a login first
        logInThere(other, ZHOU, ZHOU_PWD);
        tapMenu(decor(other), 2);
        tapDialogButton("广告骚扰");
        idleUntil(() -> "举报成功".equals(dialogText("tips_img_text")));
        assertEquals(1, Store.where("userReports", r -> r.getIntValue("objType") == 99 && "10".equals(r.getString("objId")) && r.getIntValue("type") == 1).size());

        TrendsDetailActivity own = openTrend(main, 0, F3);
        assertEquals("删除", menuTitles(own).get(0));
        tapMenu(decor(own), 1);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // 确定删除吗？
        idleUntil(() -> "删除成功".equals(dialogText("tips_img_text")));
        assertEquals(1, deleted.size());
        later(1600);
        assertTrue(own.isFinishing());
        idleUntil(() -> !texts(list(page(main, 0))).contains(F3));
        assertEquals(9, texts(list(page(main, 0))).size());
    }

    static View decor(TrendsDetailActivity detail) {
        return detail.getWindow().getDecorView();
    }

    static int id(TrendsDetailActivity detail, String name) {
        return ResourceIdUtils.getViewId(detail, name);
    }

    /** The comments shown, top to bottom. */
    static List<String> comments(TrendsDetailActivity detail) {
        List<String> out = new ArrayList<>();
        ListView list = Jobs.view(detail, "listView");
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof BizComment) {
                out.add(text(list.getAdapter().getView(i, null, list), "content_tv"));
            }
        }
        return out;
    }

    /** The row the list shows for the comment with this text, scrolled into view. */
    static View commentRow(TrendsDetailActivity detail, String content) {
        ListView list = Jobs.view(detail, "listView");
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof BizComment && content.equals(((BizComment) item).getComment().getPostContent())) {
                list.setSelection(i);
                layOut(detail);
                return list.getChildAt(i - list.getFirstVisiblePosition());
            }
        }
        throw new AssertionError("no comment " + content);
    }

    /**
     * Taps 赞 under root, lets the praise animation play out frame by frame as the window draws it
     * (the row shows the new count when it ends), then lets the like's answer arrive. Robolectric's
     * own stand-in for view animations never sets View.getAnimation(), which the app reads when the
     * animation ends, so the platform's animations are used, drawn as the window's frames draw them.
     */
    static void tapPraise(View root) {
        ShadowView.setUseRealViewAnimations(true);
        try {
            root.findViewById(ResourceIdUtils.getViewId(root.getContext(), "praise_btn")).performClick();
            idle();
            for (int frame = 0; frame < 40; frame++) {
                later(16);
                drawFrame(root.getRootView());
            }
        } finally {
            ShadowView.setUseRealViewAnimations(false);
        }
        TrendsSteps.settled(); // the like's answer
    }

    /** One frame of the window: its drawing time is now, and it draws its views (their animations step). */
    private static void drawFrame(View window) {
        try {
            Field attach = View.class.getDeclaredField("mAttachInfo");
            attach.setAccessible(true);
            Object info = attach.get(window);
            Field time = info.getClass().getDeclaredField("mDrawingTime");
            time.setAccessible(true);
            time.setLong(info, SystemClock.uptimeMillis());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
        idle();
    }

    static List<String> menuTitles(TrendsDetailActivity detail) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < detail.getToolbar().getMenu().size(); i++) {
            out.add(String.valueOf(detail.getToolbar().getMenu().getItem(i).getTitle()));
        }
        return out;
    }

    /** Taps the button of this text in the sheet of buttons shown from the bottom. */
    static void tapDialogButton(String label) {
        ListView buttons = (ListView) ShadowDialog.getLatestDialog().findViewById(
                ResourceIdUtils.getViewId(ShadowDialog.getLatestDialog().getContext(), "dialog_btn_box"));
        for (int i = 0; i < buttons.getAdapter().getCount(); i++) {
            View b = buttons.getAdapter().getView(i, null, buttons);
            ArrayList<View> hits = new ArrayList<>();
            b.findViewsWithText(hits, label, View.FIND_VIEWS_WITH_TEXT);
            if (!hits.isEmpty()) {
                buttons.performItemClick(b, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no button " + label);
    }
}
