/*
 * Gives list fragments a response listener that fills a ListBaseAdapter from a successful
 * response. It always calls the response's public "getData" method through reflection, and when
 * the result is a List and an adapter was given, it clears on page 0, appends, toggles the alert
 * view and footer, and stores the start position in the fragment's pos. Failures show a network or
 * server alert only while the adapter is empty, and the footer offers a retry when rows exist. The
 * listener shares the enclosing fragment's page, pos, mAlertView, mFootView and mListView, so it
 * must be created from an instance of that fragment.
 */
package com.velnorel.trade.ui;

import android.content.Context;

import com.android.volley.VolleyError;
import com.velnorel.base.ui.fragment.ListBaseFragment;
import com.velnorel.common.adapter.ListBaseAdapter;
import com.velnorel.common.utils.CollectionsUtils;
import com.velnorel.common.utils.NetworkUtils;
import com.velnorel.trade.utils.TradeResponseListener;
import com.zx.datamodels.common.response.DataResponse;

import java.lang.reflect.Method;
import java.util.List;

public class TradeListBaseFragment extends ListBaseFragment {

    public abstract class TradeCustomResponseListener<T extends DataResponse> extends TradeResponseListener<T> {

        private ListBaseAdapter mAdapter;
        private String alertStr;
        private int alertIcon;

        public TradeCustomResponseListener(Context context, ListBaseAdapter mAdapter, String alertStr, int alertIcon) {
            super(context);
            this.mAdapter = mAdapter;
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
                    // The method name is fixed here, so the list must come from getData.
                    Method[] methods = clazz.getMethods();
                    for (int i = 0; i < methods.length; i++) {
                        Method method = methods[i];
                        if (methodName.equals(method.getName())) {
                            listResp = method.invoke(response);
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A listener built with a null adapter updates nothing on success.
                if (listResp instanceof List && mAdapter != null) {
                    List list = (List) listResp;
                    // Page 0 replaces the rows; higher pages append. An empty first page shows
                    // alertStr with alertIcon.
                    if (page == 0) {
                        mAdapter.clear();
                    }
                    if (mAlertView != null) {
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

                    if (isPaging() && mFootView != null) {
                        if (response.isEnded()) {
                            mFootView.refreshMoreOverHideFoot();
                        } else {
                            mFootView.refreshMoreOver(false);
                        }

                    }

                    // Copies the server's start position into the fragment's pos.
                    pos = response.getStartPos();
                }
            }
        }

        @Override
        public void onFail(VolleyError error) {
            if (mAlertView != null && mAdapter.getCount() == 0) {
                // Connectivity decides between the network-error and server-down alerts, checked
                // against the fragment's host activity.
                if (!NetworkUtils.isConnected(getActivity())) {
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
                    mFootView.refreshMoreOver("点击重新加载", true);
                }
            }
        }

        @Override
        public void onFinish() {
            hideLoadingView();
            if (mListView != null) {
                mListView.stopUpdate();
            }
        }
    }
}
