/*
 * Lets the user edit one short text (a signature, an introduction or a remark, chosen by an int
 * type) while a label shows how many characters remain. enterActivity packs the type, initial text
 * and hint into the Intent, and initStatus reads them back; initStatus must run before
 * initNavigationBar and initView, which both branch on type. The text watcher shares contentTemp
 * and selectionTemp to restore the cursor after the text is replaced. On the OK menu item, trimmed
 * text that differs from the start and passes the matching InputMsgCheckManager check is sent as a
 * local broadcast whose action depends on the type, and the screen closes.
 */
package com.velnorel.base.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnorel.base.ui.swipeback.SwipeBackActivity;
import com.velnorel.base.utils.ActivityStartMananger;
import com.velnorel.base.utils.InputMsgCheckManager;
import com.velnorel.base.utils.ResourceIdUtils;
import com.velnorel.base.widget.text.ForumEditText;
import com.velnorel.common.utils.StringUtils;

public class UpdateTextContentActivity extends SwipeBackActivity {

    private ForumEditText updateEt;

    private ImageView clearBtn;

    private TextView updateDesc;

    private TextView limitText;

    private String hint;

    private String startInput;

    /**
     * Last text seen by the watcher; it tells the watcher's own setText pass apart from a real
     * edit.
     */
    private String contentTemp;

      /**
       * Defaults to -1 when the extra is missing, and then no case matches: the title is empty,
       * the count label is hidden, the clear button is shown, and OK only closes the screen when
       * the text is unchanged.
       */
      private int type;//1-签名,2-介绍,3-备注

    private int limit;

    public static final int SIGNATURE = 1;
    public static final int INTRODUCE = 2;
    public static final int TRUSTEESHIP_REMARK = 3;
    private static final int SIGNATURE_LIMIT = 30;
    private static final int INTRODUCE_LIMIT = 200;
    private static final int TRUSTEESHIP_REMARK_LIMIT = 50;

    /**
     * Cursor position to restore after the watcher rewrites the text.
     */
    private int selectionTemp;

    public static final String EXTRA_HINT = "extra_hint";
    public static final String EXTRA_INITIAL_INPUT = "extra_initial_input";

    /**
     * Hint and initial input are only put when non-empty, so the receiver reads null for them, and
     * initStatus turns a null start into "".
     */
    public static void enterActivity(Context context, int type, String initialInput, String hint){
        Intent i = new Intent(context, UpdateTextContentActivity.class);
        i.putExtra("extra_type", type);
        if(!TextUtils.isEmpty(hint))
        i.putExtra(EXTRA_HINT, hint);
        if(!TextUtils.isEmpty(initialInput))
        i.putExtra(EXTRA_INITIAL_INPUT, initialInput);
        ActivityStartMananger.startActivity(context, i);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdUtils.getLayoutId(this, "app_activity_update_user_info");
    }

    @Override
    protected boolean initStatus() {
        type = getIntent().getIntExtra("extra_type", -1);
        hint = getIntent().getStringExtra(EXTRA_HINT);
        startInput = getIntent().getStringExtra(EXTRA_INITIAL_INPUT);
        // Normalising to "" lets the OK handler compare with equals, and the cursor starts at the
        // end, e.g. "abc" gives selection 3.
        if(TextUtils.isEmpty(startInput)){
            startInput = "";
            contentTemp = "";
            selectionTemp = 0;
        }else{
            contentTemp = startInput;
            selectionTemp = startInput.length();
        }
        return true;
    }

