package com.velnorel.youbiquan.ui.im;

import static com.velnorel.testing.Jobs.idleUntil;
import static com.velnorel.youbiquan.ui.SocialSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.velnorel.testing.Jobs;
import com.velnorel.youbiquan.ui.MainActivity;

import java.util.Arrays;
import java.util.List;

import io.rong.imkit.model.UIConversation;
import com.velnorel.youbiquan.ui.group.MyGroupMainActivity;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Chat: the chat kit connects on login; the conversation list (消息) with pin, read and delete; starting a private or group chat. */
@RunWith(RobolectricTestRunner.class)
public class ImActivityTest {

    @Before
    public void fresh() {
        StubServer.reset();
    }

    @After
    public void close() {
        closeAll();
    }

    @Test
    public void theKitConnectsOnLoginAndTheListStartsPinsReadsAndDeletesChats() {
        List<Intent> connected = Jobs.broadcasts(RuntimeEnvironment.getApplication(), "action_connect_im_success");
        startLoggedIn(ZHOU, ZHOU_PWD);
        idleUntil(() -> !connected.isEmpty());
        connected.clear();
        MainActivity main = startApp(); // the next start of the app, still logged in, connects again
        idleUntil(() -> !connected.isEmpty());

        tapMenu(tab("mine").getView(), "消息");
        ImActivity im = next(main, ImActivity.class);
        ListView chats = conversationList(im);
        List<String> official = Arrays.asList("九州客服", "包托管服务", "交易助手", "行情提醒", "系统通知", "九州小秘书");
        idleUntil(() -> official.equals(titles(chats))); // the official accounts, pinned, named as the server tells

        // a private chat with someone he follows
        tapText(decor(im), "发起聊天");
        StartAChatActivity start = next(im, StartAChatActivity.class);
        loaded(start, "uname_tv");
        assertEquals(Arrays.asList("藏友阿岚", "钱币小陈"), names(list(start)));
        row(list(start), "uname_tv", "钱币小陈").performClick();
        idle();
        assertTrue(chats().contains("PRIVATE 10002 钱币小陈"));
        assertTrue(start.isFinishing());

        // a group chat, picked from his groups
        tapText(decor(im), "发起聊天");
        StartAChatActivity again = next(im, StartAChatActivity.class);
        tap(decor(again), "choose_group_chat_btn");
        MyGroupMainActivity groups = next(again, MyGroupMainActivity.class);
        ListView rows = ((StickyListHeadersListView) find(decor(groups), "groups_listView")).getWrappedList();
        idleUntil(() -> texts(rows, "group_name_tv").contains("南京邮友会"));
        assertTrue(menuTitles(decor(groups)).isEmpty()); // no 创建 when picking
        row(rows, "group_name_tv", "南京邮友会").performClick();
        idle();
        assertTrue(chats().contains("GROUP 1 南京邮友会"));
        assertTrue(again.isFinishing() && groups.isFinishing());
        assertEquals(Arrays.asList("九州客服", "包托管服务", "交易助手", "行情提醒", "系统通知", "九州小秘书", "南京邮友会", "钱币小陈"), titles(chats));

        // long press: pin, then read and unpin offered, delete
        longPress(chats, "钱币小陈");
        assertEquals(Arrays.asList("钱币小陈", "标记为已读", "置顶会话", "删除会话"), dialogTexts().subList(0, 4));
        choose("置顶会话");
        assertEquals("钱币小陈", titles(chats).get(0));
        longPress(chats, "钱币小陈");
        assertTrue(dialogTexts().contains("取消置顶会话"));
        choose("标记为已读");
        longPress(chats, "南京邮友会");
        choose("删除会话");
        assertFalse(titles(chats).contains("南京邮友会"));
        // an official account cannot be unpinned: its second button deletes it
        longPress(chats, "九州小秘书");
        assertEquals(Arrays.asList("九州小秘书", "标记为已读", "删除会话"), dialogTexts().subList(0, 3));
        choose("删除会话");
        assertEquals(Arrays.asList("钱币小陈", "九州客服", "包托管服务", "交易助手", "行情提醒", "系统通知"), titles(chats));
    }

    /** The chat kit's conversation list inside the 消息 screen. */
    private static ListView conversationList(ImActivity im) {
        return first(decor(im));
    }

    private static ListView first(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                ListView l = first(((android.view.ViewGroup) v).getChildAt(i));
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }

    /** The conversations' titles, top to bottom. */
    private static List<String> titles(ListView chats) {
        List<String> out = new java.util.ArrayList<>();
        for (int i = 0; i < chats.getAdapter().getCount(); i++) {
            out.add(((UIConversation) chats.getAdapter().getItem(i)).getUIConversationTitle());
        }
        return out;
    }

    /** A long press on the conversation row with this title. */
    private static void longPress(ListView chats, String title) {
        int at = titles(chats).indexOf(title);
        assertTrue(title, at >= 0);
        View row = chats.getAdapter().getView(at, null, chats);
        assertTrue(chats.getOnItemLongClickListener().onItemLongClick(chats, row, at, at));
        idle();
    }
}
