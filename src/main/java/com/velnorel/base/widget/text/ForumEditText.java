/*
 * Text input that converts emoji in newly inserted text into emoji icons, sized by default to the
 * line height. The constructors re-set the initial text so that it goes through the same
 * conversion as typed text.
 */
package com.velnorel.base.widget.text;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

import com.velnorel.base.widget.text.emoji.EmojiiconHandler;

/**
 * 文本输入框
 * <p/>
 * 具备自动识别表情并转换成表情符
 *
 */
public class ForumEditText extends EditText  {
    private int mEmojiconSize;
    private boolean mUseSystemDefault = false;

    public ForumEditText(Context context) {
        super(context);
        init(context);
    }

    public ForumEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ForumEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mEmojiconSize = getLineHeight();
        // Setting the text again fires onTextChanged over the whole initial text, so it is
        // converted too.
        setText(getText());
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // Only insertions are converted; pure deletions leave the text as it is.
        if(lengthAfter>0){
            // Only the inserted range from start for lengthAfter characters is passed on.
            updateText(start,lengthAfter);
        }
    }

    private void updateText(int start,int lengthAfter) {
        if (!TextUtils.isEmpty(getText())) {
            // The emoji handler changes the editable text in place rather than returning a new
            // one.
            EmojiiconHandler.getInstance(getContext()).addEmojis(getContext(), getText(),
                    mEmojiconSize,start,lengthAfter, mUseSystemDefault);
        }
    }

    public CharSequence getOriginalText(){
        return getText();
    }

    public void setEmojiconSize(int pixels) {
        mEmojiconSize = pixels;
        // Re-runs the conversion with the new size, using start 0 and a length of -1.
        updateText(0,-1);
    }

    public void setUseSystemDefault(boolean useSystemDefault) {
        mUseSystemDefault = useSystemDefault;
    }
}
