/*
 * Full-screen search dialog whose body is a stack of fragments held in the
 * SearchDialogFragmentStackHelper singleton. The static show methods push a fragment and hint onto
 * that stack before starting the activity. push stacks a further fragment onto a running dialog,
 * and back navigation pops it again. Each time a fragment is displayed, it becomes the target of
 * the search box: a SearchCallBack only gets the keyword when a search runs, while a
 * SearchAutoCompleteCallBack gets every text change plus searches. autoComplete lets that fragment
 * show a suggestion popup under the top bar. finish empties the shared stack so the next dialog
 * starts fresh.
 */
package com.velnorel.base.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velnorel.base.adapter.LibraryBaseAdapter;
import com.velnorel.base.utils.ActivityStartMananger;
import com.velnorel.base.utils.ResourceIdUtils;
import com.velnorel.base.widget.text.ForumEditText;
import com.velnorel.base.widget.text.ForumTextView;

import java.util.List;

/**
 * The search-text, popup and callback fields are reached directly by the static helpers and by the
 * nested adapter, through a cast of the activity.
 */
public final class SearchDialogActivity extends BaseActivity {

    private static final String EXTRA_HINT = "extra_hint";

    private static final String EXTRA_SHOW_KEYBOARD = "extra_show_keyboard";

    public static final int REQUEST_CODE = 1000;

    private FragmentManager fragmentManager;

    /**
     * At most one of callBack and callBackForAutoComplete is set at a time. It is the displayed
     * fragment, matched by the interface it implements.
     */
    private SearchCallBack callBack;

    private View clearBtn;

    private View dialogSearchContentView;

    private View searchBg;

    private ForumEditText searchText;

    private String hint;

    private boolean isShowKeyboard;

    private View cancelBtn;
    
    private View searchBackBtn;

    private SearchAutoCompleteCallBack callBackForAutoComplete;

    private int activityCloseEnterAnimation;

    private int activityCloseExitAnimation;
    
    private View topView;
    
    private PopupWindow mPopupWindow;
    
    private ListView mListView;
    
    private AutoCompleteAdapter mAdapter;
    
    /**
     * Kept in a field so the suggestion click handler can detach it while it sets the text.
     */
    private TextWatcher watcher;
    
    private static final String DEFAULT_HINT = "搜索";

    /**
     * Gets the keyword only when a search is submitted. getKeyword restores the box text when this
     * fragment is popped back into view.
     */
    public interface SearchCallBack {

        public String getKeyword();

        public void onKeywordChange(String str);
    }

    /**
     * Gets each trimmed text change, including the empty string when the box is cleared, and each
     * submitted search.
     */
    public interface SearchAutoCompleteCallBack {
        public String getkeyword();

        public void onKeywordChange(String str);

        public void onSearch(String str);
    }

    /**
     * The fragment must be on the shared stack before the activity starts, because initView shows
     * whatever peek returns.
     */
    public static void show(Activity context, Fragment fragment, String hint, boolean isShowkeyboard) {
        SearchDialogFragmentStackHelper.getInstance().push(fragment, hint);
        Intent intent = new Intent(context, SearchDialogActivity.class);
        intent.putExtra(EXTRA_HINT, hint);
        intent.putExtra(EXTRA_SHOW_KEYBOARD, isShowkeyboard);
        ActivityStartMananger.startActivity(context, intent);
    }

    /**
     * No keyboard extra is written here, so initStatus defaults to showing the keyboard.
     * showForResult behaves the same way.
     */
    public static void show(Activity context, Fragment fragment, String hint) {
        SearchDialogFragmentStackHelper.getInstance().push(fragment, hint);
        Intent intent = new Intent(context, SearchDialogActivity.class);
        intent.putExtra(EXTRA_HINT, hint);
        ActivityStartMananger.startActivity(context, intent);
    }

    public static void showForResult(Activity context, Fragment fragment, String hint, int requestCode) {
        SearchDialogFragmentStackHelper.getInstance().push(fragment, hint);
        Intent intent = new Intent(context, SearchDialogActivity.class);
        intent.putExtra(EXTRA_HINT, hint);
        ActivityStartMananger.startActivityForResult(context, intent, requestCode);
    }

    /**
     * Does nothing, and does not even stack the fragment, unless the given activity is a running
     * search dialog.
     */
    public static void push(Activity parentActivity, Fragment fragment, String hint) {
        if (parentActivity instanceof SearchDialogActivity) {
            SearchDialogActivity d = (SearchDialogActivity) parentActivity;
            SearchDialogFragmentStackHelper.getInstance().push(fragment, hint);
            d.setKeywordHint(hint);
            d.pushFragment();
        }
    }
    
