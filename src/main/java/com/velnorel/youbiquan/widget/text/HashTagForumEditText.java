/*
 * An editor that inserts colored tags for users, topics and stock entries and treats each tag as a
 * unit. Typing an enabled start character, or calling doHashTagAction, opens a picker screen. The
 * host must route the picker's reply to onActivityResult, which builds a HashTag and calls
 * addHashTag to put the delimited name into the text under a span that carries the id. The text
 * watcher guards those spans: the first edit that touches a tag only marks it and puts the text
 * back, and a second deletion removes the whole tag. getHashTagList reads the spans back as
 * FeedResource objects. The context is cast to Activity, so the view must live in one.
 */
package com.velnorel.youbiquan.widget.text;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cc.quanhai2.jiuzhou.R;

import com.velnorel.base.pref.UserPrefManager;
import com.velnorel.base.ui.SearchDialogActivity;
import com.velnorel.base.ui.login.utils.LoginUtils;
import com.velnorel.base.utils.IntegerUtils;
import com.velnorel.base.utils.LongUtils;
import com.velnorel.base.widget.text.ForumEditText;
import com.velnorel.base.widget.text.emoji.EmojiiconHandler;
import com.velnorel.common.utils.CollectionsUtils;
import com.velnorel.common.utils.L;
import com.velnorel.youbiquan.model.topic.HashTag;
import com.velnorel.youbiquan.ui.search.FragmentCollectionsSearch;
import com.velnorel.youbiquan.ui.search.FragmentTopicSearch;
import com.velnorel.youbiquan.ui.user.FollowingListActivity;
import com.velnorel.youbiquan.widget.text.spans.HashTagForegroundColorSpan;
import com.zx.datamodels.content.bean.FeedResource;
import com.zx.datamodels.content.bean.entity.Topic;
import com.zx.datamodels.market.bean.entity.MarketPriceDT;
import com.zx.datamodels.user.bean.entity.User;

import java.util.ArrayList;
import java.util.List;

public class HashTagForumEditText extends ForumEditText implements View.OnTouchListener {

    /**
     * onActivityResult matches these codes to tell which picker replied.
     */
    private static final int REQUEST_CODE_AT = 10001;
    private static final int REQUEST_CODE_TOPIC = 10002;
    private static final int REQUEST_CODE_STOCK = 10003;

    /**
     * These kinds can open a picker when their start character is typed. All three are enabled
     * until initHashTagType replaces them.
     */
    private List<EnumHashTagType> hashTagTypes = new ArrayList<EnumHashTagType>();

    /**
     * This flag carries the choice from doHashTagAction to onActivityResult, because the picker
     * replies later. False means the typed start character is still in the text, and addHashTag
     * must delete it first.
     */
    private boolean isAddStartString;

    public HashTagForumEditText(Context context) {
        super(context);
        init();
    }

    public HashTagForumEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HashTagForumEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Every constructor runs this, so each instance enables all three kinds, watches its own edits
     * and listens for touches.
     */
    private void init() {
        hashTagTypes.add(EnumHashTagType.AT);
        hashTagTypes.add(EnumHashTagType.TOPIC);
        hashTagTypes.add(EnumHashTagType.STOCK);

        addTextChangedListener(new AtTextWatcher());
        setOnTouchListener(this);
    }

    /**
     * This replaces the enabled kinds. An empty list leaves none enabled, so typing @, # or $ then
     * opens no picker.
     */
    public void initHashTagType(List<EnumHashTagType> types) {
        hashTagTypes.clear();
        if (!CollectionsUtils.isEmpty(types)) {
            hashTagTypes.addAll(types);
        }
    }

