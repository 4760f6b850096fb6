/*
 * Displays posted text with its tags made clickable, using the FeedResource list of the form that
 * HashTagForumEditText.getHashTagList produces. setText stores that list before passing the text
 * to the base view. addOtherSpan, overridden from the base view, runs showHashTag on the text it
 * builds and attaches a clickable span over each tag it finds.
 */
package com.velnorel.youbiquan.widget.text;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;

import com.velnorel.base.widget.text.ForumTextView;
import com.velnorel.common.utils.CollectionsUtils;
import com.velnorel.youbiquan.model.topic.HashTag;
import com.velnorel.youbiquan.widget.text.spans.HashTagClickableSpan;
import com.zx.datamodels.content.bean.FeedResource;

import java.util.ArrayList;
import java.util.List;

public class HashTagForumTextView extends ForumTextView {

    private List<EnumHashTagType> hashTagTypes = new ArrayList<EnumHashTagType>();
    /**
     * This is the view's own list, cleared and refilled on each two-argument setText, so later
     * changes to the caller's list do not reach it.
     */
    private List<FeedResource> feedResourceList = new ArrayList<>();

    public HashTagForumTextView(Context context) {
        super(context);
        init();
    }

    public HashTagForumTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HashTagForumTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        hashTagTypes.add(EnumHashTagType.AT);
        hashTagTypes.add(EnumHashTagType.TOPIC);
        hashTagTypes.add(EnumHashTagType.STOCK);
    }

    public void initHashTagType(List<EnumHashTagType> types) {
        hashTagTypes.clear();
        if (!CollectionsUtils.isEmpty(types)) {
            hashTagTypes.addAll(types);
        }
    }

    @Override
    protected void addOtherSpan(SpannableStringBuilder ssb) {
        showHashTag(ssb);
    }

    /**
     * The list is filled before super.setText so it is in place when the text is built. The
     * one-argument setText keeps whatever list was stored last.
     */
    public void setText(CharSequence text, List<FeedResource> feedResourceList) {
        this.feedResourceList.clear();
        if (!CollectionsUtils.isEmpty(feedResourceList)) {
            this.feedResourceList.addAll(feedResourceList);
        }

        super.setText(text);
    }

    /**
     * 为@ # $标签设置可点击样式
     */
    private void showHashTag(SpannableStringBuilder ssb) {
        // Each resource's content is searched for from the end of the previous match. Repeated
        // tags therefore map to successive occurrences, and a resource that is not found leaves
        // the search start where it was. For example, "@Ann " and "#news#" in "@Ann  read #news#"
        // get spans at 0–5 and 11–17. Resources listed out of text order can miss tags that appear
        // earlier.
        int start = 0;
        String text = ssb.toString();
        for (int i = 0; i < this.feedResourceList.size(); i++) {
            FeedResource feedResource = this.feedResourceList.get(i);
            if (feedResource != null) {
                String resourceStr = feedResource.getContent();
                int startIndex = text.indexOf(resourceStr, start);

                if (startIndex != -1) {
                    HashTagClickableSpan hashTagSpan = new HashTagClickableSpan(getContext());
                    hashTagSpan.setId(feedResource.getObjId());
                    hashTagSpan.setTag(feedResource.getContent());

                    // The span's kind comes from objType, which the editor filled with the tag's
                    // subtype.
                    HashTag hashTag = HashTag.getHashTag(feedResource.getObjType());
                    hashTagSpan.setHashTag(hashTag);

                    ssb.setSpan(hashTagSpan, startIndex, startIndex + resourceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    start = startIndex + resourceStr.length();
                }
            }
        }
    }
}
