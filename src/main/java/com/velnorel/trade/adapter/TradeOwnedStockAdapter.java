/*
 * Binds each held position into one row that shows its name, market value, profit/loss amount and
 * ratio, held and usable quantity, cost and last price, all in one colour taken from the sign of
 * the profit. The type given to the constructor decides what tapping a row does. In the holdings
 * screen a tap expands or collapses that row's action bar, which has buy, sell and quote buttons.
 * In the buy or sell screens the tap goes straight to the registered listener. Which row is
 * expanded is stored on the items themselves through isSelected, so a toggle changes item flags
 * and then redraws the whole list.
 */
package com.velnorel.trade.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnorel.base.adapter.SimpleLibraryBaseAdapter;
import com.velnorel.base.adapter.annotation.Layout;
import com.velnorel.base.adapter.annotation.ResourceId;
import com.velnorel.base.utils.DoubleUtils;
import com.velnorel.base.utils.IntegerUtils;
import com.velnorel.base.utils.UmengEvent;
import com.velnorel.trade.R;
import com.velnorel.trade.model.BizOpenPositionVo;
import com.zx.datamodels.trade.common.vo.OpenPositionVo;

/**
 * 股票持仓列表Adapter
 */
public class TradeOwnedStockAdapter extends SimpleLibraryBaseAdapter<BizOpenPositionVo, TradeOwnedStockAdapter.ViewHolder> {
    /**
     * Row-mode values for the constructor's type argument. TYPE_CHICANG expands rows, TYPE_BUY and
     * TYPE_SELL forward a row tap to the listener, and any other value makes a row tap do nothing.
     */
    public static final int TYPE_BUY = 1;
    public static final int TYPE_SELL = 2;
    public static final int TYPE_CHICANG=3;

    /**
     * May stay null; every call site checks it, so taps are ignored until a listener is set.
     */
    private OnOwnedStockActionListener listener;

    private int type;

    public void setOnOwnedStockActionListener(OnOwnedStockActionListener listener) {
        this.listener = listener;
    }

    /**
     * type fixes the row behaviour for the adapter's whole lifetime, since nothing else assigns
     * it.
     */
    public TradeOwnedStockAdapter(Context context, int type) {
        super(context, ViewHolder.class);
        this.type = type;
    }

