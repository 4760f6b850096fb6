/*
 * Maps a fixed set of Unicode code points to drawable resource ids and replaces matching
 * characters in a Spannable with EmojiconSpan image spans. getInstance builds one shared instance,
 * whose constructor fills the map once through init. All the addEmojis overloads delegate to the
 * six-argument version, which walks the text one code point at a time and looks each up through
 * getEmojiResource. getEmojiResId uses the same lookup on just the first code point of a string.
 * The number of emoji spans in one text is capped, and spans already present count toward that
 * cap.
 */
package com.velnorel.base.widget.text.emoji;

import android.content.Context;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.velnorel.base.utils.ResourceIdUtils;

/**
 * 表情符号处理类
 */
public final class EmojiiconHandler {
    /**
     * Initial capacity of the map only; init adds 92 entries, well under it, and SparseIntArray
     * grows if more are put.
     */
    private static final int EMOJI_MAP_CAPACITY = 200; // 表情包预设
    /**
     * Upper bound on EmojiconSpan objects in one Spannable, counting spans that were already there
     * before a call.
     */
    private static final int MAX_ICON_COUNT = 300; // 单条最大数
    private static EmojiiconHandler instance;
    private Context context;

    /**
     * 表情包
     */
    public SparseIntArray sEmojisMap = new SparseIntArray(EMOJI_MAP_CAPACITY);

    /**
     * Private so that instances come only from getInstance, which guarantees init runs exactly
     * once per instance.
     */
    private EmojiiconHandler(Context context) {
        // Keeps the application context rather than the caller's, so the long-lived singleton does
        // not hold on to an activity or other short-lived context.
        this.context = context.getApplicationContext();
        init();
    }

    /**
     * 单例调用
     */
    public static EmojiiconHandler getInstance(Context context) {
        // Only the first call's context is used; later calls return the existing instance and
        // ignore their argument.
        if (instance == null) {
            synchronized (EmojiiconHandler.class) {
                if (instance == null) {
                    instance = new EmojiiconHandler(context);
                }
            }
        }
        return instance;
    }

