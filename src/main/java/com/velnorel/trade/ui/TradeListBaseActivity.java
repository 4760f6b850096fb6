/*
 * Gives list activities a response listener that turns a successful paged response into adapter
 * rows, empty-state and footer updates. On success it calls a public method of the response by
 * name through reflection ("getData" unless another name is given). If that returns a List, it
 * clears the adapter on page 0, appends the items, updates the alert view and footer, and copies
 * the response's start position into the activity's pos. Failures show a network or server alert
 * only when the adapter is empty, and onFinish hides loading and stops the list view's update. It
 * reads and writes the enclosing activity's page, pos, mAlertView, mFootView and mListView, so it
 * must be created from an instance of that activity.
 */
package com.velnorel.trade.ui;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.velnorel.base.ui.ListBaseActivity;
import com.velnorel.common.adapter.ListBaseAdapter;
import com.velnorel.common.utils.CollectionsUtils;
import com.velnorel.common.utils.NetworkUtils;
import com.velnorel.trade.utils.TradeResponseListener;
import com.zx.datamodels.common.response.DataResponse;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class TradeListBaseActivity extends ListBaseActivity {

    public abstract class TradeCustomResponseListener<T extends DataResponse> extends TradeResponseListener<T> {


        private ListBaseAdapter mAdapter;

        private String alertStr;
        private int alertIcon;
        /**
         * Set only by the second constructor; when null or empty, the lookup uses "getData".
         */
        private String mMethod;

        public TradeCustomResponseListener(Context context, ListBaseAdapter mAdapter, String alertStr, int alertIcon) {
            super(context);
            this.mAdapter = mAdapter;
            this.alertStr = alertStr;
            this.alertIcon = alertIcon;
        }

        public TradeCustomResponseListener(Context context, ListBaseAdapter mAdapter,String method, String alertStr, int alertIcon) {
            super(context);
            this.mAdapter = mAdapter;
            this.mMethod = method;
            this.alertStr = alertStr;
            this.alertIcon = alertIcon;
        }

        @Override
        public void onSuccess(T response) {
            super.onSuccess(response);
            if (response.success()) {

                Class<?> clazz = response.getClass();
                Object listResp = null;
                try {

                    String methodName = "getData";
                    if (!TextUtils.isEmpty(mMethod)) {
                        methodName = mMethod;
                    }

                    // getMethods includes inherited public methods; the first one whose name
                    // matches is invoked with no arguments, and break stops the search.
                    Method[] methods = clazz.getMethods();
                    for(int i=0;i<methods.length;i++) {
                        Method method = methods[i];
                        if (methodName.equals(method.getName())) {
                            listResp = method.invoke(response);
                            break;
                        }
                    }
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                if (listResp instanceof List) {
                    List list = (List) listResp;
                    // page 0 is a fresh load, so old rows are dropped; later pages append to them.
                    if (page == 0) {
                        mAdapter.clear();
                    }
                    if (mAlertView != null) {
                        // The empty state shows only when the first page is empty; an empty later
                        // page hides it, because earlier rows are still listed.
                        if (page == 0 && CollectionsUtils.isEmpty(list)) {
                            mAlertView.show(alertStr, alertIcon);
                        } else {
                            mAlertView.hide();
                        }
                    }
                    if (list != null) {
                        mAdapter.addItems(list);
                        mAdapter.notifyDataSetChanged();
                    }

                    // An ended response hides the footer; otherwise the footer resets so another
                    // page can be requested.
                    if (isPaging() && mFootView != null) {
                        if (response.isEnded()) {
                            mFootView.refreshMoreOverHideFoot();
                        } else {
                            mFootView.refreshMoreOver(false);
                        }

                    }

                    pos = response.getStartPos();
                }
            }
        }

        @Override
        public void onFail(VolleyError error) {
            // The alert only covers an empty list, so rows already loaded stay visible after a
            // later page fails.
            if (mAlertView != null && mAdapter.getCount() == 0) {
                if (!NetworkUtils.isConnected(mActivity)) {
                    mAlertView.showNetErr();

                } else {
                    mAlertView.showServerDown();
                }
                mAlertView.setClickable(false);
            }

            if (mFootView != null && isPaging()) {
                if (mAdapter.getCount() == 0) {
                    mFootView.refreshMoreOverHideFoot();
                } else {
                    // With rows present, the footer shows a retry text instead of being hidden.
                    mFootView.refreshMoreOver("点击重新加载", true);
                }
            }
        }

        @Override
        public void onFinish() {
            // Runs after both onSuccess and onFail here, clearing the loading view and the list's
            // update state.
            hideLoadingView();
            if (mListView != null) {
                mListView.stopUpdate();
            }
        }
    }


}
