/*
 * Shows a paged fund list with an optional header for the top fund, and both are loaded by
 * separate requests. initData loads them cache first, pull-to-refresh (updateLoad) loads them
 * again network first, and loadMore asks only for the next page of the list. The header view is
 * built once in initView but joins the list only when a top fund arrives, and isAddedHeader keeps
 * it from being added twice or removed when it is not there. Both a row click and a header click
 * go through openFundDetail, which asks the adapter whether the fund can still be booked.
 */
package com.velnorel.youbiquan.ui.fund;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cc.quanhai2.jiuzhou.R;

import com.android.volley.extend.ResponseListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velnorel.base.ui.ListBaseActivity;
import com.velnorel.base.utils.ActivityStartMananger;
import com.velnorel.base.utils.DisplayImageOptionsUtil;
import com.velnorel.base.utils.LongUtils;
import com.velnorel.base.widget.pullToRefresh.PullRefreshListView;
import com.velnorel.youbiquan.adapter.fund.FundAdapter;
import com.velnorel.youbiquan.api.YbqApiClient;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.market.bean.entity.Fund;

import java.util.List;

/**
 * 单一主题基金列表: the top fund (funds/top) as a list header over the paged fund list (funds).
 * A row or the header opens FundDetailActivity.
 */
public class FundListActivity extends ListBaseActivity {

    /**
     * Backs the list rows and also decides, through isRecruitFinish, whether the detail screen may
     * book a fund.
     */
    private FundAdapter mAdapter;

    private View fundHeaderView;
    private ImageView topFundIv;
    private TextView topFundTv;
    private Fund mTopFund;
    /**
     * True while fundHeaderView is attached to mListView, so refreshTopFund adds it at most once
     * and removes it only when it is present.
     */
    private boolean isAddedHeader;

    public static void enterActivity(Context context) {
        enterActivity(context, false);
    }

    /**
     * @param isAddFlag true when the context is not an Activity (a push click), so the screen
     *                  starts in a new task
     */
    public static void enterActivity(Context context, boolean isAddFlag) {
        Intent intent = new Intent(context, FundListActivity.class);
        if (isAddFlag) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ActivityStartMananger.startActivity(context, intent);
    }

    @Override
    protected void initView() {
        super.initView();
        mAdapter = new FundAdapter(this);
        // The header view is only built here; it is attached later in refreshTopFund, once a top
        // fund has arrived.
        initFundHeader();
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void initNavigationBar() {
        createBackView();
        toolbar.setExtendsTitle("基金", mListView);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        mListView.setCustomItemClickListener(new PullRefreshListView.CustomItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position comes without the header rows; the footer's is past the adapter.
                if (position < mAdapter.getCount()) {
                    openFundDetail(mAdapter.getItem(position));
                }
            }
        });
    }

    @Override
    protected void initData() {
        showLoadingView();
        // The two requests run independently, so the header can be attached before or after the
        // first page of rows comes in.
        loadTopFund("cache_then_network_2");
        loadData("cache_then_network_2");
    }

    private void initFundHeader() {
        fundHeaderView = LayoutInflater.from(this).inflate(R.layout.include_top_fund, null);
        topFundIv = (ImageView) fundHeaderView.findViewById(R.id.fund_img_iv);
        topFundTv = (TextView) fundHeaderView.findViewById(R.id.fund_name_tv);
        // For a 1080-pixel-wide screen the header is 1080 × 490 pixels (1080 × 5 / 11 = 490.9, cut
        // to 490).
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Same 5/11 banner ratio as the information list's top item.
        fundHeaderView.setLayoutParams(new AbsListView.LayoutParams(screenWidth, (int) (screenWidth * 5f / 11f)));
        fundHeaderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mTopFund is null until the first top-fund reply, so an early click does nothing.
                if (mTopFund != null) {
                    openFundDetail(mTopFund);
                }
            }
        });
    }

    private void openFundDetail(Fund fund) {
        // The fund id arrives as text and is turned into a long for the intent;
        // mAdapter.isRecruitFinish decides whether the booking button is off.
        FundDetailActivity.enterActivity(this, LongUtils.parseToLong(fund.getFundId()), fund.getFundName(),
                mAdapter.isRecruitFinish(fund), false);
    }

    /**
     * A successful answer with no fund removes the header; a failed one keeps what is shown.
     */
    private void loadTopFund(String cachePolicyType) {
        YbqApiClient.getFundHeader(this, cachePolicyType, new ResponseListener<DataResponse<Fund>>() {
            @Override
            protected void onSuccess(DataResponse<Fund> response) {
                // Only a successful reply touches mTopFund, so a null top fund in that reply is
                // what makes refreshTopFund drop the header.
                if (response.success()) {
                    mTopFund = response.getData();
                    refreshTopFund();
                }
            }
        });
    }

    private void refreshTopFund() {
        if (mTopFund != null) {
            if (!isAddedHeader) {
                mListView.addHeaderView(fundHeaderView);
                isAddedHeader = true;
            }
            ImageLoader.getInstance().displayImage(mTopFund.getFundImage(), topFundIv,
                    DisplayImageOptionsUtil.getNormalImageOptions());
            topFundTv.setText(mTopFund.getFundName());
        } else if (isAddedHeader) {
            mListView.removeHeaderView(fundHeaderView);
            isAddedHeader = false;
        }
    }

    private void loadData(String cachePolicyType) {
        // page and pos are the paging state of ListBaseActivity; the listener is given mAdapter,
        // the empty-list text and the alert icon.
        YbqApiClient.getFundList(this, page, pos, cachePolicyType,
                new CustomResponseListener<DataResponse<List<Fund>>>(mAdapter, "还没有基金",
                        com.velnorel.base.R.drawable.app_alert_common) {
                });
    }

    @Override
    protected void updateLoad() {
        super.updateLoad();
        // A refresh reloads the header too, so a top fund that has gone away also removes the
        // header.
        loadTopFund("network_else_cache");
        loadData("network_else_cache");
    }

    @Override
    protected void loadMore() {
        super.loadMore();
        // Later pages pass no cache policy and leave the header alone.
        loadData(null);
    }
}