    /**
     * On each press, this clears the pending-delete mark on every tag, so the next deletion must
     * mark a tag again before it can remove it. Appending and then removing a space leaves the
     * text as it was, while still running an edit through the view and its watcher. Returning
     * false lets normal touch handling, such as placing the cursor, go ahead.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Editable editableTag = getText();
                HashTagForegroundColorSpan[] spans = editableTag.getSpans(0,
                        editableTag.length(), HashTagForegroundColorSpan.class);
                for (int i = 0; i < spans.length; i++) {
                    spans[i].setIsWillDelete(false);
                }

                append(" ");
                getText().delete(getText().length() - 1, getText().length());

                break;
        }

        return false;
    }

    /**
     * 得到@,#,$ 列表 如果无，返回null;
     */
    public List<FeedResource> getHashTagList() {
        Editable editableTag = getText();
        HashTagForegroundColorSpan spanList[] = editableTag.getSpans(0,
                editableTag.length(), HashTagForegroundColorSpan.class);
        // Spans come back in the order getSpans gives them. Each carries the stored subtype, the
        // picker's id and the full delimited text, such as "@Ann ". HashTagForumTextView later
        // searches the text for that string.
        List<FeedResource> list = null;
        if (spanList.length > 0) {
            list = new ArrayList<FeedResource>();
            for (int i = 0; i < spanList.length; i++) {
                HashTagForegroundColorSpan span = spanList[i];
                FeedResource hashTagDTO = new FeedResource();
                hashTagDTO.setObjType(span.getHashTag().getSubType());
                hashTagDTO.setObjId(span.getId());
                hashTagDTO.setContent(span.getContent());

                list.add(hashTagDTO);
            }
        }
        return list;
    }

    /**
     * This opens the picker for the given kind, with the result code of that kind. When isLogin
     * returns true, the picker opens at once. The same call also sits in the listener passed to
     * isLogin, for the case where login succeeds later.
     */
    public void doHashTagAction(EnumHashTagType hashTagType, boolean isAddStartString) {
        this.isAddStartString = isAddStartString;
        switch (hashTagType) {
            case AT:
                if (LoginUtils.getInstance().isLogin(getContext(), new LoginUtils.OnLoginListener() {
                    @Override
                    public void success(boolean isFirstLogin) {
                        FollowingListActivity.enterActivityForResult((Activity) getContext(), UserPrefManager.getUserId(getContext()), 8, REQUEST_CODE_AT);
                    }
                })) {
                    FollowingListActivity.enterActivityForResult((Activity) getContext(), UserPrefManager.getUserId(getContext()), 8, REQUEST_CODE_AT);
                }

                break;
            case TOPIC:
                if (LoginUtils.getInstance().isLogin(getContext(), new LoginUtils.OnLoginListener() {
                    @Override
                    public void success(boolean isFirstLogin) {
                        SearchDialogActivity.showForResult((Activity) getContext(), FragmentTopicSearch.newInstance(4, 0), "请输入话题", REQUEST_CODE_TOPIC);
                    }
                })) {
                    SearchDialogActivity.showForResult((Activity) getContext(), FragmentTopicSearch.newInstance(4, 0), "请输入话题", REQUEST_CODE_TOPIC);
                }
                break;
            case STOCK:
                if (LoginUtils.getInstance().isLogin(getContext(), new LoginUtils.OnLoginListener() {
                    @Override
                    public void success(boolean isFirstLogin) {
                        SearchDialogActivity.showForResult((Activity) getContext(), FragmentCollectionsSearch.newInstance(8), getContext().getString(R.string.search_collections_hint), REQUEST_CODE_STOCK);
                    }
                })) {
                    SearchDialogActivity.showForResult((Activity) getContext(), FragmentCollectionsSearch.newInstance(8), getContext().getString(R.string.search_collections_hint), REQUEST_CODE_STOCK);
                }

                break;
        }
    }

