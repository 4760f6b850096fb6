/*
 * Keeps a price and amount table for one type, built from a QuoteSnap's sell and buy lists and
 * shown in a CustomContainerGridLayout through MarketWuDangAdapter. The snapshot comes from
 * QuoteSnapEvent or QuoteAllEvent for the matching type, a TradeCodeInfoEvent sets the decimal
 * digits, and a TradeExchangeEvent drops the snapshot. refreshView rebuilds every row from
 * quoteSnap each time: placeholders when it is null, otherwise sell rows then buy rows with a
 * divider between them. An item click listener may be set before or after the view exists.
 */
package com.velnorel.trade.ui.market;

import android.app.Activity;
import android.os.Bundle;

import com.velnorel.base.common.viewContainer.CustomContainerGridLayout;
import com.velnorel.base.ui.fragment.BaseFragment;
import com.velnorel.base.utils.DoubleUtils;
import com.velnorel.base.utils.LongUtils;
import com.velnorel.common.utils.CollectionsUtils;
import com.velnorel.trade.R;
import com.velnorel.trade.adapter.market.MarketWuDangAdapter;
import com.velnorel.trade.model.MarketWuDangModel;
import com.velnorel.trade.model.eventBus.QuoteAllEvent;
import com.velnorel.trade.model.eventBus.QuoteSnapEvent;
import com.velnorel.trade.model.eventBus.TradeCodeInfoEvent;
import com.velnorel.trade.model.eventBus.TradeExchangeEvent;
import com.zx.datamodels.quote.entity.QuoteSnap;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 五档Fragment
 *
 */
public class FragmentWuDang extends BaseFragment {

    private CustomContainerGridLayout customContainerGridLayout;

    private MarketWuDangAdapter mAdapter;

    /**
     * Reused buffer, cleared and refilled on every refreshView before being passed to the adapter.
     */
    private List<MarketWuDangModel> entityList = new ArrayList<>();

    private TradeCodeInfoEvent tradeCodeInfoEvent;

    private OnWuDangItemClickListener mOnWuDangItemClickListener;

    /**
     * Latest snapshot from either quote event; null means placeholder rows.
     */
    private QuoteSnap quoteSnap;

    /**
     * This and tradeExchangeEvent hold the last event handled, compared by identity so a
     * redelivered sticky event is skipped.
     */
    private QuoteAllEvent quoteAllEvent;

    private TradeExchangeEvent tradeExchangeEvent;

    /**
     * From extra_type; code and quote events whose getType differs are ignored, while exchange
     * events are not filtered by type.
     */
    private int type;

    public interface OnWuDangItemClickListener {
        /**
         * 五档数据item项被点击
         *
         * @param entity
         */
        void onItemClick(MarketWuDangModel entity);
    }

    public void setOnWuDangItemClickListener(OnWuDangItemClickListener onWuDangItemClickListener) {
        this.mOnWuDangItemClickListener = onWuDangItemClickListener;
        // mAdapter exists only after initView, which applies a stored listener itself.
        if (mAdapter != null) {
            mAdapter.setOnWuDangItemClickListener(mOnWuDangItemClickListener);
        }
    }

    public static FragmentWuDang newInstance(int type) {
        FragmentWuDang fragmentWuDang = new FragmentWuDang();
        Bundle mBundle = new Bundle();
        mBundle.putInt("extra_type", type);
        fragmentWuDang.setArguments(mBundle);
        return fragmentWuDang;
    }

