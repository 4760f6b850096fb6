/*
 * Checks UpdateTextContentActivity as the profile and trusteeship screens open it. setUp boots the
 * app, creates a host activity and starts recording the three update broadcasts. editAndPressOk
 * opens the editor, types the text and fires the toolbar's OK item. A valid text is trimmed,
 * broadcast under its type's action, and the screen finishes. A text over the limit shows a toast,
 * sends nothing, and leaves the screen open.
 */
package com.velnorel.base.ui;

import static com.velnorel.testing.Jobs.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.velnorel.base.utils.ResourceIdUtils;
import com.velnorel.testing.Jobs;

import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Editing a signature, an introduction or a trusteeship remark, and sending it with the menu's OK. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTextContentActivityTest {
    private Context app;
    private Activity host;
    private List<Intent> sent;

    @Before
    public void setUp() {
        app = Jobs.boot();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // The list collects broadcasts for the three actions the editor can send. Each test
        // expects at most one broadcast from each OK.
        sent = Jobs.broadcasts(app, "action_update_signature", "action_update_introduce", "action_update_trusteeship_remark");
    }

    /** The editor as the profile and trusteeship screens open it, with the text typed and OK pressed. */
    private UpdateTextContentActivity editAndPressOk(int type, String initial, String typed) {
        Jobs.forgetEarlierStarts();
        UpdateTextContentActivity.enterActivity(host, type, initial, "修改");
        UpdateTextContentActivity edit = Robolectric.buildActivity(UpdateTextContentActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        type(edit, "update_text", typed);
        // OK is fired through the toolbar menu, as a tap on the item would fire it, rather than by
        // calling a handler directly.
        edit.getToolbar().getMenu().performIdentifierAction(ResourceIdUtils.getViewId(edit, "menu_ok_btn"), 0);
        shadowOf(Looper.getMainLooper()).idle();
        return edit;
    }

    @Test
    public void okBroadcastsTheNewSignature() {
        // Type 1 is the signature. The surrounding spaces are trimmed before the text is
        // broadcast.
        UpdateTextContentActivity edit = editAndPressOk(1, "旧的签名", "  集邮三十年  ");
        assertEquals(1, sent.size());
        assertEquals("action_update_signature", sent.get(0).getAction());
        assertEquals("集邮三十年", sent.get(0).getStringExtra("tag_update_text_content"));
        assertTrue(edit.isFinishing());
    }

    @Test
    public void aTooLongTextIsRefusedWithTheLimitMessage() {
        // Limits by type: 1 allows 30, 2 allows 200 and 3 allows 50. One character over each limit
        // is refused.
        assertRefused(editAndPressOk(1, "", repeat("邮", 31)), "用户签名不能超过30个字");
        assertRefused(editAndPressOk(2, "", repeat("邮", 201)), "用户简介不能超过200个字");
        assertRefused(editAndPressOk(3, "", repeat("邮", 51)), "备注不能超过50个字");
        // ASCII counts half: 60 letters are a signature of 30
        editAndPressOk(1, "", repeat("a", 60));
        // The three refused edits sent nothing, so index 0 holds this edit's broadcast.
        assertEquals("action_update_signature", sent.get(0).getAction());
    }

    private void assertRefused(UpdateTextContentActivity edit, String message) {
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        assertTrue(sent.isEmpty());
        assertFalse(edit.isFinishing());
    }

    private static String repeat(String s, int n) {
        return String.join("", Collections.nCopies(n, s));
    }
}