    /**
     * resultCode is not checked. Only the extra that each picker returns is used, so a null intent
     * or a missing extra adds nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            switch (requestCode) {
                case REQUEST_CODE_AT:
                    if (data != null) {
                        User user = (User) data.getSerializableExtra("extra_user");
                        if (user != null) {
                            // The user's id becomes the tag id, and the user name becomes the text
                            // between the delimiters.
                            HashTag hashTag = HashTag.getHashTag(EnumHashTagType.AT);
                            hashTag.setSubType(40);

                            addHashTag(isAddStartString, hashTag, LongUtils.parseToStr(user.getUserId()), user.getUserName());
                        }
                    }
                    break;
                case REQUEST_CODE_TOPIC:
                    if (data != null) {
                        Topic topic = (Topic) data.getSerializableExtra("extra_topic");
                        if (topic != null) {
                            HashTag hashTag = HashTag.getHashTag(EnumHashTagType.TOPIC);
                            hashTag.setSubType(IntegerUtils.parseToInt(topic.getTopicType()));
                            addHashTag(isAddStartString, hashTag, LongUtils.parseToStr(topic.getTopicId()), topic.getTopicContent());

                        }
                    }
                    break;
                case REQUEST_CODE_STOCK:
                    if (data != null) {
                        // The id joins the market and the stock code with a dash. The label adds
                        // the market's short name in front when market info is present. For
                        // example, market 1 with code 600000 gives the id "1-600000" and a label
                        // of "<short name>-<stock name>".
                        MarketPriceDT stock = (MarketPriceDT) data.getSerializableExtra("extra_stock");
                        if (stock != null) {
                            HashTag hashTag = HashTag.getHashTag(EnumHashTagType.STOCK);
                            hashTag.setSubType(1);

                            String sendStr = stock.getStockName();
                            if (stock.getMarketInfo() != null) {
                                sendStr = stock.getMarketInfo().getShortName() + "-" + stock.getStockName();
                            }
                            addHashTag(isAddStartString, hashTag, IntegerUtils.parseToStr(stock.getMarket()) + "-" + stock.getStockCode(), sendStr);

                        }
                    }
                    break;
            }
        }
    }

    public void addHashTag(boolean isAddStartString, HashTag hashTag, String id, String tag) {
        int index = getSelectionStart();

        Editable editable = getText();
        String startString = hashTag.getType().getStartString();
        String endString = hashTag.getType().getEndString();
        String text = "";
        if (!isAddStartString) {
            editable.delete(index - 1, index);
            index = index - 1;

        }


        text = text + startString;
        text = text + tag;
        text = text + endString;
        // The emoji handler runs over the new text before the tag span is attached.
        SpannableString ss = SpannableString.valueOf(text);
        EmojiiconHandler.getInstance(getContext()).addEmojis(getContext(), ss,
                getLineHeight(), 0, -1, false);
        // The tag is colored from R.color.orange, not from EnumHashTagType.getColor. The id, the
        // full delimited text and the HashTag are stored on the span so getHashTagList can rebuild
        // them.
        HashTagForegroundColorSpan atSpan = new HashTagForegroundColorSpan(
                getContext(), getResources().getColor(R.color.orange));
        atSpan.setId(id);
        atSpan.setContent(text);
        atSpan.setHashTag(hashTag);

        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either edge outside the tag. The insert
        // reaches the watcher as one chunk holding the whole tag, which never equals a lone start
        // string, so it does not reopen a picker.
        ss.setSpan(atSpan, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        editable.insert(index, ss);
    }

    /**
     * @ 输入监视
     */
    private class AtTextWatcher implements TextWatcher {
        // 恢复文本后跳过下一次处理
        private boolean isRecover;

        /**
         * st and en give the range of a marked tag that onTextChanged should remove. They are set
         * here before the edit, and -1 means nothing to remove.
         */
        private int st;

        private int en;

        /**
         * selection is the cursor position to restore after a refused edit, and -1 means none.
         * curSequence is a snapshot of the text before that edit, which onTextChanged puts back
         * with setText.
         */
        private int selection = -1;
        private CharSequence curSequence;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            L.i("beforeTextChanged : " + s + " start: " + start + " after: " + after + " count: " + count);
            // isRecover is true when this call comes from the setText that restores the snapshot.
            // That call only clears the flag, so the nested onTextChanged just places the cursor.
            st = -1;
            en = -1;
            if (isRecover) {
                isRecover = false;
                return;
            }

