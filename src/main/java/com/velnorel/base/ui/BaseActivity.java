/*
 * Base Activity that drives a fixed start-up sequence through overridable hooks: onCreate sets the
 * layout from getLayoutId, finds the toolbar and loading view by resource name, optionally
 * registers a local broadcast receiver, then calls initView, initNavigationBar, initEvent and
 * initData in that order. Subclasses opt out of everything after the toolbar setup by returning
 * false from initStatus. The lifecycle overrides keep the loading animation, the soft keyboard,
 * the MobclickAgent session, the tip dialog and the receiver in step with the screen.
 */
package com.velnorel.base.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.velnorel.base.utils.ResourceIdUtils;
import com.velnorel.base.widget.LoadingImageView;
import com.velnorel.base.widget.dialog.TipsBaseDialog;
import com.velnorel.base.widget.toolbar.CustomToolbar;

public abstract class BaseActivity extends NoStatusBarActivity implements View.OnClickListener {
    protected Activity mActivity;
    protected View mLoadingView;
    protected TipsBaseDialog tipDialog;
    protected CustomToolbar toolbar;
    /**
     * Single filter instance handed to addReceiver, which a subclass fills with the actions it
     * wants.
     */
    private IntentFilter filter = new IntentFilter();

    protected LocalBroadcastManager localBroadcast;
    /**
     * Forwards every matching local broadcast to doReceiver, so subclasses only override that
     * method.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            doReceiver(intent);
        }
    };

    protected abstract int getLayoutId();

    protected int getLoadingViewId() {
        return ResourceIdUtils.getViewId(this, "loading_view");
    }

    protected boolean hideTitleBar() {
        return false;
    }

    protected boolean initStatus() {
        return true;
    }

    protected void initNavigationBar() {

    }

    protected void initView() {

    }

    protected void initEvent() {

    }

    @Override
    public void onClick(View v) {

    }

    protected void initData() {

    }

    /**
     * mActivity is set before super.onCreate so it is already usable by anything that runs during
     * creation. A layout id of 0 skips setContentView, leaving the subclass to set its own
     * content.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mActivity = this;
        super.onCreate(savedInstanceState);
        int layoutid = getLayoutId();
        if (layoutid != 0) {
            setContentView(layoutid);
        }
        tipDialog = new TipsBaseDialog(this);
        // The toolbar is looked up by its resource name rather than a compiled id; when the layout
        // has none it stays null and the visibility step is skipped.
        toolbar = (CustomToolbar) findViewByIdInLibrary("navigationBar");
        if (toolbar != null) {
            if (hideTitleBar()) {
                toolbar.setVisibility(View.GONE);
            } else {
                toolbar.setVisibility(View.VISIBLE);
            }
        }
        localBroadcast = LocalBroadcastManager.getInstance(this);
        // With initStatus returning false, the receiver, loading view and every init hook are
        // skipped, so mLoadingView stays null and the loading helpers do nothing.
        if (initStatus()) {
            // The receiver is registered only when the subclass adds actions and returns true.
            if (addReceiver(filter)) {
                localBroadcast.registerReceiver(receiver, filter);
            }
            mLoadingView = findViewById(getLoadingViewId());
            initView();
            initNavigationBar();
            initEvent();
            initData();
            PushAgent.getInstance(this).onAppStart();
        }
    }

    /**
     * Restarts the animation only if the loading view is still showing when the screen comes back.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (mLoadingView != null && mLoadingView.getVisibility() == View.VISIBLE) {
            if (mLoadingView instanceof LoadingImageView) {
                ((LoadingImageView) mLoadingView).start();
            }
        }
    }

    /**
     * Stops the animation whenever the screen leaves view, visible or not.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mLoadingView != null) {
            if (mLoadingView instanceof LoadingImageView) {
                ((LoadingImageView) mLoadingView).stop();
            }
        }
    }

    /**
     * Shows the loading view and, for a LoadingImageView, starts its animation; hideLoadingView
     * below only changes visibility.
     */
    protected void showLoadingView() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
            if (mLoadingView instanceof LoadingImageView) {
                ((LoadingImageView) mLoadingView).start();
            }
        }
    }

    protected void hideLoadingView() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    protected void doReceiver(Intent intent) {

    }

    /**
     * Hook for subclasses: add actions to the filter and return true to have the receiver
     * registered in onCreate.
     */
    protected boolean addReceiver(IntentFilter filter) {
        return false;
    }

    protected void unregisterReceiver() {
        if (localBroadcast != null) {
            localBroadcast.unregisterReceiver(receiver);
        }
    }

    public void showKeyBoard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }

    /**
     * Toggles the keyboard with SHOW_FORCED rather than targeting a view, so it opens without a
     * focused field.
     */
    public void showKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }


    /**
     * Needs the focused view's window token; with no focus nothing is hidden.
     */
    protected void hideKeyBoard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    protected void createBackView() {
        if (toolbar != null) {
            toolbar.setNavigationIcon(ResourceIdUtils.getDrawableId(this, "app_titlebar_back"));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    protected View findViewByIdInLibrary(String idStr) {
        return findViewById(ResourceIdUtils.getViewId(this, idStr));
    }

    public CustomToolbar getToolbar() {
        return toolbar;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        // The keyboard is hidden before super.onPause, while the focused view still exists.
        hideKeyBoard();
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Any exception from cancelling the dialog is swallowed so the receiver is still
        // unregistered and super.onDestroy still runs.
        try {
            if (tipDialog != null) {
                tipDialog.cancel();
            }
        } catch (Exception e) {

        }
        if (localBroadcast != null) {
            localBroadcast.unregisterReceiver(receiver);
        }
        super.onDestroy();
    }
}