    /**
     * 添加表情映射包
     */
    private void init() {
        // Each key is a code point and each value is the drawable looked up by a name built from
        // that code point in lowercase hex, so adding an emoji means adding both a drawable and a
        // line here. Most keys are supplementary code points above 0xFFFF, while a few such as
        // 0x263a sit in the Basic Multilingual Plane and take one char in the text.
        sEmojisMap.put(0x1f603, ResourceIdUtils.getDrawableId(context, "emoji_1f603"));
        sEmojisMap.put(0x1f601, ResourceIdUtils.getDrawableId(context, "emoji_1f601"));
        sEmojisMap.put(0x1f60d, ResourceIdUtils.getDrawableId(context, "emoji_1f60d"));
        sEmojisMap.put(0x1f60f, ResourceIdUtils.getDrawableId(context, "emoji_1f60f"));
        sEmojisMap.put(0x1f60e, ResourceIdUtils.getDrawableId(context, "emoji_1f60e"));
        sEmojisMap.put(0x1f62d, ResourceIdUtils.getDrawableId(context, "emoji_1f62d"));
        sEmojisMap.put(0x1f61a, ResourceIdUtils.getDrawableId(context, "emoji_1f61a"));
        sEmojisMap.put(0x1f624, ResourceIdUtils.getDrawableId(context, "emoji_1f624"));
        sEmojisMap.put(0x1f637, ResourceIdUtils.getDrawableId(context, "emoji_1f637"));
        sEmojisMap.put(0x1f602, ResourceIdUtils.getDrawableId(context, "emoji_1f602"));
        sEmojisMap.put(0x1f631, ResourceIdUtils.getDrawableId(context, "emoji_1f631"));
        sEmojisMap.put(0x1f614, ResourceIdUtils.getDrawableId(context, "emoji_1f614"));
        sEmojisMap.put(0x1f618, ResourceIdUtils.getDrawableId(context, "emoji_1f618"));
        sEmojisMap.put(0x1f621, ResourceIdUtils.getDrawableId(context, "emoji_1f621"));
        sEmojisMap.put(0x1f630, ResourceIdUtils.getDrawableId(context, "emoji_1f630"));
        sEmojisMap.put(0x1f633, ResourceIdUtils.getDrawableId(context, "emoji_1f633"));
        sEmojisMap.put(0x1f634, ResourceIdUtils.getDrawableId(context, "emoji_1f634"));
        sEmojisMap.put(0x1f607, ResourceIdUtils.getDrawableId(context, "emoji_1f607"));
        sEmojisMap.put(0x263a, ResourceIdUtils.getDrawableId(context, "emoji_263a"));
        sEmojisMap.put(0x1f61c, ResourceIdUtils.getDrawableId(context, "emoji_1f61c"));
        sEmojisMap.put(0x1f623, ResourceIdUtils.getDrawableId(context, "emoji_1f623"));
        sEmojisMap.put(0x1f609, ResourceIdUtils.getDrawableId(context, "emoji_1f609"));
        sEmojisMap.put(0x1f613, ResourceIdUtils.getDrawableId(context, "emoji_1f613"));
        sEmojisMap.put(0x1f61d, ResourceIdUtils.getDrawableId(context, "emoji_1f61d"));
        sEmojisMap.put(0x1f635, ResourceIdUtils.getDrawableId(context, "emoji_1f635"));

        sEmojisMap.put(0x1f47f, ResourceIdUtils.getDrawableId(context, "emoji_1f47f"));
        sEmojisMap.put(0x1f480, ResourceIdUtils.getDrawableId(context, "emoji_1f480"));
        sEmojisMap.put(0x1f47b, ResourceIdUtils.getDrawableId(context, "emoji_1f47b"));
        sEmojisMap.put(0x1f437, ResourceIdUtils.getDrawableId(context, "emoji_1f437"));
        sEmojisMap.put(0x1f436, ResourceIdUtils.getDrawableId(context, "emoji_1f436"));
        sEmojisMap.put(0x1f431, ResourceIdUtils.getDrawableId(context, "emoji_1f431"));
        sEmojisMap.put(0x1f648, ResourceIdUtils.getDrawableId(context, "emoji_1f648"));
        sEmojisMap.put(0x1f430, ResourceIdUtils.getDrawableId(context, "emoji_1f430"));
        sEmojisMap.put(0x1f42e, ResourceIdUtils.getDrawableId(context, "emoji_1f42e"));
        sEmojisMap.put(0x1f42f, ResourceIdUtils.getDrawableId(context, "emoji_1f42f"));

        sEmojisMap.put(0x1f4a3, ResourceIdUtils.getDrawableId(context, "emoji_1f4a3"));
        sEmojisMap.put(0x1f44d, ResourceIdUtils.getDrawableId(context, "emoji_1f44d"));
        sEmojisMap.put(0x1f64f, ResourceIdUtils.getDrawableId(context, "emoji_1f64f"));
        sEmojisMap.put(0x1f44e, ResourceIdUtils.getDrawableId(context, "emoji_1f44e"));
        sEmojisMap.put(0x1f44a, ResourceIdUtils.getDrawableId(context, "emoji_1f44a"));
        sEmojisMap.put(0x1f44c, ResourceIdUtils.getDrawableId(context, "emoji_1f44c"));
        sEmojisMap.put(0x1f44f, ResourceIdUtils.getDrawableId(context, "emoji_1f44f"));
        sEmojisMap.put(0x1f4aa, ResourceIdUtils.getDrawableId(context, "emoji_1f4aa"));
        sEmojisMap.put(0x1f44b, ResourceIdUtils.getDrawableId(context, "emoji_1f44b"));
        sEmojisMap.put(0x270c, ResourceIdUtils.getDrawableId(context, "emoji_270c"));
        sEmojisMap.put(0x270a, ResourceIdUtils.getDrawableId(context, "emoji_270a"));
        sEmojisMap.put(0x1f448, ResourceIdUtils.getDrawableId(context, "emoji_1f448"));
        sEmojisMap.put(0x1f446, ResourceIdUtils.getDrawableId(context, "emoji_1f446"));
        sEmojisMap.put(0x1f449, ResourceIdUtils.getDrawableId(context, "emoji_1f449"));
        sEmojisMap.put(0x1f447, ResourceIdUtils.getDrawableId(context, "emoji_1f447"));

        sEmojisMap.put(0x1f52a, ResourceIdUtils.getDrawableId(context, "emoji_1f52a"));
        sEmojisMap.put(0x1f52b, ResourceIdUtils.getDrawableId(context, "emoji_1f52b"));
        sEmojisMap.put(0x1f4b4, ResourceIdUtils.getDrawableId(context, "emoji_1f4b4"));
        sEmojisMap.put(0x1f4b5, ResourceIdUtils.getDrawableId(context, "emoji_1f4b5"));
        sEmojisMap.put(0x1f4c8, ResourceIdUtils.getDrawableId(context, "emoji_1f4c8"));
        sEmojisMap.put(0x1f4c9, ResourceIdUtils.getDrawableId(context, "emoji_1f4c9"));
        sEmojisMap.put(0x1f4a5, ResourceIdUtils.getDrawableId(context, "emoji_1f4a5"));
        sEmojisMap.put(0x1f4ab, ResourceIdUtils.getDrawableId(context, "emoji_1f4ab"));
        sEmojisMap.put(0x2728, ResourceIdUtils.getDrawableId(context, "emoji_2728"));
        sEmojisMap.put(0x1f525, ResourceIdUtils.getDrawableId(context, "emoji_1f525"));
        sEmojisMap.put(0x1f4ad, ResourceIdUtils.getDrawableId(context, "emoji_1f4ad"));
        sEmojisMap.put(0x1f483, ResourceIdUtils.getDrawableId(context, "emoji_1f483"));
        sEmojisMap.put(0x1f457, ResourceIdUtils.getDrawableId(context, "emoji_1f457"));
        sEmojisMap.put(0x1f460, ResourceIdUtils.getDrawableId(context, "emoji_1f460"));
        sEmojisMap.put(0x1f494, ResourceIdUtils.getDrawableId(context, "emoji_1f494"));
        sEmojisMap.put(0x1f498, ResourceIdUtils.getDrawableId(context, "emoji_1f498"));

        sEmojisMap.put(0x1f6ac, ResourceIdUtils.getDrawableId(context, "emoji_1f6ac"));
        sEmojisMap.put(0x1f36d, ResourceIdUtils.getDrawableId(context, "emoji_1f36d"));
        sEmojisMap.put(0x1f48a, ResourceIdUtils.getDrawableId(context, "emoji_1f48a"));
        sEmojisMap.put(0x1f4f1, ResourceIdUtils.getDrawableId(context, "emoji_1f4f1"));
        sEmojisMap.put(0x1f466, ResourceIdUtils.getDrawableId(context, "emoji_1f466"));
        sEmojisMap.put(0x1f467, ResourceIdUtils.getDrawableId(context, "emoji_1f467"));
        sEmojisMap.put(0x1f468, ResourceIdUtils.getDrawableId(context, "emoji_1f468"));
        sEmojisMap.put(0x1f469, ResourceIdUtils.getDrawableId(context, "emoji_1f469"));
        sEmojisMap.put(0x1f474, ResourceIdUtils.getDrawableId(context, "emoji_1f474"));
        sEmojisMap.put(0x1f475, ResourceIdUtils.getDrawableId(context, "emoji_1f475"));
        sEmojisMap.put(0x1f477, ResourceIdUtils.getDrawableId(context, "emoji_1f477"));
        sEmojisMap.put(0x1f46a, ResourceIdUtils.getDrawableId(context, "emoji_1f46a"));
        sEmojisMap.put(0x1f48f, ResourceIdUtils.getDrawableId(context, "emoji_1f48f"));
        sEmojisMap.put(0x1f46e, ResourceIdUtils.getDrawableId(context, "emoji_1f46e"));

        sEmojisMap.put(0x2614, ResourceIdUtils.getDrawableId(context, "emoji_2614"));
        sEmojisMap.put(0x2600, ResourceIdUtils.getDrawableId(context, "emoji_2600"));
        sEmojisMap.put(0x2744, ResourceIdUtils.getDrawableId(context, "emoji_2744"));
        sEmojisMap.put(0x1f339, ResourceIdUtils.getDrawableId(context, "emoji_1f339"));
        sEmojisMap.put(0x1f33b, ResourceIdUtils.getDrawableId(context, "emoji_1f33b"));
        sEmojisMap.put(0x1f343, ResourceIdUtils.getDrawableId(context, "emoji_1f343"));

        sEmojisMap.put(0x1f48b, ResourceIdUtils.getDrawableId(context, "emoji_1f48b"));
        sEmojisMap.put(0x1f4af, ResourceIdUtils.getDrawableId(context, "emoji_1f4af"));
        sEmojisMap.put(0x1f381, ResourceIdUtils.getDrawableId(context, "emoji_1f381"));
        sEmojisMap.put(0x1f385, ResourceIdUtils.getDrawableId(context, "emoji_1f385"));
        sEmojisMap.put(0x1f451, ResourceIdUtils.getDrawableId(context, "emoji_1f451"));
        sEmojisMap.put(0x26bd, ResourceIdUtils.getDrawableId(context, "emoji_26bd"));

        sEmojisMap.put(0x1f3e0, ResourceIdUtils.getDrawableId(context, "emoji_1f3e0"));
        sEmojisMap.put(0x1f689, ResourceIdUtils.getDrawableId(context, "emoji_1f689"));
        sEmojisMap.put(0x2708, ResourceIdUtils.getDrawableId(context, "emoji_2708"));

        sEmojisMap.put(0x1f3b8, ResourceIdUtils.getDrawableId(context, "emoji_1f3b8"));
        sEmojisMap.put(0x1f48d, ResourceIdUtils.getDrawableId(context, "emoji_1f48d"));
        sEmojisMap.put(0x1f48e, ResourceIdUtils.getDrawableId(context, "emoji_1f48e"));
        sEmojisMap.put(0x1f50d, ResourceIdUtils.getDrawableId(context, "emoji_1f50d"));
        sEmojisMap.put(0x231b, ResourceIdUtils.getDrawableId(context, "emoji_231b"));
    }