            Editable editableTag = getText();
            // For a deletion, a tag is affected when the first or the last removed character falls
            // inside it. An unmarked tag is marked, and the text before the edit is saved so it
            // can be put back, with the cursor moved to the tag's end.
            if (count > 0) {
                HashTagForegroundColorSpan spans[] = editableTag.getSpans(0,
                        editableTag.length(), HashTagForegroundColorSpan.class);
                if (spans.length > 0) {
                    for (int i = 0; i < spans.length; i++) {
                        int spanStart = editableTag.getSpanStart(spans[i]);
                        int spanEnd = editableTag.getSpanEnd(spans[i]);
                        boolean isWillDelete = spans[i].isWillDelete();
                        if (start < spanEnd && start >= spanStart && st == -1) {
                            if (isWillDelete) {
                                st = spanStart;
                                // For a marked tag, en is reduced by count because the range is
                                // used after the deletion. For example, a tag at 4–10 with a
                                // backspace at 9 gives st=4 and en=9, which is the tag's range
                                // once that character is gone.
                                en = spanEnd - count;
                            } else {
                                spans[i].setIsWillDelete(true);
                                invalidate();
                                isRecover = true;
                                selection = spanEnd;
                                curSequence = s.subSequence(0, s.length());
                            }
                        }

                        if ((start + count - 1) >= spanStart && (start + count - 1) < spanEnd) {
                            if (isWillDelete) {
                                if (st == -1) {
                                    st = spanStart;
                                }
                                en = spanEnd - count;
                            } else {
                                spans[i].setIsWillDelete(true);
                                invalidate();
                                isRecover = true;
                                selection = spanEnd;
                                curSequence = s.subSequence(0, s.length());
                            }
                        }


                    }
                }
            } else if (after > 0) {
                HashTagForegroundColorSpan spans[] = editableTag.getSpans(0,
                        editableTag.length(), HashTagForegroundColorSpan.class);
                if (spans.length > 0) {
                    for (int i = 0; i < spans.length; i++) {
                        int spanStart = editableTag.getSpanStart(spans[i]);
                        int spanEnd = editableTag.getSpanEnd(spans[i]);

                        if (start < spanEnd && start > spanStart) {
                            boolean isWillDelete = spans[i].isWillDelete();
                            if (isWillDelete) {
                                st = spanStart;
                                en = spanEnd;

                                return;
                            } else {
                                spans[i].setIsWillDelete(true);
                                invalidate();
                                isRecover = true;
                                selection = spanEnd - 1;
                                curSequence = s.subSequence(0, s.length());
                                return;
                            }
                        }
                    }
                }

            }
        }

        /**
         * The steps run in order: restore a refused edit, remove a marked tag, place the cursor,
         * then check for a typed start character.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            L.i("CharSequence : " + s + " start: " + start + " before: " + before + " count: " + count);
            Editable editableTag = getText();
            if (isRecover) {
                if (curSequence != null) {
                    setText(curSequence);
                    curSequence = null;
                }
                return;
            }

            // en > st skips a range that is already empty. For example, deleting all of a marked
            // tag at 4–10 at once gives st=4 and en=10-6=4, so nothing is left to remove.
            if (st != -1 && en != -1) {
                if (en > st) {
                    editableTag.delete(st, en);
                }
                st = -1;
                en = -1;
            }

            // This applies the cursor saved when an edit was refused. It runs in the nested call
            // that follows the restoring setText.
            if (selection != -1) {
                int selectionTemp = selection;

                // Keeps the cursor inside the text; a position past the end becomes the end of the
                // text.
                if (selectionTemp > getText().length()) {
                    selectionTemp = getText().length();
                }
                setSelection(selectionTemp);
                selection = -1;
            }

            if (count > 0) {
                // 新增内容超出文本范围时不处理
                if (s.length() < start + count || start >= s.length()) {
                    return;
                }

                // A picker opens only when the inserted chunk equals an enabled start string in
                // full. Passing false makes addHashTag later delete that typed character. Pasting
                // "@Ann" does not match.
                String addStr = s.subSequence(start, count + start).toString();
                for (int i = 0; i < hashTagTypes.size(); i++) {
                    if (addStr.equals(hashTagTypes.get(i).getStartString())) {
                        doHashTagAction(hashTagTypes.get(i), false);
                    }
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // This step only logs; all tag handling happens in the two methods above.
            L.i("afterTextChanged : " + s);
        }
    }

}
