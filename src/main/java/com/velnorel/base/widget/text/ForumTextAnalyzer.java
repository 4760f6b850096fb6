package com.velnorel.base.widget.text;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.velnorel.base.utils.ResourceIdUtils;
import com.velnorel.base.widget.text.spans.TouchableSpan;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds the web links and the search keywords in a ForumTextView's text and marks them with
 * spans. Links are shown by the view's linkUrlStyle: normal leaves them as plain text, underline
 * makes them underlined and clickable, image replaces each with a link icon (the drawable named
 * "app_forum_link_icon", left out when the app has none) and the words "网页链接", clickable as
 * a whole. A click hands the link to the LinkListener.
 */
public class ForumTextAnalyzer {

    /** http(s) links and bare "www." links, up to the first char that cannot be part of a URL. */
    private static final Pattern WEB_URL = Pattern.compile(
            "(?:https?://|www\\.)[A-Za-z0-9\\-._~:/?#\\[\\]@!$&'()*+,;=%]+",
            Pattern.CASE_INSENSITIVE);

    /** The text an image-style link shows after its icon. */
    private static final String LINK_TEXT = "网页链接";

    private ForumTextAnalyzer() {
    }

    /**
     * Receives the URL of a clicked link ("www." links get "http://" in front).
     */
    public interface LinkListener {
        void onClick(String url);
    }

    /**
     * Marks the links of builder in the given ForumTextView link style; lineHeight sizes the
     * image style's icon.
     */
    public static void addLinks(Context context, SpannableStringBuilder builder,
                                LinkListener listener, int lineHeight, int linkUrlStyle) {
        if (linkUrlStyle != ForumTextView.ForumText_linkUrlStyle_underline
                && linkUrlStyle != ForumTextView.ForumText_linkUrlStyle_image) {
            return;
        }
        List<int[]> ranges = new ArrayList<int[]>();
        Matcher matcher = WEB_URL.matcher(builder);
        while (matcher.find()) {
            ranges.add(new int[]{matcher.start(), matcher.end()});
        }
        // From the last link to the first, so replacing one keeps the earlier offsets valid.
        for (int i = ranges.size() - 1; i >= 0; i--) {
            int start = ranges.get(i)[0];
            int end = ranges.get(i)[1];
            String url = builder.subSequence(start, end).toString();
            if (!url.toLowerCase(Locale.US).startsWith("http")) {
                url = "http://" + url;
            }
            if (linkUrlStyle == ForumTextView.ForumText_linkUrlStyle_underline) {
                builder.setSpan(new LinkSpan(url, listener), start, end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                addImageLink(context, builder, start, end, url, listener, lineHeight);
            }
        }
    }

    private static void addImageLink(Context context, SpannableStringBuilder builder, int start,
                                     int end, String url, LinkListener listener, int lineHeight) {
        int iconId = ResourceIdUtils.getDrawableId(context, "app_forum_link_icon");
        String replacement = iconId != 0 ? " " + LINK_TEXT : LINK_TEXT;
        builder.replace(start, end, replacement);
        if (iconId != 0) {
            @SuppressWarnings("deprecation")
            Drawable icon = context.getResources().getDrawable(iconId);
            icon.setBounds(0, 0, lineHeight, lineHeight);
            builder.setSpan(new ImageSpan(icon, ImageSpan.ALIGN_BOTTOM), start, start + 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        builder.setSpan(new TouchLinkSpan(url, listener), start, start + replacement.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Colors every occurrence of each keyword (letters compared without case). Null or empty
     * keywords change nothing.
     */
    public static void addHighlight(SpannableStringBuilder builder, Set<String> keywords, int color) {
        if (keywords == null || keywords.isEmpty()) {
            return;
        }
        String text = builder.toString();
        for (String keyword : keywords) {
            if (TextUtils.isEmpty(keyword)) {
                continue;
            }
            int length = keyword.length();
            for (int i = 0; i + length <= text.length(); i++) {
                if (text.regionMatches(true, i, keyword, 0, length)) {
                    builder.setSpan(new ForegroundColorSpan(color), i, i + length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    i += length - 1;
                }
            }
        }
    }

    /**
     * Underlined link in the view's link color.
     */
    private static class LinkSpan extends ClickableSpan {
        private final String url;
        private final LinkListener listener;

        LinkSpan(String url, LinkListener listener) {
            this.url = url;
            this.listener = listener;
        }

        @Override
        public void onClick(View widget) {
            if (listener != null) {
                listener.onClick(url);
            }
        }
    }

    /**
     * Image-style link: not underlined, opened on ACTION_UP through InteractiveSpanMovementMethod.
     */
    private static class TouchLinkSpan extends LinkSpan implements TouchableSpan {

        TouchLinkSpan(String url, LinkListener listener) {
            super(url, listener);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event, TextView textView) {
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                onClick(textView);
            }
            return true;
        }
    }
}
