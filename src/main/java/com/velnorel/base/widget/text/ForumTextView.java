/*
 * TextView that runs every non-empty text through emoji conversion, link detection, keyword
 * highlighting and a subclass hook in setText. Touch handling depends on two layout attributes:
 * with textclick set, the view behaves as an ordinary clickable TextView; otherwise the link style
 * chooses a movement method. Highlight keywords and color are only stored by their setters, so
 * they take effect on the next setText call. Links use a listener that is created lazily; by
 * default it opens the URL in a browser activity.
 */
package com.velnorel.base.widget.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.velnorel.base.ui.CommonBrowserActivity;
import com.velnorel.base.utils.ResourceIdUtils;
import com.velnorel.base.widget.text.emoji.EmojiiconHandler;
import com.velnorel.base.widget.text.method.InteractiveSpanMovementMethod;
import com.velnorel.common.utils.CollectionsUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * 1. 自动识别各项元素并转换成链接、表情等形式
 *
 * 2. 该文本展示具备多种状态，请在layout文件中指定目前使用的类型：
 *
 * a) ForumText_textclick = "true" 表示该TextView当做按钮来使，即常规TextView的响应（一种方式为设置setClickable(true)）
 * b) ForumText_textclick = "false",则该文本在具备超链接链接的情况下，可以具备点击超链接的响应
 * c) ForumText_linkUrlStyle 决定了链接显示的格式
 *
 * 3. 提供了关键字高亮的功能
 * setHighlightKeyword
 *
 */
public class ForumTextView extends TextView {
    // 超链接的三种显示形式
    public static final int ForumText_linkUrlStyle_normal=0;
    /**
     * Links are handled by LinkMovementMethod, the standard one.
     */
    public static final int ForumText_linkUrlStyle_underline=1;
    /**
     * Links are handled by the interactive-span movement method, which also receives touches
     * directly in onTouchEvent.
     */
    public static final int ForumText_linkUrlStyle_image=2;

    /**
     * Static, so the lazy creation in getLinkListener locks on one object shared by every
     * instance.
     */
    private static final Object mLock = new Object();

    private int mEmojiconSize;        // 表情图标大小
    private ForumTextAnalyzer.LinkListener linkListener;// 链接处理监听器
    private Set<String> highlightKeywords;
    private int highlightColor;               // 关键字高亮颜色

    /**
     * Read from the textclick attribute in init; it can be changed later with setTextClick.
     */
    private boolean textClick=false;             // 该文本是否本质是按钮控件，为true时按常规TextView处理触摸事件
    private int linkUrlStryle;
    private MovementMethod mInteractiveSpanMovementMethod;

    public void setTextClick(boolean textClick) {
        this.textClick = textClick;
    }

    public ForumTextView(Context context) {
        this(context, null);
    }

