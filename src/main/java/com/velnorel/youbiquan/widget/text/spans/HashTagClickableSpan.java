/*
 * A clickable text span for a hash tag: it draws the text in the tag type's color, shows a gray
 * background while pressed, and on release opens the target named by id through CustomJumpManager,
 * using the hash tag's sub type. onTouchEvent sets isTouchDown and invalidates the TextView, and
 * the redraw then calls updateDrawState, which reads that flag. A jump happens only when hashTag
 * is set and id is non-empty, so setHashTag and setId must be called before the span is tapped.
 */
package com.velnorel.youbiquan.widget.text.spans;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.velnorel.base.R;
import com.velnorel.base.widget.text.spans.TouchableSpan;
import com.velnorel.common.utils.L;
import com.velnorel.youbiquan.model.topic.HashTag;
import com.velnorel.youbiquan.utils.CustomJumpManager;

public class HashTagClickableSpan extends ClickableSpan implements TouchableSpan {

    private Context context;
    /**
     * 点击后要跳转的主体，主体的子类型存在 HashTag 中
     */
    private String id;
    private String tag;
    private HashTag hashTag;
    /**
     * 是否按下状态
     */
    private boolean isTouchDown;


    // Not getId(): the framework's ClickableSpan has a hidden int getId() that this would clash with.
    public String getObjId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }


    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public HashTag getHashTag() {
        return hashTag;
    }

    public void setHashTag(HashTag hashTag) {
        this.hashTag = hashTag;
    }

    public HashTagClickableSpan(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View widget) {
        // A null hashTag, or an id that is null or empty, makes the click do nothing; handleCommon
        // needs both the sub type and the id.
        if (hashTag != null && !TextUtils.isEmpty(id)) {
            CustomJumpManager.handleCommon(context, hashTag.getSubType(), id);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // Without a hashTag the paint keeps what ClickableSpan's default sets: the link color and
        // an underline.
        if (hashTag != null) {
            L.i("updateDrawState--->isTouchDown: " + isTouchDown);
            if (isTouchDown) {
                ds.bgColor = context.getResources().getColor(R.color.focused_gray);
                ds.setARGB(255, 255, 255, 255);
            } else {
                ds.bgColor = context.getResources().getColor(cc.quanhai2.jiuzhou.R.color.transparent);
                ds.setARGB(255, 255, 255, 255);
            }
            // This is applied last, so the tag type's color replaces the white set above; the
            // press state shows only in bgColor.
            ds.setColor(hashTag.getType().getColor(context));
            ds.setUnderlineText(false);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event, TextView widget) {
        // Other actions, such as ACTION_MOVE, leave isTouchDown unchanged, and true is returned
        // for every action.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isTouchDown = true;
                // invalidate makes the TextView redraw, so updateDrawState picks up the new press
                // state.
                widget.invalidate();
                break;

            case MotionEvent.ACTION_UP:
                isTouchDown = false;
                widget.invalidate();
                if (hashTag != null && !TextUtils.isEmpty(id)) {
                    CustomJumpManager.handleCommon(context, hashTag.getSubType(), id);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture clears the highlight without jumping.
                isTouchDown = false;
                widget.invalidate();
                break;
        }

        return true;
    }
}
