/*
 * Shows three fixed push switches and one switch per chosen exchange, and keeps each switch's
 * stored state and the device's push tag in step. The toggles show their saved values before any
 * listener is attached. initData fetches the exchange list, getPushExchanges picks which exchanges
 * get a row, and refreshExchanges builds one row per exchange. Every switch, fixed or per
 * exchange, reports to a PushSwitchListener. It writes the boolean under its pref key at once and
 * then starts a PushTagAsyncTask, which adds or deletes the matching tag on the push agent off the
 * main thread.
 */
package com.velnorel.youbiquan.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cc.quanhai2.jiuzhou.R;

import com.android.volley.extend.ResponseListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.message.PushAgent;
import com.velnorel.base.api.UserApiClient;
import com.velnorel.base.pref.PushStatusPrefManager;
import com.velnorel.base.pref.UserPrefManager;
import com.velnorel.base.ui.swipeback.SwipeBackActivity;
import com.velnorel.base.utils.ActivityStartMananger;
import com.velnorel.base.utils.IntegerUtils;
import com.velnorel.base.utils.OwnUtils;
import com.velnorel.common.utils.CollectionsUtils;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.market.bean.entity.Exchange;

import java.util.ArrayList;
import java.util.List;

/**
 * 推送开关: which pushes this device receives. Each switch is kept in PushStatusPrefManager and
 * subscribes the device to, or drops it from, the push tag MainActivity registers for it: 推送申购,
 * 推送托管 and 推送其他, and market-notice-&lt;id&gt; for each exchange whose tag MainActivity adds
 * (the followed exchanges when logged in, the popular ones otherwise).
 */
public class PushSettingActivity extends SwipeBackActivity {

    @ViewInject(R.id.push_subscribe_toggle)
    private ToggleButton pushSubscribeToggle;

    @ViewInject(R.id.push_mandate_toggle)
    private ToggleButton pushMandateToggle;

    @ViewInject(R.id.push_other_toggle)
    private ToggleButton pushOtherToggle;

    /**
     * Hidden until refreshExchanges knows there is at least one exchange row to label.
     */
    @ViewInject(R.id.exchange_push_label_tv)
    private View exchangePushLabelTv;

    /**
     * Holds only the per-exchange rows; refreshExchanges empties it before filling it again.
     */
    @ViewInject(R.id.exchange_push_container)
    private LinearLayout exchangePushContainer;