    @Override
    protected void initNavigationBar() {
        createBackView();
        getToolbar().inflateMenu(ResourceIdUtils.getMenuId(this, "update_user_info_menu"));
        getToolbar().setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {

                // The trimmed text is compared with the start, so start "hi" and edited "hi "
                // count as unchanged and the screen just finishes with no broadcast.
                if(menuItem.getItemId() == ResourceIdUtils.getViewId(mActivity, "menu_ok_btn")){
                    String content = updateEt.getText().toString().trim();
                    if(content.equals(startInput)){
                        finish();
                        return false;
                    }
                    Intent intent = null;
                    switch (type){
                        case SIGNATURE:
                            // If the check rejects the text, nothing is sent and the screen stays
                            // open.
                            if(InputMsgCheckManager.checkSignature(mActivity, content)){
                                intent = new Intent("action_update_signature");
                                intent.putExtra("tag_update_text_content", content);
                                localBroadcast.sendBroadcast(intent);
                                finish();
                            }
                            break;
                        case INTRODUCE:
                            if(InputMsgCheckManager.checkIntroduce(mActivity, content)){
                                intent = new Intent("action_update_introduce");
                                intent.putExtra("tag_update_text_content", content);
                                localBroadcast.sendBroadcast(intent);
                                finish();
                            }
                            break;
                        case TRUSTEESHIP_REMARK:
                            if(InputMsgCheckManager.checkTrusteeshipRemark(mActivity, content)){
                                intent = new Intent("action_update_trusteeship_remark");
                                intent.putExtra("tag_update_text_content", content);
                                localBroadcast.sendBroadcast(intent);
                                finish();
                            }
                            break;
                    }

                }
                // Every path returns false, including after finish().
                return false;
            }
        });
        // An unknown type leaves the title empty.
        String title = "";
        switch (type){
            case SIGNATURE:
                title = "编辑签名";
                break;
            case INTRODUCE:
                title = "编辑介绍";
                break;
            case TRUSTEESHIP_REMARK:
                title = "编辑备注";
                break;
        }
        getToolbar().setTitle(title);
    }

    @Override
    protected void initView() {
        updateEt = (ForumEditText) findViewByIdInLibrary("update_text");
        clearBtn = (ImageView) findViewByIdInLibrary("update_clear_btn");
        updateDesc = (TextView) findViewByIdInLibrary("update_desc");
        limitText = (TextView) findViewByIdInLibrary("limit_text");
        // Each known type shows the limit label and description with its own limit, uses 7 lines
        // and hides the clear button; any other type hides both labels and shows the clear button.
        if(type == SIGNATURE){
            limit = SIGNATURE_LIMIT;
            limitText.setVisibility(View.VISIBLE);
            limitText.setText(limit+"");
            updateDesc.setText("字数限制在"+ limit);
            updateEt.setLines(7);
            clearBtn.setVisibility(View.GONE);
        }else if(type == INTRODUCE){
            limit = INTRODUCE_LIMIT;
            limitText.setVisibility(View.VISIBLE);
            limitText.setText(limit+"");
            updateDesc.setText("字数限制在"+ limit);
            updateEt.setLines(7);
            clearBtn.setVisibility(View.GONE);
        }else if(type == TRUSTEESHIP_REMARK){
            limit = TRUSTEESHIP_REMARK_LIMIT;
            limitText.setVisibility(View.VISIBLE);
            limitText.setText(limit+"");
            updateDesc.setText("字数限制在"+ limit);
            updateEt.setLines(7);
            clearBtn.setVisibility(View.GONE);
        } else{
            limitText.setVisibility(View.GONE);
            updateDesc.setVisibility(View.GONE);
            clearBtn.setVisibility(View.VISIBLE);
        }
        updateEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(type == SIGNATURE || type == INTRODUCE || type == TRUSTEESHIP_REMARK) {
                    // Remaining count is the limit minus the rounded cLength of the original text;
                    // e.g. limit 30 and a length that rounds to 32 gives -2, shown in red as
                    // "字数超出2个".
                    int textLimit = limit-Math.round(StringUtils.cLength(updateEt.getOriginalText().toString()));//防止统计表情字数有误差
                    // A new text records the cursor as start+count. A multi-character insert
                    // (count>1) is written back with setText, which calls this watcher again with
                    // equal text; that nested pass restores the cursor and updates the label, so
                    // the outer pass returns early.
                    if(!(contentTemp.equals(s.toString()))){
                        selectionTemp = start+count;
                        contentTemp = s.toString();
                        if(count>1){
                            updateEt.setText(contentTemp);
                            updateEt.setSelection(selectionTemp);
                            return;
                        }
                    }else{
                        // Same text as last seen, so this is the pass triggered by the watcher's
                        // own setText; only the cursor is restored.
                        updateEt.setSelection(selectionTemp);
                    }
                    if(limitText != null){
                        if(textLimit < 0){
                            limitText.setTextColor(getResources().getColor(ResourceIdUtils.getColorId(mActivity, "red_warn")));
                            limitText.setText("字数超出"+String.valueOf(Math.abs(textLimit))+"个");
                        }
                        else{
                            limitText.setTextColor(getResources().getColor(ResourceIdUtils.getColorId(mActivity,"common_desc")));
                            limitText.setText(String.valueOf(textLimit));
                        }
                    }
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the unknown type uses this callback, to show the clear button when there is
                // text and hide it when empty.
                if(type == SIGNATURE || type == INTRODUCE || type == TRUSTEESHIP_REMARK) {
                }else{
                    if(TextUtils.isEmpty(s)){
                        clearBtn.setVisibility(View.GONE);
                    }else{
                        clearBtn.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // Setting the start text here fires the watcher when the text changes. Because contentTemp
        // already equals startInput, the watcher takes the restore branch, moves the cursor to the
        // end and fills the count label.
        updateEt.setText(startInput);
        updateEt.setHint(hint);

        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateEt.setText("");
            }
        });
        // The keyboard is requested 300 ms after initView rather than at once.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(updateEt, 0);
            }
        }, 300);

        initData();
    }

    @Override
    public void finish() {
        // Any exception from dismissing the dialog is swallowed, so the keyboard is always hidden
        // and super.finish() still runs.
        try{
            if(tipDialog != null){
                tipDialog.dismiss();
            }
        }catch (Exception e){
        }
        hideKeyBoard();
        super.finish();
    }
}
