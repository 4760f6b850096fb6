/*
 * A centered, full-width confirmation dialog for placing or cancelling a buy or sell order. Its
 * views are looked up in onCreate, so show(type, ...) opens the dialog first and then fills the
 * title, action text, confirm label, stock name, code, price and quantity. Confirm dismisses the
 * dialog and then calls the listener; cancel only dismisses.
 */
package com.velnorel.trade.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.velnorel.base.utils.DoubleUtils;
import com.velnorel.trade.R;

public class TradeActionPromptDialog extends Dialog implements View.OnClickListener {

    /**
     * Accepted values for the type argument of show; any other value leaves the title, action text
     * and button label unchanged from the layout or from the last call.
     */
    public static final int TYPE_BUY = 1;
    public static final int TYPE_SELL = 2;
    public static final int TYPE_REVOKE_BUY = 3;
    public static final int TYPE_REVOKE_SELL = 4;

    private TextView titleTv;
    private View actionLayout;
    private TextView actionTv;
    private TextView stockNameTv;
    private TextView stockCodeTv;
    private TextView quantityTv;
    private TextView priceTv;
    private TextView confirmBtn;
    private TextView cancelBtn;

    /**
     * Set by the constructor and replaceable later; null means confirming only closes the dialog.
     */
    private OnTradeActionDialogListener mListener;

    public void setOnTradeActionDialogListener(OnTradeActionDialogListener listener) {
        mListener = listener;
    }

    public interface OnTradeActionDialogListener {
        void doAction();
    }

    public TradeActionPromptDialog(Context context, OnTradeActionDialogListener listener) {
        super(context, R.style.dialogTipsTheme);
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.trade_entrust_dialog_content_view);

        titleTv = (TextView) findViewById(R.id.title_tv);
        actionLayout = findViewById(R.id.action_layout);
        actionTv = (TextView) findViewById(R.id.action_tv);
        stockNameTv = (TextView) findViewById(R.id.stock_name_tv);
        stockCodeTv = (TextView) findViewById(R.id.stock_code_tv);
        quantityTv = (TextView) findViewById(R.id.quantity_tv);
        priceTv = (TextView) findViewById(R.id.price_tv);
        confirmBtn = (TextView) findViewById(R.id.confirm_btn);
        cancelBtn = (TextView) findViewById(R.id.cancel_btn);

        confirmBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        // Stretches the window to full screen width; the dialog theme decides the margins.
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
    }

    public void show(int type, String stockName, String stockCode, double price, double quantity) {
        // Must run before any setText, since Dialog calls onCreate during the first show and the
        // TextView fields are null until then.
        show();
        if (type == TYPE_BUY) {
            titleTv.setText("委托买入确认");
            actionTv.setText("下买单");
            confirmBtn.setText("确定买入");
        } else if (type == TYPE_SELL) {
            titleTv.setText("委托卖出确认");
            actionTv.setText("下卖单");
            confirmBtn.setText("确定卖出");
        } else if (type == TYPE_REVOKE_BUY) {
            titleTv.setText("委托撤单确认");
            actionTv.setText("撤买单");
            confirmBtn.setText("确定撤单");
        } else if (type == TYPE_REVOKE_SELL) {
            titleTv.setText("委托撤单确认");
            actionTv.setText("撤卖单");
            confirmBtn.setText("确定撤单");
        }
        stockNameTv.setText(stockName);
        stockCodeTv.setText(stockCode);
        priceTv.setText(DoubleUtils.parsePrice(price));
        // The string argument is passed to the formatter along with the quantity; price goes
        // through a separate price formatter.
        quantityTv.setText(DoubleUtils.parseToStr(quantity, false, false, "- -"));
    }

    @Override
    public void onClick(View v) {
        // Dismissing first means the action runs after the dialog has closed.
        if (v == confirmBtn) {
            dismiss();
            if (mListener != null) {
                mListener.doAction();
            }
        } else if (v == cancelBtn) {
            dismiss();
        }
    }
}