    /**
     * Does nothing unless called on a search dialog whose views exist. The suggestion list and
     * popup are built on the first call and reused after that.
     */
    public static void autoComplete(final Activity parentActivity, List<String> splitWords, List<String> data) {
        if (parentActivity instanceof SearchDialogActivity) {
            SearchDialogActivity d = (SearchDialogActivity) parentActivity;
            if(d.searchText != null){
                if(d.mListView == null){
                    d.mListView = new ListView(parentActivity);
                    WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                    d.mListView.setVerticalScrollBarEnabled(true);
                    // Sets a transparent cache color hint.
                    d.mListView.setCacheColorHint(0);
                    d.mListView.setDivider(new ColorDrawable(parentActivity.getResources().getColor(
                            ResourceIdUtils.getColorId(parentActivity, "divider"))));
                    d.mListView.setDividerHeight(1);
                    d.mListView.setSelector(ResourceIdUtils.getDrawableId(parentActivity, "app_selector_list_item_white_gray"));
                    d.mListView.setBackgroundColor(parentActivity.getResources().getColor(ResourceIdUtils.getColorId(parentActivity, "white")));
                    d.mListView.setLayoutParams(params);
                    d.mAdapter = new AutoCompleteAdapter(d);
                    d.mListView.setAdapter(d.mAdapter);
                }
                if(d.mPopupWindow == null){
                    d.mPopupWindow = new PopupWindow(d.mListView, WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                    // INPUT_METHOD_NEEDED keeps the popup usable while the soft keyboard is open.
                    d.mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
                    d.mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                }
                // The split words let each row highlight the matching parts of its suggestion.
                d.mAdapter.setSplitWords(splitWords);
                d.mAdapter.clear();
                // With suggestions present, the popup drops down under the top bar. A null or
                // empty list empties the rows and dismisses the popup.
                if(data != null && data.size() > 0){
                    d.mAdapter.updateItems(data);
                    d.mPopupWindow.showAsDropDown(d.topView);
                }else{
                    d.mAdapter.notifyDataSetChanged();
                    d.mPopupWindow.dismiss();
                }
            }
            
        }
    }

    @Override
    protected boolean translucentStatusBar() {
        return true;
    }
    
    @Override
    protected int getLayoutId() {
        return ResourceIdUtils.getLayoutId(this, "app_activity_dialog_search");
    }

    /**
     * Reads the theme's window animation style, and from it the close enter and close exit
     * animations that finish passes to overridePendingTransition. If the theme has none, both stay
     * 0.
     */
    @Override
    protected boolean initStatus() {
        TypedArray activityStyle = getTheme().obtainStyledAttributes(new int[] { android.R.attr.windowAnimationStyle });
        int windowAnimationStyleResId = activityStyle.getResourceId(0, 0);
        activityStyle.recycle();

        activityStyle = getTheme().obtainStyledAttributes(windowAnimationStyleResId,
                new int[] {  android.R.attr.activityCloseEnterAnimation, android.R.attr.activityCloseExitAnimation });
        activityCloseEnterAnimation = activityStyle.getResourceId(0, 0);
        activityCloseExitAnimation = activityStyle.getResourceId(1, 0);
        activityStyle.recycle();
        
        fragmentManager = getSupportFragmentManager();
        Intent intent = getIntent();
        hint = intent.getStringExtra(EXTRA_HINT);
        // Defaults to true when the extra is absent.
        isShowKeyboard = intent.getBooleanExtra(EXTRA_SHOW_KEYBOARD, true);
        return true;
    }

    protected void initView() {
        searchBg = findViewById(ResourceIdUtils.getViewId(this, "dialog_search_bg"));
        topView = findViewById(ResourceIdUtils.getViewId(this, "dialog_top_view"));
        int statusBarHeight = 0;
        // The system status_bar_height dimension is read only on API 16 and later. Elsewhere the
        // height stays 0 and no margin is added.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            statusBarHeight = getResources().getDimensionPixelSize(
                    getResources().getIdentifier("status_bar_height", "dimen", "android"));
        }
        if (statusBarHeight > 0) {
            LinearLayout.LayoutParams topViewLp = (LinearLayout.LayoutParams) topView.getLayoutParams();
            // The top bar moves down by the status bar height so it starts below the status bar.
            topViewLp.topMargin = statusBarHeight;
            topView.setLayoutParams(topViewLp);
        }
        searchBackBtn = findViewById(ResourceIdUtils.getViewId(this, "dialog_search_back"));
        searchText = (ForumEditText) findViewById(ResourceIdUtils.getViewId(this, "dialog_search_input"));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Returning false from onCreateActionMode stops the selection action mode from
            // starting, so no copy or paste toolbar appears on the search box.
            searchText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                public void onDestroyActionMode(ActionMode mode) {
                }

                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    return false;
                }
            });
        }
        clearBtn = findViewById(ResourceIdUtils.getViewId(this, "dialog_search_clear"));
        cancelBtn = findViewById(ResourceIdUtils.getViewId(this, "dialog_search_cancel"));
        dialogSearchContentView = findViewById(ResourceIdUtils.getViewId(this, "dialog_search_content"));
        dialogSearchContentView.setVisibility(View.VISIBLE);
        // Shows the fragment that show() pushed onto the stack.
        pushFragment();
        if (isShowKeyboard) {
            showKeyBoard();
        }
    }

    protected void initEvent() {
        // A null or empty hint falls back to DEFAULT_HINT.
        setKeywordHint(hint);
        clearBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                searchText.setText("");
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                searchText.clearFocus();
                hideKeyBoard();
                finish();
            }
        });
        searchBackBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The back arrow in the bar always pops. onBackPressed pops only while more than
                // one fragment is stacked.
                popBackFragment();
            }
        });
        searchText.requestFocus();
        watcher = new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whitespace-only text counts as empty: the clear button hides, the callback gets
                // an empty keyword, and any suggestion popup is dismissed.
                if ("".equals(s.toString().trim())) {
                    clearBtn.setVisibility(View.GONE);
                    if (callBackForAutoComplete != null) {
                        callBackForAutoComplete.onKeywordChange(s.toString().trim());
                    }
                    if(mPopupWindow != null){
                        mPopupWindow.dismiss();
                    }
                } else {
                    clearBtn.setVisibility(View.VISIBLE);
                    if (callBackForAutoComplete != null) {
                        callBackForAutoComplete.onKeywordChange(s.toString().trim());
                    }
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        };
        searchText.addTextChangedListener(watcher);
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL covers a hardware Enter key as well as the keyboard's search action.
                // Either one dismisses the popup.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                    if(mPopupWindow != null){
                        mPopupWindow.dismiss();
                    }
                    if (!TextUtils.isEmpty(v.getText().toString().trim())) {
                        searchText.clearFocus();
                        search();
                        return true;
                    }
                }
                // Empty input and other actions are not consumed, so the editor's default handling
                // still applies.
                return false;
            }
        });
    }

    public void setSearchContentViewVisibility(int visibility) {
        dialogSearchContentView.setVisibility(visibility);
    }

    /**
     * Routes the trimmed text to whichever callback is set. The keyboard is hidden even when the
     * text is empty.
     */
    @SuppressWarnings("deprecation")
    private void search() {
        if (!TextUtils.isEmpty(searchText.getOriginalText().toString().trim())) {
            if (callBack != null) {
                callBack.onKeywordChange(searchText.getOriginalText().toString().trim());
            }
            if (callBackForAutoComplete != null) {
                callBackForAutoComplete.onSearch(searchText.getOriginalText().toString().trim());
            }
        }
        hideKeyBoard();
    }

    @Override
    public void onBackPressed() {
        // With more than one fragment stacked, Back returns to the previous fragment instead of
        // closing the dialog.
        if (SearchDialogFragmentStackHelper.getInstance().size() > 1) {
            popBackFragment();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are forwarded, and only to the fragment on top of the shared
        // stack.
        if (resultCode == Activity.RESULT_OK) {
            Fragment fragment = SearchDialogFragmentStackHelper.getInstance().peek();
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void finish() {
        searchBg.setVisibility(View.GONE);
        callBack = null;
        // Empties the singleton stack so the next dialog does not inherit these fragments.
        SearchDialogFragmentStackHelper.getInstance().clear();
        super.finish();
        // Must follow super.finish() to replace the default close transition. Zero IDs mean no
        // animation.
        overridePendingTransition(activityCloseEnterAnimation, activityCloseExitAnimation);
    }

    public void popBackFragment() {
        // The fragment returned by pop() is the one displayed. Only the matching callback field is
        // set, and the other is cleared.
        Fragment fragment = SearchDialogFragmentStackHelper.getInstance().pop();
        if (fragment != null) {
            if (fragment instanceof SearchCallBack) {
                callBack = (SearchCallBack) fragment;
                callBackForAutoComplete = null;
            } else if (fragment instanceof SearchAutoCompleteCallBack) {
                callBackForAutoComplete = (SearchAutoCompleteCallBack) fragment;
                callBack = null;
            }
            setKeywordHint(SearchDialogFragmentStackHelper.getInstance().getCurrentHint());
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(ResourceIdUtils.getViewId(this, "dialog_search_content"), fragment);
            ft.commit();
            // At one fragment or fewer the back arrow hides, which matches onBackPressed closing
            // the dialog at that depth.
            if (SearchDialogFragmentStackHelper.getInstance().size() <= 1) {
                searchBackBtn.setVisibility(View.GONE);
            }
            if (fragment instanceof SearchAutoCompleteCallBack) {
                String keyword = ((SearchAutoCompleteCallBack) fragment).getkeyword();
                searchText.setText(keyword);
                // Puts the cursor at the end of the restored keyword. For example, "abc" gives
                // selection 3.
                if (!TextUtils.isEmpty(keyword)) {
                    searchText.setSelection(keyword.length());
                }
            } else if (fragment instanceof SearchCallBack) {
                String keyword = ((SearchCallBack) fragment).getKeyword();
                searchText.setText(keyword);
                if (!TextUtils.isEmpty(keyword)) {
                    searchText.setSelection(keyword.length());
                }
            }
        }
    }

    /**
     * Unlike popBackFragment, this leaves the current box text unchanged.
     */
    public void pushFragment() {
        Fragment fragment = SearchDialogFragmentStackHelper.getInstance().peek();
        if (fragment != null) {
            // Only the matching callback field is set, and the other is cleared.
            if (fragment instanceof SearchCallBack) {
                callBack = (SearchCallBack) fragment;
                callBackForAutoComplete = null;
            } else if (fragment instanceof SearchAutoCompleteCallBack) {
                callBackForAutoComplete = (SearchAutoCompleteCallBack) fragment;
                callBack = null;
            }
            setKeywordHint(SearchDialogFragmentStackHelper.getInstance().getCurrentHint());
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(ResourceIdUtils.getViewId(this, "dialog_search_content"), fragment);
            ft.commit();
            // The back arrow appears once a second fragment is stacked. It is hidden again only by
            // popBackFragment.
            if (SearchDialogFragmentStackHelper.getInstance().size() > 1) {
                searchBackBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setKeywordHint(String hint) {
        if (!TextUtils.isEmpty(hint)) {
            searchText.setHint(hint);
        } else {
            searchText.setHint(DEFAULT_HINT);
        }
    }

    /**
     * Row holder for the suggestion list. It keeps the row's highlighting text view.
     */
    public static class ViewHolder {
        public View itemView;
        public ForumTextView tv;
        
        public ViewHolder(View v) {
            itemView = v;
            tv = (ForumTextView) v.findViewById(ResourceIdUtils.getViewId(itemView.getContext(), "autocomplete_tv"));
        }
    }
    
    /**
     * The activity passes itself as the context, so getContext can be cast back to reach its
     * popup, callback and search box.
     */
    private static class AutoCompleteAdapter extends LibraryBaseAdapter<String, ViewHolder> {
        public AutoCompleteAdapter(Context context) {
            super(context, ResourceIdUtils.getLayoutId(context, "app_row_search_autocomplete_tv"), ViewHolder.class);
        }

        @Override
        public void populateHolder(final int position, View view, ViewGroup parent, String item, final ViewHolder holder) {
            // Highlights the words set by the latest autoComplete call.
            holder.tv.setHighlightKeyword(splitWords);
            holder.tv.setText(item);
            holder.tv.setOnClickListener(new View.OnClickListener() {
                
                // Tapping a suggestion dismisses the popup and searches for it. The watcher is
                // removed while the suggestion is written into the box, so that text change does
                // not reach onKeywordChange and start another round of suggestions. Then the
                // watcher is added back.
                @Override
                public void onClick(View v) {
                    ((SearchDialogActivity)getContext()).mPopupWindow.dismiss();
                    ((SearchDialogActivity)getContext()).callBackForAutoComplete.onSearch(getItem(position));
                    ((SearchDialogActivity)getContext()).searchText.removeTextChangedListener(((SearchDialogActivity)getContext()).watcher);
                    ((SearchDialogActivity)getContext()).searchText.setText(getItem(position));
                    ((SearchDialogActivity)getContext()).searchText.addTextChangedListener(((SearchDialogActivity)getContext()).watcher);
                }
            });
        }
    }

}
