/*
 * Builds the tool bar in code: a one-pixel divider, a row of five equal-width text buttons, and a
 * hidden emoji grid below them. onClick maps taps on the four tool buttons to a SendViewActionType
 * and hands it to the listener. The emoji button instead swaps the grid and the soft keyboard.
 * Emoji insertion and the keyboard's return both use the editor passed to setPostEt. Before that
 * call, emoji taps insert nothing, and closing the panel does not bring the keyboard back.
 */
package com.velnorel.youbiquan.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnorel.base.widget.text.emoji.Emojiicon;
import com.velnorel.base.widget.text.emoji.EmojiiconData;
import com.velnorel.common.utils.DipUtils;
import com.velnorel.youbiquan.adapter.EmotionIconAdapter;
import com.velnorel.youbiquan.model.common.SendViewActionType;
import com.velnorel.youbiquan.widget.text.HashTagForumEditText;

import java.util.Arrays;

/**
 * The tool bar under the post editor: buttons to add photos, @ a user, # a topic and $ a stock,
 * which it hands to its ClickActionBtnListener, and an emoji button that swaps the soft keyboard
 * for an emoji panel whose icons go into the editor set with setPostEt.
 */
public class SendView extends LinearLayout implements View.OnClickListener {

    /**
     * Told which tool button was tapped.
     */
    public interface ClickActionBtnListener {
        void doAction(SendViewActionType target);
    }

    /**
     * Seven icons per row; STRETCH_COLUMN_WIDTH widens the columns so they fill the panel's width.
     */
    private static final int EMOJI_COLUMNS = 7;

    private TextView photoBtn;
    private TextView atBtn;
    private TextView topicBtn;
    private TextView stockBtn;
    private TextView emojiBtn;
    private GridView emojiPanel;

    private HashTagForumEditText postEt;
    private ClickActionBtnListener clickActionBtnListener;

    public SendView(Context context) {
        this(context, null);
    }

    public SendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);

        View divider = new View(getContext());
        divider.setBackgroundColor(getResources().getColor(com.velnorel.base.R.color.divider));
        // The height of 1 is in raw pixels, not dp, so the divider stays one pixel thick on every
        // screen density.
        addView(divider, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout bar = new LinearLayout(getContext());
        bar.setOrientation(HORIZONTAL);
        addView(bar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DipUtils.dip2px(getContext(), 44)));
        // The call order sets the left-to-right order of the buttons, and onClick tells them apart
        // by these fields.
        photoBtn = addButton(bar, "图片");
        atBtn = addButton(bar, "@");
        topicBtn = addButton(bar, "#");
        stockBtn = addButton(bar, "$");
        emojiBtn = addButton(bar, "表情");

        emojiPanel = new GridView(getContext());
        emojiPanel.setNumColumns(EMOJI_COLUMNS);
        emojiPanel.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        int padding = DipUtils.dip2px(getContext(), 8);
        emojiPanel.setPadding(padding, padding, padding, padding);
        emojiPanel.setVerticalSpacing(padding);
        emojiPanel.setSelector(android.R.color.transparent);
        final EmotionIconAdapter emotionIconAdapter = new EmotionIconAdapter(getContext());
        // Every entry of EmojiiconData.DATA is shown, in array order.
        emotionIconAdapter.addItems(Arrays.asList(EmojiiconData.DATA));
        emojiPanel.setAdapter(emotionIconAdapter);
        emojiPanel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's item at the tapped position goes to insertEmoji, which ignores a
                // null item.
                insertEmoji(emotionIconAdapter.getItem(position));
            }
        });
        // Starts hidden. Only toggleEmojiPanel or a tap on the editor changes this, and when shown
        // the grid takes a fixed 200dp under the bar.
        emojiPanel.setVisibility(GONE);
        addView(emojiPanel, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DipUtils.dip2px(getContext(), 200)));
    }

    private TextView addButton(LinearLayout bar, String text) {
        TextView btn = new TextView(getContext());
        btn.setText(text);
        btn.setGravity(Gravity.CENTER);
        btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        btn.setTextColor(getResources().getColor(com.velnorel.base.R.color.c_666));
        btn.setOnClickListener(this);
        // Width 0 with weight 1 lets the bar split its width equally, so a 360px bar gives each of
        // the five buttons 72px.
        bar.addView(btn, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return btn;
    }

    /**
     * Sets what is being written: objType of the object, sendType 1 a trend, 2 a comment. A
     * comment belongs to its object, so it offers no topic button.
     */
    public void setType(int objType, int sendType) {
        // Only sendType 2 hides the topic button; any other value shows it again, so the method
        // can be called repeatedly.
        topicBtn.setVisibility(sendType == 2 ? GONE : VISIBLE);
    }

    /**
     * The editor the emoji go into; tapping it brings the keyboard back in place of the panel.
     */
    public void setPostEt(HashTagForumEditText postEt) {
        this.postEt = postEt;
        // This replaces any click listener the editor already had; a tap only closes the panel.
        postEt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                emojiPanel.setVisibility(GONE);
            }
        });
    }

    public void setClickActionBtnListener(ClickActionBtnListener clickActionBtnListener) {
        this.clickActionBtnListener = clickActionBtnListener;
    }

    @Override
    public void onClick(View v) {
        // Views are compared by reference, so the emoji button never reaches the action mapping
        // below.
        if (v == emojiBtn) {
            toggleEmojiPanel();
            return;
        }
        SendViewActionType target = null;
        if (v == photoBtn) {
            target = SendViewActionType.PHOTO;
        } else if (v == atBtn) {
            target = SendViewActionType.AT;
        } else if (v == topicBtn) {
            target = SendViewActionType.TOPIC;
        } else if (v == stockBtn) {
            target = SendViewActionType.STOCK;
        }
        // Target stays null for any other view. A tap made before a listener is set is dropped.
        if (target != null && clickActionBtnListener != null) {
            clickActionBtnListener.doAction(target);
        }
    }

    private void toggleEmojiPanel() {
        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The panel's visibility is the only record of which input is showing.
        if (emojiPanel.getVisibility() == VISIBLE) {
            emojiPanel.setVisibility(GONE);
            if (postEt != null) {
                // Focus comes first because showSoftInput only acts on the focused view.
                postEt.requestFocus();
                imm.showSoftInput(postEt, InputMethodManager.SHOW_IMPLICIT);
            }
        } else {
            // The keyboard goes away before the panel appears, so the two never share the screen.
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
            emojiPanel.setVisibility(VISIBLE);
        }
    }

    /** Puts the emoji at the editor's cursor; the editor turns it into its icon. */
    private void insertEmoji(Emojiicon emojiicon) {
        if (postEt == null || emojiicon == null) {
            return;
        }
        Editable editable = postEt.getText();
        // A selection offset of -1, meaning no cursor, is clamped to 0, so the emoji then goes at
        // the start.
        int start = Math.max(postEt.getSelectionStart(), 0);
        int end = Math.max(postEt.getSelectionEnd(), 0);
        // min and max order the ends because a backward selection has start after end; start 5 and
        // end 2 replaces characters 2 to 5, and with start equal to end it simply inserts.
        editable.replace(Math.min(start, end), Math.max(start, end), emojiicon.getEmoji());
    }
}
