/*
 * Loads day K data for the market id and stock code passed as arguments and draws it in a
 * PeriodKLineView injected from the layout. The type argument picks the request: 30 entries, 180
 * entries, or kType 1 with size 0 for the whole history. A successful non-empty response sets the
 * volume axis from getDayKCjlMax and the price axis from getPeriodKPriceRange, then hands over the
 * list. The loading view shown by initData is hidden in onFinish.
 */
package com.velnorel.trade.ui.market;

import android.os.Bundle;
import android.util.Pair;

import com.android.volley.extend.ResponseListener;
import com.velnorel.base.ioc.ViewInjectUtils;
import com.velnorel.base.ioc.anotation.ViewInject;
import com.velnorel.base.ui.fragment.BaseFragment;
import com.velnorel.common.utils.CollectionsUtils;
import com.velnorel.trade.R;
import com.velnorel.trade.api.MarketApiClient;
import com.velnorel.trade.utils.kline.KLineUtils;
import com.velnorel.trade.widget.kline.ActionKLineFragment;
import com.velnorel.trade.widget.kline.OnChartActionListener;
import com.velnorel.trade.widget.kline.PeriodKLineView;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.quote.entity.KData;

import java.util.List;

public class FragmentPeriodK extends BaseFragment implements ActionKLineFragment {

    public static final int TYPE_1_MONTH = 1; //一个月走势

    public static final int TYPE_6_MONTH = 2; //半年走势

    public static final int TYPE_WHOLE = 3; //完整历史走势

    /**
     * Held so that a listener set before initView can be applied once the chart view is injected.
     */
    private OnChartActionListener mOnChartActionListener;

    @ViewInject("period_k_view")
    private PeriodKLineView mPeriodKLineView;

    @Override
    public void setOnChartActionListener(OnChartActionListener listener) {
        this.mOnChartActionListener = listener;
        // The view is null until initView injects it; initView then applies the stored listener
        // itself.
        if (mPeriodKLineView != null) {
            mPeriodKLineView.setOnChartActionListener(mOnChartActionListener);
        }
    }

    private int type;

    private int marketId;

    private String stockCode;

    public static FragmentPeriodK newInstance(int type, int marketId, String stockCode) {
        FragmentPeriodK fragmentPeriodK = new FragmentPeriodK();
        Bundle mBundle = new Bundle();
        mBundle.putInt("extra_type", type);
        mBundle.putInt("extra_market_id", marketId);
        mBundle.putString("extra_stock_code", stockCode);
        fragmentPeriodK.setArguments(mBundle);
        return fragmentPeriodK;
    }

    @Override
    protected boolean initStatus() {
        Bundle mBundle = getArguments();
        if (mBundle != null) {
            type = mBundle.getInt("extra_type");
            marketId = mBundle.getInt("extra_market_id");
            stockCode = mBundle.getString("extra_stock_code");
        }
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.trade_fragment_period_k;
    }

    @Override
    protected void initView() {
        // Injection must run before initData, which uses mPeriodKLineView.
        ViewInjectUtils.inject(this, mainView);
        if (mOnChartActionListener != null) {
            mPeriodKLineView.setOnChartActionListener(mOnChartActionListener);
        }
    }

    @Override
    protected void initData() {
        mPeriodKLineView.showLoadingView();
        loadMinKData("network_else_cache");
    }

    private void loadMinKData(String cachePolicy) {
        // TYPE_WHOLE keeps size 0 and sets kType to 1; a type outside the three constants leaves
        // both at 0.
        int size = 0;
        int kType = 0;
        if (type == TYPE_1_MONTH) {
            //一个月走势
            size = 30;

        }else if (type == TYPE_6_MONTH) {
            //半年走势
            size = 180;

        }else if (type == TYPE_WHOLE) {
            //完整历史走势
            kType = 1;
        }

        // After the code come kType, a fixed 0, size and the cache policy string.
        MarketApiClient.getDayKData(getActivity(), this.marketId, this.stockCode, kType, 0, size,
                cachePolicy, new ResponseListener<DataResponse<List<KData>>>() {
                    @Override
                    protected void onSuccess(DataResponse<List<KData>> response) {
                        if (response.success()) {
                            List<KData> list = response.getData();
                            // An empty or failed response leaves the chart's current content; only
                            // the loading view is hidden.
                            if (!CollectionsUtils.isEmpty(list)) {
                                long maxCjl = KLineUtils.getDayKCjlMax(list);
                                mPeriodKLineView.refreshBarLeftVals(maxCjl);
                                // The pair is read as first = max and second = min; a null pair
                                // gives a range from 0 to 0.
                                Pair<Double, Double> pair = KLineUtils.getPeriodKPriceRange(list);
                                double max = 0d;
                                double min = 0d;
                                if (pair != null) {
                                    max = pair.first;
                                    min = pair.second;
                                }
                                // Both axes are set before refreshData supplies the list.
                                mPeriodKLineView.refreshLeftVals(max, min);
                                mPeriodKLineView.refreshData(list);
                            }
                        }
                    }

                    @Override
                    protected void onFinish() {
                        // onSuccess never hides the loading view, so this is the only place that
                        // does.
                        mPeriodKLineView.hideLoadingView();
                    }
                });
    }
}