    @Override
    public void populateHolder(final int position, View view, ViewGroup viewGroup, final BizOpenPositionVo item, ViewHolder holder) {
        holder.stockNameTv.setText(item.getOtcName());
        holder.marketValueTv.setText(DoubleUtils.parsePrice(item.getMarketValue()));
        holder.yingKuiPriceTv.setText(DoubleUtils.parsePrice(item.getIncomeBalance()));
        holder.yingKuiRatioTv.setText(DoubleUtils.parseRatio(item.getIncomeBalanceRate()));
        holder.ownedAmountTv.setText(IntegerUtils.parseToStr(item.getHoldAmount()));
        //股票可用数量
        holder.usableAmountTv.setText(IntegerUtils.parseToStr(item.getEnableAmount()));
        holder.costTv.setText(DoubleUtils.parsePrice(item.getCostPrice()));
        holder.currentPriceTv.setText(DoubleUtils.parsePrice(item.getLastPrice()));

        // A positive profit gets buy_color, and zero or a loss gets sell_color. For example, an
        // income of 0.00 falls into the <= 0 branch and is drawn in sell_color, as is -12.5.
        int color = getContext().getResources().getColor(R.color.buy_color);
        if (item.getIncomeBalance() <= 0) {
            color = getContext().getResources().getColor(R.color.sell_color);
        }
        holder.stockNameTv.setTextColor(color);
        holder.marketValueTv.setTextColor(color);
        holder.yingKuiPriceTv.setTextColor(color);
        holder.yingKuiRatioTv.setTextColor(color);
        holder.ownedAmountTv.setTextColor(color);
        holder.usableAmountTv.setTextColor(color);
        holder.costTv.setTextColor(color);
        holder.currentPriceTv.setTextColor(color);

        // Both branches set visibility, so the row always matches its item's own selected flag,
        // whatever state the view had before.
        if (item.isSelected()) {
            holder.rowActionBtnLayout.setVisibility(View.VISIBLE);
        } else {
            holder.rowActionBtnLayout.setVisibility(View.GONE);
        }

        if(type==TYPE_CHICANG){//持仓界面点击item后展开/收起操作按钮
            holder.rowContentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The old flag is read before every row is cleared. A second tap on an
                    // expanded row therefore collapses it, and a tap on a collapsed row expands it
                    // and closes any other, so this handler keeps at most one row expanded.
                    boolean selected = getItem(position).isSelected();
                    int count = getCount();
                    for (int i = 0; i < count; i++) {
                        getItem(i).setSelected(false);
                    }
                    if (!selected) {
                        getItem(position).setSelected(true);
                    }
                    // Redraws every row so the previously expanded row collapses along with the
                    // change to this one.
                    notifyDataSetChanged();
                }
            });
        }
        else{
            holder.rowContentLayout.setOnClickListener(new View.OnClickListener() {//可买 可卖界面点击调用买卖方法
                @Override
                public void onClick(View v) {
                    if (type == TYPE_BUY) {
                        if (listener != null) {
                            listener.buy(item);
                        }
                    } else if (type == TYPE_SELL) {
                        if (listener != null) {
                            listener.sell(item);
                        }
                    }
                }
            });
        }


        // The buttons call the listener directly, whatever the adapter type, so the expanded bar
        // offers both buy and sell even in the holdings screen.
        holder.buyBtn.setOnClickListener(new View.OnClickListener() {//买 按钮监听器
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.buy(item);
                }
            }
        });
        holder.sellBtn.setOnClickListener(new View.OnClickListener() {//卖 按钮监听器
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.sell(item);
                }
            }
        });
        holder.marketBtn.setOnClickListener(new View.OnClickListener() {//行情按钮监听器
            @Override
            public void onClick(View v) {
                UmengEvent.s(getContext(), "click_trade_chicang_action_btn_270", "行情");
                // Opens the quote detail screen through an implicit action string read from
                // resources, passing code, market id and name as extras under these fixed keys.
                Intent intent = new Intent(getContext().getResources().getString(R.string.base_action_CollectionDetailActivity));
                intent.putExtra("extra_stock_code", item.getOtcCode());
                intent.putExtra("extra_market_id", item.getMarketId());
                intent.putExtra("extra_stock_name", item.getOtcName());
                getContext().startActivity(intent);
            }
        });
    }

    /**
     * Callbacks receive the row's BizOpenPositionVo, which is assignable to OpenPositionVo; both
     * row taps and the action buttons route here.
     */
    public static interface OnOwnedStockActionListener {
        void buy(OpenPositionVo vo);

        void sell(OpenPositionVo vo);
    }

    @Layout("trade_row_owned_stock_item")
    public static class ViewHolder {
        @ResourceId("row_content_layout")
        public View rowContentLayout;

        @ResourceId("stock_name_tv")
        public TextView stockNameTv;

        @ResourceId("divider")
        public View divider;

        @ResourceId("market_value_tv")
        public TextView marketValueTv;

        @ResourceId("yingkui_price_tv")
        public TextView yingKuiPriceTv;

        @ResourceId("yingkui_ratio_tv")
        public TextView yingKuiRatioTv;

        @ResourceId("owned_amount_tv")
        public TextView ownedAmountTv;

        @ResourceId("usable_amount_tv")
        public TextView usableAmountTv;

        @ResourceId("cost_tv")
        public TextView costTv;

        @ResourceId("current_price_tv")
        public TextView currentPriceTv;

        @ResourceId("buy_btn")
        public View buyBtn;

        @ResourceId("sell_btn")
        public View sellBtn;

        @ResourceId("market_btn")
        public View marketBtn;

        @ResourceId("row_action_btn_layout")
        public View rowActionBtnLayout;
    }
}