    public static void enterActivity(Context context) {
        Intent intent = new Intent(context, PushSettingActivity.class);
        ActivityStartMananger.startActivity(context, intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_push_setting;
    }

    @Override
    protected void initView() {
        // Fills the @ViewInject fields above; the toggles are null until this has run.
        ViewUtils.inject(this);
        // Set before the listeners, so showing the stored state changes no tag.
        pushSubscribeToggle.setChecked(PushStatusPrefManager.getBooleanValue(this, PushStatusPrefManager.NOTICE_SUBSCRIBE));
        pushMandateToggle.setChecked(PushStatusPrefManager.getBooleanValue(this, PushStatusPrefManager.NOTICE_MANDATE));
        pushOtherToggle.setChecked(PushStatusPrefManager.getBooleanValue(this, PushStatusPrefManager.NOTICE_OTHER));
        // Hidden by default, so a failed or empty exchange fetch leaves no label over an empty
        // section.
        exchangePushLabelTv.setVisibility(View.GONE);
    }

    @Override
    protected void initNavigationBar() {
        createBackView();
        toolbar.setExtendsTitle("推送开关");
    }

    @Override
    protected void initEvent() {
        // Each fixed switch pairs its pref key with the literal tag name that is sent to the push
        // agent.
        pushSubscribeToggle.setOnCheckedChangeListener(new PushSwitchListener(PushStatusPrefManager.NOTICE_SUBSCRIBE, "推送申购"));
        pushMandateToggle.setOnCheckedChangeListener(new PushSwitchListener(PushStatusPrefManager.NOTICE_MANDATE, "推送托管"));
        pushOtherToggle.setOnCheckedChangeListener(new PushSwitchListener(PushStatusPrefManager.NOTICE_OTHER, "推送其他"));
    }

    @Override
    protected void initData() {
        UserApiClient.getExchangesList(this, "cache_else_network", new ResponseListener<DataResponse<List<Exchange>>>() {
            @Override
            protected void onSuccess(DataResponse<List<Exchange>> response) {
                // A failed response builds no rows, and a null data list comes back from
                // getPushExchanges as an empty list.
                if (response.success()) {
                    refreshExchanges(getPushExchanges(response.getData()));
                }
            }
        });
    }

    /**
     * The exchanges MainActivity adds market tags for: logged in, the followed ones in their
     * order; otherwise the popular ones.
     */
    private List<Exchange> getPushExchanges(List<Exchange> exchangeList) {
        List<Exchange> exchanges = new ArrayList<>();
        // A null or empty list gives no rows, and refreshExchanges then hides the label.
        if (CollectionsUtils.isEmpty(exchangeList)) {
            return exchanges;
        }
        if (UserPrefManager.isLogin(this)) {
            // The stored value is a comma-separated id list, and the rows keep its order: "7,3"
            // gives exchange 7's row above exchange 3's. An id with no matching exchange adds
            // nothing, and a repeated id adds that exchange again.
            String exchangeIds = UserPrefManager.getStringValue(this, "pref_exchange_ids");
            if (!TextUtils.isEmpty(exchangeIds)) {
                for (String exchangeIdStr : exchangeIds.split(",")) {
                    // An id that does not parse stays 0, as in MainActivity.
                    int exchangeId = 0;
                    try {
                        exchangeId = Integer.parseInt(exchangeIdStr);
                    } catch (Exception e) {
                    }
                    for (Exchange exchange : exchangeList) {
                        // Only the first exchange whose parsed id matches is taken, then the
                        // search stops.
                        if (IntegerUtils.parseToInt(exchange.getExchangeId()) == exchangeId) {
                            exchanges.add(exchange);
                            break;
                        }
                    }
                }
            }
        } else {
            // Logged out, the stored ids are ignored and every popular exchange is kept in list
            // order.
            for (Exchange exchange : exchangeList) {
                if (OwnUtils.isMarketPopular(exchange.getPopularFlag())) {
                    exchanges.add(exchange);
                }
            }
        }
        return exchanges;
    }

    private void refreshExchanges(List<Exchange> exchanges) {
        // Starting from an empty container keeps rows from doubling if this runs more than once.
        exchangePushContainer.removeAllViews();
        exchangePushLabelTv.setVisibility(exchanges.isEmpty() ? View.GONE : View.VISIBLE);
        LayoutInflater inflater = LayoutInflater.from(this);
        for (Exchange exchange : exchanges) {
            // NOTICE_MARKET is a format filled with the parsed int id, so exchange "12" gets the
            // key for 12. That one string is both the pref key and the tag.
            String key = String.format(PushStatusPrefManager.NOTICE_MARKET, IntegerUtils.parseToInt(exchange.getExchangeId()));
            View rowView = inflater.inflate(R.layout.row_push_exchange_item, exchangePushContainer, false);
            ((TextView) rowView.findViewById(R.id.exchange_name_tv)).setText(exchange.getShortName());
            ToggleButton pushToggle = (ToggleButton) rowView.findViewById(R.id.push_toggle);
            // Checked before the listener is attached, so building the rows writes no pref and
            // changes no tag.
            pushToggle.setChecked(PushStatusPrefManager.getBooleanValue(this, key));
            // The market tag is named like its pref key.
            pushToggle.setOnCheckedChangeListener(new PushSwitchListener(key, key));
            exchangePushContainer.addView(rowView);
        }
    }

    /**
     * Keeps a switch's state under its pref key and follows it with its push tag.
     */
    private class PushSwitchListener implements CompoundButton.OnCheckedChangeListener {
        private final String prefKey;
        private final String tag;

        PushSwitchListener(String prefKey, String tag) {
            this.prefKey = prefKey;
            this.tag = tag;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The pref is written at once on the main thread, while the tag change follows later
            // in the background.
            PushStatusPrefManager.saveBooleanInfo(mActivity, prefKey, isChecked);
            // A new task per change, since an AsyncTask instance can be executed only once.
            new PushTagAsyncTask(isChecked).execute(tag);
        }
    }

    /**
     * The push agent's tag calls go to its server, so they run off the main thread, as in
     * MainActivity.
     */
    private class PushTagAsyncTask extends AsyncTask<String, Integer, String> {
        /**
         * Fixed when the task is created from the switch's new state; true adds the tag, false
         * deletes it.
         */
        private final boolean isAdd;

        PushTagAsyncTask(boolean isAdd) {
            this.isAdd = isAdd;
        }

        @Override
        protected String doInBackground(String... tags) {
            try {
                if (isAdd) {
                    // The varargs array holds exactly one tag here, the one given to the listener.
                    PushAgent.getInstance(mActivity).getTagManager().add(tags);
                } else {
                    PushAgent.getInstance(mActivity).getTagManager().delete(tags);
                }
            } catch (Exception e) {
                // A failing tag call is only printed; the switch and its saved pref keep the new
                // state.
                e.printStackTrace();
            }
            // The result is unused, since nothing follows on the main thread.
            return null;
        }
    }
}
