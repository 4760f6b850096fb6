/*
 * Validates the price and quantity a user typed for a trade order, then submits the order.
 * checkEntrustPrice and checkQuantity each parse a text field and return the parsed value. On the
 * first rule broken they show a short toast and return -1 instead. The caller passes the accepted
 * values to entrust, which sends the order for the exchange currently selected in TradeLoginUtils.
 * entrust reports the outcome through the given dialog and, on success, an EventBus event.
 */
package com.velnorel.trade.utils;

import android.content.Context;

import com.android.volley.VolleyError;
import com.velnorel.base.utils.ToastUtils;
import com.velnorel.base.widget.dialog.TipsBaseDialog;
import com.velnorel.trade.api.TradeApiClient;
import com.velnorel.trade.model.eventBus.EntrustSuccessEvent;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.trade.common.vo.NormalEntrustVo;
import com.zx.datamodels.trade.common.vo.TradeSnapVo;

import org.greenrobot.eventbus.EventBus;

public class TradeEntrustUtils {

    /**
     * 判断委托价是否合理
     *
     * @param tradeSnapVo
     * @param entrustPriceStr
     */
    public static double checkEntrustPrice(Context context, String entrustPriceStr, TradeSnapVo tradeSnapVo) {
        double entrustPrice = 0;
        try {
            // Text that is not a number leaves the price at 0, so it is caught by the non-positive
            // check below rather than throwing.
            entrustPrice = Double.parseDouble(entrustPriceStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (entrustPrice <= 0) {
            ToastUtils.showMsgByShort(context, "请输入大于0的正确价格");
            return -1;
        }
        // With no snapshot both limit checks are skipped and any positive price passes. Example:
        // with minimum 9.0 and maximum 11.0, input "12" fails the upper check and returns -1.
        if (tradeSnapVo != null && entrustPrice < tradeSnapVo.getMinPrice()) {
            ToastUtils.showMsgByShort(context, "委托价不能小于跌停价");
            return -1;
        }
        if (tradeSnapVo != null && entrustPrice > tradeSnapVo.getMaxPrice()) {
            ToastUtils.showMsgByShort(context, "委托价不能大于涨停价");
            return -1;
        }
        return entrustPrice;
    }


    /**
     * 判断买入或卖出量
     *
     * @param quantity
     * @param tradeSnapVo
     * @param maxQuantity
     */
    public static long checkQuantity(Context context, int type, TradeSnapVo tradeSnapVo, long maxQuantity, String quantity) {
        // With no snapshot nothing is validated: -1 is returned without any toast.
        if (tradeSnapVo == null) {
            return -1;
        }
        long quan = 0;
        try {
            // Decimal or non-numeric text such as "1.5" fails to parse, leaves quan at 0 and is
            // reported as a non-positive amount.
            quan = Long.parseLong(quantity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (quan <= 0) {
            String msg = "";
            if (type == TradeType.TYPE_BUY) {
                msg = "买入量必须大于0";
            } else if (type == TradeType.TYPE_SELL) {
                msg = "卖出量必须大于0";
            }
            ToastUtils.showMsgByShort(context, msg);
            return -1;
        }

        // Example: with maxQuantity 500, input "600" returns -1, while "500" is accepted because
        // only strictly greater values are rejected.
        if (quan > maxQuantity) {
            String msg = "";
            if (type == TradeType.TYPE_BUY) {
                msg = "买入量不能大于最大可买量";
            } else if (type == TradeType.TYPE_SELL) {
                msg = "卖出量不能大于最大可卖量";
            }
            ToastUtils.showMsgByShort(context, msg);
            return -1;
        }
        return quan;
    }

    /**
     * 委托
     *
     * @param tradeSnapVo
     * @param price
     * @param quantity
     */
    public static void entrust(final Context context, final TipsBaseDialog tipDialog, int type, TradeSnapVo tradeSnapVo, double price, long quantity) {
        if (tradeSnapVo == null) {
            return;
        }
        int exchangId = TradeLoginUtils.getInstance().getCurrentExchangeId();
        // Order direction sent to the server: 1 for buy, 2 for sell; any other type leaves it at
        // 0.
        int bType = 0;
        if (type == TradeType.TYPE_BUY) {
            bType = 1;
        } else if (type == TradeType.TYPE_SELL) {
            bType = 2;
        }

        // 弹出提示框
        tipDialog.showLoadingDialog("委托下单中..");

        // The loading dialog shown above stays up until one of the callbacks switches it to
        // success, failure or network-error state.
        TradeApiClient.entrust(context, exchangId, tradeSnapVo.getCode(), price, quantity, bType, new TradeResponseListener<DataResponse<NormalEntrustVo>>(context) {
            @Override
            protected void onSuccess(DataResponse<NormalEntrustVo> response) {
                // Calling the parent first lets TradeResponseListener handle a code 1 / error
                // number "101" response (log out and reopen login) before the result is shown
                // here.
                super.onSuccess(response);
                if (response.success()) {
                    tipDialog.showSuccess("委托下单成功");
                    // Subscribers to EntrustSuccessEvent hear only of successful responses, not of
                    // server-side failures or network errors.
                    EventBus.getDefault().post(new EntrustSuccessEvent());
                } else {
                    tipDialog.showFail(response.getMsg());
                }
            }

            @Override
            protected void onFail(VolleyError error) {
                tipDialog.showNetError();
            }
        });
    }
}
