/*
 * Base response listener for trade requests that checks every DataResponse for code 1 with error
 * number "101". On that response it logs out the current exchange and reopens the login screen for
 * the same exchange. Subclasses that override onSuccess must call super.onSuccess for this check
 * to run. onFail and onFinish do nothing here.
 */
package com.velnorel.trade.utils;

import android.content.Context;
import android.content.Intent;

import com.android.volley.VolleyError;
import com.android.volley.extend.ResponseListener;
import com.velnorel.base.app.AppContext;
import com.velnorel.base.utils.ToastUtils;
import com.velnorel.trade.R;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.market.bean.entity.Exchange;

public class TradeResponseListener<T> extends ResponseListener<T> {

    private Context context;

    public TradeResponseListener(Context context) {
        this.context = context;
    }

    @Override
    protected void onSuccess(T response) {
        if (response instanceof DataResponse) {
            if (((DataResponse) response).getCode() == 1) {
                //账号过期
                if (String.valueOf(101).equals(((DataResponse) response).getErrorNo())) {
                    ToastUtils.showMsgByShort(AppContext.getAppContext(), ((DataResponse) response).getMsg());
                    // Read before logout, because logout removes this exchange's entry and resets
                    // the current id, after which this lookup would return null.
                    Exchange exchange = TradeLoginUtils.getInstance().getCurrentExchange();
                    TradeLoginUtils.getInstance().logout();
                    // If there was no current exchange, isLoginDirect receives null and opens
                    // nothing.
                    TradeLoginUtils.getInstance().isLoginDirect(AppContext.getAppContext(), new TradeLoginUtils.OnTradeLoginListener() {
                        @Override
                        public void success() {

                        }

                        @Override
                        public void cancel() {
                            // On cancel the main screen is opened with CLEAR_TOP and the "main"
                            // tag, using the constructor's context; a null context skips this.
                            if (context != null) {
                                Intent intent = new Intent(AppContext.getAppContext().getResources().getString(R.string.base_action_MainActivity));
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("extra_select_tag", "main");
                                context.startActivity(intent);
                            }
                        }
                    }, exchange);
                }
            }
        }
    }

    @Override
    protected void onFail(VolleyError error) {

    }

    @Override
    protected void onFinish() {

    }
}