    @Override
    protected void onCreateViewProxy(boolean isFirstCreateView) {
        // Registering delivers the latest sticky events right away; onDestroyView unregisters.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 股票切换的消息处理
     *
     * @param pojo
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void stockChange(TradeCodeInfoEvent pojo) {
        if (type == pojo.getType() && this.tradeCodeInfoEvent != pojo) {
            this.tradeCodeInfoEvent = pojo;
            // Only the digit count changes here; rows are not rebuilt until the next refreshView.
            mAdapter.setDecimalDigits(pojo.getTradeSnapVo().getFloatnum());
        }
    }

    /**
     * 精简行情的消息处理
     *
     * @param quoteSnapEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void quoteSnapChange(QuoteSnapEvent quoteSnapEvent) {
        // Not sticky and not compared by identity, so every matching snapshot event rebuilds the
        // rows.
        if (type == quoteSnapEvent.getType()) {
            quoteSnap = quoteSnapEvent.getQuoteSnap();
            refreshView();
        }
    }

    /**
     * 完整行情的消息处理
     *
     * @param quoteAllEvent
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void quoteSnapChange(QuoteAllEvent quoteAllEvent) {
        if (type == quoteAllEvent.getType() && this.quoteAllEvent != quoteAllEvent) {
            this.quoteAllEvent = quoteAllEvent;
            // An event with no QuoteAll is remembered but changes nothing.
            if (quoteAllEvent.getQuoteAll() != null) {
                quoteSnap = quoteAllEvent.getQuoteAll().getSnap();
                refreshView();
            }
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void exchangeChange(TradeExchangeEvent tradeExchangeEvent) {
        if (this.tradeExchangeEvent != tradeExchangeEvent) {
            this.tradeExchangeEvent = tradeExchangeEvent;
            // Clearing the snapshot makes refreshView show the placeholder rows.
            quoteSnap = null;
            refreshView();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.trade_fragment_wu_dang;
    }

    @Override
    protected boolean initStatus() {
        Bundle mBundle = getArguments();
        if (mBundle != null) {
            type = mBundle.getInt("extra_type");
        }
        return true;
    }

    @Override
    protected void initView() {
        customContainerGridLayout = (CustomContainerGridLayout) mainView.findViewById(R.id.container);
        mAdapter = new MarketWuDangAdapter(getActivity());
        if (mOnWuDangItemClickListener != null) {
            mAdapter.setOnWuDangItemClickListener(mOnWuDangItemClickListener);
        }
        customContainerGridLayout.setAdapter(mAdapter);
        // Builds rows from whatever quoteSnap holds, or placeholders if none has arrived yet.
        refreshView();
    }

    private void refreshView() {
        Activity mActivity = getActivity();
        // Nothing is built while the fragment has no activity; a later event or initView rebuilds
        // the rows.
        if (mActivity == null) {
            return;
        }
        // Placeholder rows are titled 卖5 down to 卖1, then 买1 up to 买5, all at price 0 and amount
        // 0, with the divider after the fifth row.
        if(quoteSnap == null ){
            entityList.clear();
            MarketWuDangModel entity;
            //卖出
            for (int i = 5; i >= 1; i--) {
                entity = new MarketWuDangModel();
                entity.setTitle("卖" + i);
                entity.setPrice(0d);
                entity.setAmount(0L);
                entityList.add(entity);
            }
            for (int i = 1; i <= 5; i++) {
                entity = new MarketWuDangModel();
                entity.setTitle("买" + i);
                entity.setPrice(0d);
                entity.setAmount(0L);
                entityList.add(entity);
            }
            mAdapter.setShowDividerPosition(5);
            mAdapter.clear();
            mAdapter.addItems(entityList);
            mAdapter.notifyDataSetChanged();
        }else{
            List<Double> mBuyPrices = quoteSnap.getBuyPrices();
            List<Long> mBuyAmounts = quoteSnap.getBuyAmounts();
            List<Double> mSellPrices = quoteSnap.getSellPrices();
            List<Long> mSellAmounts = quoteSnap.getSellAmounts();
            MarketWuDangModel entity;
            mAdapter.setPreClosePrice(quoteSnap.getPreClosePrice());
            entityList.clear();

            //卖出
            if (!CollectionsUtils.isEmpty(mSellPrices)) {
                // Sell rows are added from the last index to the first, so three prices give the
                // titles 卖3, 卖2, 卖1.
                for (int i = mSellPrices.size() - 1; i >= 0; i--) {
                    entity = new MarketWuDangModel();
                    entity.setTitle("卖" + (i + 1));
                    entity.setPrice(DoubleUtils.parseToDouble(mSellPrices.get(i)));
                    // Amounts are used only when the two lists have the same size; otherwise the
                    // row keeps the model's default amount.
                    if(mSellPrices.size() == mSellAmounts.size()){
                        entity.setAmount(LongUtils.parseToLong(mSellAmounts.get(i)));
                    }
                    entityList.add(entity);
                }
            }

            // The divider index equals the number of sell rows, so 5 sell rows put it before row
            // 5, the first buy row.
            int showDividerPosition = entityList.size();
            //买入
            if (!CollectionsUtils.isEmpty(mBuyPrices)) {
                for (int i = 0; i < mBuyPrices.size(); i++) {
                    entity = new MarketWuDangModel();
                    entity.setTitle("买" + (i + 1));
                    entity.setPrice(DoubleUtils.parseToDouble(mBuyPrices.get(i)));
                    if(mBuyPrices.size() == mBuyAmounts.size()){
                        entity.setAmount(LongUtils.parseToLong(mBuyAmounts.get(i)));
                    }
                    entityList.add(entity);
                }
            }
            // The divider is updated only when both sides have prices; otherwise the position set
            // earlier stays in the adapter.
            if(!CollectionsUtils.isEmpty(mBuyPrices) && !CollectionsUtils.isEmpty(mSellPrices)){
                mAdapter.setShowDividerPosition(showDividerPosition);
            }
            mAdapter.clear();
            mAdapter.addItems(entityList);
            mAdapter.notifyDataSetChanged();
        }

    }

}