    /**
     * 根据codePoint 得到表情包对应的图片资源id
     */
    private int getEmojiResource(int codePoint) {
        // SparseIntArray.get returns 0 for a missing key, so callers treat any value of 0 or less
        // as "not an emoji".
        return sEmojisMap.get(codePoint);
    }

    /**
     * 添加表情
     *
     * @param text     都写在这个对象中
     */
    public void addEmojis(Context context, Spannable text, int emojiSize) {
        // Processes the whole text: index 0 and a length of -1 make the six-argument version run
        // to the end.
        addEmojis(context, text, emojiSize, 0, -1, false);
    }

    /**
     * 添加表情
     */
    public void addEmojis(Context context, Spannable text, int emojiSize, int index,
            int length) {
        // Processes only the range starting at index; see the six-argument version for how length
        // is clamped.
        addEmojis(context, text, emojiSize, index, length, false);
    }

    /**
     * 添加表情
     */
    public void addEmojis(Context context, Spannable text, int emojiSize, boolean useSystemDefault) {
        // With useSystemDefault true the text is left untouched, so platform emoji rendering is
        // used instead.
        addEmojis(context, text, emojiSize, 0, -1, useSystemDefault);
    }

    /**
     * 添加表情
     */
    public void addEmojis(Context context, Spannable text, int emojiSize, int index, int length,
            boolean useSystemDefault) {
        // Returning early leaves the text exactly as given, with no spans added.
        if (useSystemDefault) {
            return;
        }

        int textLengthToProcess = text.length();
        // Number of chars from index to the end, used to clamp the requested length.
        int textLengthToProcessMax = textLengthToProcess - index;

        // A negative length, or one that reaches past the end, keeps the end at text.length().
        // Example: length 10, index 2, length 3 gives an end of 5, while length -1 or 8 gives 10.
        if (length >= 0 && length < textLengthToProcessMax) {
            textLengthToProcess = index + length;
        }

        // 已经被添加表情的span
        EmojiconSpan[] oldSpans = text.getSpans(0, text.length(), EmojiconSpan.class);
        // Old spans are counted over the whole text, not just the processed range, so a text
        // already holding more than 300 spans gets nothing new.
        if (oldSpans.length > MAX_ICON_COUNT) {
            return; // 如果原来的文本中表情太多直接return
        }

        // Starting the counter at the existing span count makes the loop's cap apply to the total.
        // With exactly 300 old spans the loop body never runs.
        int spanAdded = oldSpans.length;
        int skip;
        int unicode;
        int emoji = 0;
        // The step is the previous code point's char count, so a surrogate pair is always read as
        // one unit and its low half is never looked up on its own.
        for (int i = index; i < textLengthToProcess && spanAdded < MAX_ICON_COUNT; i = i + skip) {
            // Reset on every pass so a code point at or below 0xff cannot reuse the previous
            // iteration's resource id.
            emoji = 0;
            // Character.codePointAt combines a high and low surrogate into one code point.
            // Example: in "a😃", i = 1 yields 0x1f603 and skip becomes 2.
            unicode = Character.codePointAt(text, i);
            skip = Character.charCount(unicode);

            // Code points at or below 0xff, the ASCII and Latin-1 range, never match a key, so
            // they skip the map lookup.
            if (unicode > 0xff) { // 单个表情包
                emoji = getEmojiResource(unicode);
            }

            if (emoji > 0) {
                spanAdded++;
                // The span covers i to i + skip, so both chars of a surrogate pair are replaced by
                // one image. In the "a😃" example it spans 1 to 3. EXCLUSIVE_EXCLUSIVE keeps text
                // typed at either edge outside the span.
                text.setSpan(new EmojiconSpan(context, emoji, emojiSize), i, i + skip,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * 当只是一个表情时调用
     */
    public int getEmojiResId(String text) {
        // 0 is the "no emoji" result, the same value a missing map key yields.
        int emojiResId = 0;
        if (TextUtils.isEmpty(text)) {
            return emojiResId;
        }
        int mIndex = 0;
        int textLengthToProcess = text.length();
        int mUnicode;
        // 只检查第一个字符
        while (mIndex < textLengthToProcess) {
            mUnicode = Character.codePointAt(text, mIndex);
            Character.charCount(mUnicode);

            if (mUnicode > 0xff) { // 单个表情包
                emojiResId = getEmojiResource(mUnicode);
            }
            break;
        }
        return emojiResId;
    }
}
