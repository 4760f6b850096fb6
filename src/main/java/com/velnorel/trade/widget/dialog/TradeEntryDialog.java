/*
 * A full-width sheet at the bottom of the screen offering quick buy, sell, cancel-order and
 * order-list actions for one stock. show stores the exchange, market, name, code and first
 * buy/sell prices that the later button handlers read. Each action button first sends a click
 * event, then asks TradeLoginUtils to check login for the exchange. If that check returns true the
 * action runs at once; otherwise the same action is given as the success callback. Buy and sell
 * open a TradeShortcutEntrustDialog with type 1 or 2. The other two buttons start the main
 * activity on page 2 or 3.
 */
package com.velnorel.trade.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.velnorel.base.utils.UmengEvent;
import com.velnorel.trade.R;
import com.velnorel.trade.utils.TradeLoginUtils;
import com.zx.datamodels.market.bean.entity.Exchange;

public class TradeEntryDialog extends Dialog implements View.OnClickListener {

    private View buyBtn, sellBtn;
    private View cancelOrderBtn, orderingBtn, cancelBtn;

    public TradeEntryDialog(Context context) {
        super(context, R.style.bottom_dialog);
    }

    /**
     * Copied by show and read only in onClick; they hold their default values until show has been
     * called.
     */
    private Exchange exchange;
    private int marketId;
    private String stockName;
    private String stockCode;
    private double buyPrice1;
    private double sellPrice1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.trade_entry_dialog_view);

        buyBtn = findViewById(R.id.buy_btn);
        sellBtn = findViewById(R.id.sell_btn);
        cancelOrderBtn = findViewById(R.id.cancel_order_btn);
        orderingBtn = findViewById(R.id.ordering_btn);
        cancelBtn = findViewById(R.id.cancel_btn);

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Pins the window to the bottom edge at full width, giving the sheet layout.
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);

        buyBtn.setOnClickListener(this);
        sellBtn.setOnClickListener(this);
        cancelOrderBtn.setOnClickListener(this);
        orderingBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);

    }

    public void show(Exchange exchange, int marketId, String stockName, String stockCode, double buyPrice1, double sellPrice1) {
        // The fields are set after super.show, but the values are only read when a button is
        // tapped, so the order is harmless.
        super.show();
        this.exchange = exchange;
        this.marketId = marketId;
        this.stockName = stockName;
        this.stockCode = stockCode;
        this.buyPrice1 = buyPrice1;
        this.sellPrice1 = sellPrice1;
    }

    @Override
    public void onClick(View v) {
        if (v == buyBtn) {// 买入
            // The event call runs before the login check, so it is sent whether or not the action
            // goes ahead.
            UmengEvent.s(getContext(), "click_shortcut_trade_buy_270");
            // The current exchange goes to the login check. A true result opens the buy dialog at
            // once; false leaves it to the success callback, which uses the outer instance because
            // this refers to the anonymous listener there.
            if (TradeLoginUtils.getInstance().isLoginDirect(getContext(), new TradeLoginUtils.OnTradeLoginListener() {
                @Override
                public void success() {
                    // 显示快捷下单页面
                    new TradeShortcutEntrustDialog(getContext(), TradeEntryDialog.this, 1,exchange,marketId,stockName, stockCode, buyPrice1, sellPrice1).show();
                }
            }, exchange)) {
                // The shortcut dialog gets this dialog as an argument, and type 1 marks it as buy;
                // the sell branch passes 2 in the same way.
                new TradeShortcutEntrustDialog(getContext(), this, 1, exchange,marketId,stockName, stockCode, buyPrice1, sellPrice1).show();
            }
        } else if (v == sellBtn) {// 卖出
            UmengEvent.s(getContext(), "click_shortcut_trade_sell_270");
            if (TradeLoginUtils.getInstance().isLoginDirect(getContext(), new TradeLoginUtils.OnTradeLoginListener() {
                @Override
                public void success() {
                    // 显示快捷下单页面
                    new TradeShortcutEntrustDialog(getContext(), TradeEntryDialog.this, 2, exchange,marketId,stockName, stockCode, buyPrice1, sellPrice1).show();
                }
            }, exchange)) {
                new TradeShortcutEntrustDialog(getContext(), this, 2, exchange,marketId,stockName, stockCode, buyPrice1, sellPrice1).show();
            }
        } else if (v == cancelOrderBtn) {// 撤单
            UmengEvent.s(getContext(), "click_shortcut_trade_revoke_270");
            // Cancel order and order list skip the shortcut dialog and go straight to the trading
            // screen's page 2 or page 3.
            if (TradeLoginUtils.getInstance().isLoginDirect(getContext(), new TradeLoginUtils.OnTradeLoginListener() {
                @Override
                public void success() {
                    // 直接跳转单笔撤单页面
                    startMainActivity(2);
                }
            }, exchange)) {
                // 直接跳转单笔撤单页面
                startMainActivity(2);
            }
        } else if (v == orderingBtn) {// 委托
            UmengEvent.s(getContext(), "click_shortcut_trade_btn_270");
            if (TradeLoginUtils.getInstance().isLoginDirect(getContext(), new TradeLoginUtils.OnTradeLoginListener() {
                @Override
                public void success() {
                    // 直接跳转委托页面
                    startMainActivity(3);
                }
            }, exchange)) {
                // 直接跳转委托页面
                startMainActivity(3);
            }
        } else if (v == cancelBtn) {// 取消
            dismiss();
        }
    }

    /**
     * 跳转交易页面
     */
    private void startMainActivity(int index) {
        // The action string comes from a resource rather than a class reference, so the target is
        // resolved by intent filter. CLEAR_TOP brings an existing instance to the top instead of
        // stacking another one, and the extras choose the trade tab and its page index.
        Intent intent = new Intent(getContext().getResources().getString(R.string.base_action_MainActivity));
        // 标记
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("extra_select_tag", "trade");
        intent.putExtra("extra_default_page",index);
        getContext().startActivity(intent);
    }
}
