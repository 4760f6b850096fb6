package com.velnorel.youbiquan.widget.text;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * A HashTagForumTextView that cuts its text after maxLines lines and ends it with "…" when
 * ellipsize END is set, keeping the text's spans (tags, emoji, links, highlights) on the part that
 * is shown. The cut is made for the width the view is measured at and made again when that width
 * changes.
 */
public class EllipsizingTextView extends HashTagForumTextView {

    private static final String ELLIPSIS = "\u2026";

    /** The last text set from outside, before processing, so it can be cut again. */
    private CharSequence rawText;
    private BufferType rawType;

    // No field initializers: TextView's constructor may already have set these through the
    // overridden setters.
    private boolean isEllipsizeEnd;
    /** 0 while no line limit was set. */
    private int maxLines;
    /** Width available to the text at the last measure; 0 before the first one. */
    private int textWidth;

    public EllipsizingTextView(Context context) {
        super(context);
    }

    public EllipsizingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EllipsizingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        rawText = text;
        rawType = type;
        super.setText(text, type);
    }

    @Override
    public void setMaxLines(int maxLines) {
        boolean changed = this.maxLines != maxLines;
        this.maxLines = maxLines;
        super.setMaxLines(maxLines);
        // The text is cut for the new line limit by processing it again from the start.
        if (changed && isEllipsizeEnd && textWidth > 0 && rawText != null) {
            super.setText(rawText, rawType);
        }
    }

    /**
     * END is done by this view itself (on the spanned text); other modes go to TextView.
     */
    @Override
    public void setEllipsize(TextUtils.TruncateAt where) {
        isEllipsizeEnd = where == TextUtils.TruncateAt.END;
        super.setEllipsize(isEllipsizeEnd ? null : where);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            int width = MeasureSpec.getSize(widthMeasureSpec) - getCompoundPaddingLeft()
                    - getCompoundPaddingRight();
            if (width > 0 && width != textWidth) {
                textWidth = width;
                // The text is cut for the new width by processing it again from the start.
                if (isEllipsizeEnd && rawText != null) {
                    super.setText(rawText, rawType);
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void addOtherSpan(SpannableStringBuilder ssb) {
        super.addOtherSpan(ssb);
        // Runs on the fully processed text, just before TextView takes it.
        if (isEllipsizeEnd && textWidth > 0 && maxLines > 0 && maxLines != Integer.MAX_VALUE) {
            ellipsize(ssb);
        }
    }

    private void ellipsize(SpannableStringBuilder ssb) {
        Layout layout = createLayout(ssb);
        if (layout.getLineCount() <= maxLines) {
            return;
        }
        ssb.delete(layout.getLineEnd(maxLines - 1), ssb.length());
        // Shortens the kept part until it fits with the ellipsis.
        while (ssb.length() > 0) {
            trimEnd(ssb);
            SpannableStringBuilder candidate = new SpannableStringBuilder(ssb).append(ELLIPSIS);
            if (createLayout(candidate).getLineCount() <= maxLines) {
                break;
            }
            int cut = ssb.length() - 1;
            if (cut > 0 && Character.isLowSurrogate(ssb.charAt(cut))) {
                cut--;
            }
            ssb.delete(cut, ssb.length());
        }
        trimEnd(ssb);
        ssb.append(ELLIPSIS);
    }

    private static void trimEnd(SpannableStringBuilder ssb) {
        int end = ssb.length();
        while (end > 0 && Character.isWhitespace(ssb.charAt(end - 1))) {
            end--;
        }
        ssb.delete(end, ssb.length());
    }

    @SuppressWarnings("deprecation")
    private Layout createLayout(CharSequence text) {
        return new StaticLayout(text, getPaint(), textWidth, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
    }
}