    public ForumTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ForumTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context,attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 作为按钮使用的TextView
        if(textClick){
            // 该TextView全文具备单个响应事件，交由父控件处理，或者外部设置监听事件
            return super.onTouchEvent(event);
        }else{
            // The interactive method exists only for the image link style; the normal and
            // underline styles use the default touch path.
            if(mInteractiveSpanMovementMethod!=null){
                return mInteractiveSpanMovementMethod.onTouchEvent(this, SpannableString.valueOf(getText()), event);
            }
            return super.onTouchEvent(event);
        }
    }

    private void init(Context context,AttributeSet attrs){
        mEmojiconSize = getLineHeight();

        // The styleable array and index are looked up by name through ResourceIdUtils, not through
        // R fields.
        int[] ary= ResourceIdUtils.getStyleableAry(context,"ForumText");
        TypedArray a = context.obtainStyledAttributes(attrs,ary);
        textClick=a.getBoolean(ResourceIdUtils.getStyleableId(context,"ForumText_textclick"), false);
        linkUrlStryle=a.getInteger(ResourceIdUtils.getStyleableId(context,"ForumText_linkUrlStyle"), ForumText_linkUrlStyle_normal);
        a.recycle();

        // Normal style, and any other value, sets no movement method, so links are not clickable
        // through one.
        switch (linkUrlStryle){
            case ForumText_linkUrlStyle_underline:
                setMovementMethod(LinkMovementMethod.getInstance());
                break;
            case ForumText_linkUrlStyle_image:
                mInteractiveSpanMovementMethod= InteractiveSpanMovementMethod.getInstance();
                setMovementMethod(mInteractiveSpanMovementMethod);
                break;
        }

        CharSequence initialText = getText();
        if (!TextUtils.isEmpty(initialText)) {
            // Re-setting the text now processes it with the link style and emoji size just read;
            // setText calls made earlier in construction ran before init set them.
            setText(initialText.toString());
        }
    }

    public ForumTextAnalyzer.LinkListener getLinkListener() {
        // Double-checked creation; a listener passed to setLinkListener beforehand is kept.
        if (linkListener == null) {
            synchronized (mLock) {
                if (linkListener == null) {
                    linkListener = new ForumTextAnalyzer.LinkListener() {

                        @Override
                        public void onClick(String url) {
                            // The default action opens the link in CommonBrowserActivity with 0
                            // and an empty string as its other arguments.
                            CommonBrowserActivity.enterActivity(ForumTextView.this.getContext(),0, "", url);
                        }
                    };
                }
            }
        }
        return linkListener;
    }

    public void setLinkListener(ForumTextAnalyzer.LinkListener linkListener) {
        this.linkListener = linkListener;
    }

    public void setmEmojiconSize(int mEmojiconSize) {
        this.mEmojiconSize = mEmojiconSize;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Null or empty text skips all span work and goes to TextView unchanged.
        if(!TextUtils.isEmpty(text)){
            SpannableStringBuilder builder=new SpannableStringBuilder(text);

            // 表情的处理
            EmojiiconHandler.getInstance(getContext()).addEmojis(getContext(), builder,
                    mEmojiconSize, false);

            // 链接的处理
            ForumTextAnalyzer.addLinks(getContext(), builder, getLinkListener(), getLineHeight(),linkUrlStryle);

            // 关键字的处理(高亮处理)
            ForumTextAnalyzer.addHighlight(builder, highlightKeywords, highlightColor);

            // 添加扩展其他span
            addOtherSpan(builder);
            // The processed builder replaces the text, so the spans reach TextView.
            text = builder;
        }
        super.setText(text, type);
    }

    /**
     * 子类可以对Text进行其他的span的添加
     * @param ssb
     */
    protected void addOtherSpan(SpannableStringBuilder ssb){

    }

    @Override
    public void setHighlightColor(int color) {
        // Overrides TextView's own method without calling super, so the color only applies to
        // keyword highlights and takes effect on the next setText.
        this.highlightColor = color;
    }

    public void setHighlightKeyword(String keyword) {
        // An empty keyword is ignored and the previous keywords stay active.
        if (!TextUtils.isEmpty(keyword)) {
            setHighlightKeyword(keyword, getResources().getColor(ResourceIdUtils.getColorId(getContext(),"search_high_light")));
        }
    }

    public void setHighlightKeyword(String keyword, int color) {
        if (highlightKeywords == null) {
            highlightKeywords = new HashSet<>();
        }
        // Replaces any earlier keywords; this overload doesn't check for an empty keyword.
        highlightKeywords.clear();
        highlightKeywords.add(keyword);
        highlightColor = color;
    }

    public void setHighlightKeyword(Set<String> keywords) {
        // An empty or null set is ignored, keeping the previous keywords.
        if (!CollectionsUtils.isEmpty(keywords)) {
            setHighlightKeyword(keywords, getResources().getColor(ResourceIdUtils.getColorId(getContext(), "search_high_light")));
        }
    }

    public void setHighlightKeyword(Set<String> keywords, int color) {
        // Copies the contents of the given set, so later changes to the caller's set are not seen.
        if (!CollectionsUtils.isEmpty(keywords)) {
            if (highlightKeywords == null) {
                highlightKeywords = new HashSet<>();
                highlightKeywords.addAll(keywords);
            }else{
                highlightKeywords.clear();
                highlightKeywords.addAll(keywords);
            }
            highlightColor = color;
        }
    }
}
