/*
 * Shows a paged list of offers that belong to one notice, using the list handling inherited from
 * ListBaseActivity. The notice id comes from the extra set in enterActivity. initData, loadMore
 * and updateLoad all call loadData, each with its own cache policy, and CustomResponseListener
 * fills mAdapter or shows an empty-list message and icon.
 */
package com.velnorel.trusteeship.ui;

import android.content.Context;
import android.content.Intent;

import com.velnorel.base.ui.ListBaseActivity;
import com.velnorel.base.utils.ActivityStartMananger;
import com.velnorel.base.utils.ResourceIdUtils;
import com.velnorel.trusteeship.adapter.TrusteeshipListAdapter;
import com.velnorel.trusteeship.api.TrusteeshipApiClient;
import com.zx.datamodels.common.response.DataResponse;
import com.zx.datamodels.store.entity.HostStockProductMeta;

import java.util.List;

/**
 * @Description:按公告查看包托列表
 */
public class TrusteeshipListByNoticeActivity extends ListBaseActivity {

    private long noticeId;

    private static final String EXTRA_NOTICE_ID = "extra_notice_id";

    private TrusteeshipListAdapter mAdapter;

    /**
     * 查看某公告下的所有包托信息
     *
     * @param context
     * @param noticeId 公告id
     */
    public static void enterActivity(Context context, long noticeId) {
        Intent intent = new Intent(context, TrusteeshipListByNoticeActivity.class);
        intent.putExtra(EXTRA_NOTICE_ID, noticeId);
        ActivityStartMananger.startActivity(context, intent);
    }

    @Override
    protected boolean initStatus() {
        // A missing id reads as 0, which is not rejected here and is sent to the server unchanged.
        noticeId = getIntent().getLongExtra(EXTRA_NOTICE_ID, 0);
        return true;
    }

    @Override
    protected void initNavigationBar() {
        toolbar.setExtendsTitle(getString(ResourceIdUtils.getStringId(this, "trusteeship")));
        createBackView();
    }

    @Override
    protected void initView() {
        super.initView();
        // The adapter has to exist before loadData runs, because each request hands it to the
        // response listener.
        mAdapter = new TrusteeshipListAdapter(this);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        showLoadingView();
        // The first load shows a loading view and uses cache_then_network_2; updateLoad uses
        // network_else_cache and loadMore passes null.
        loadData("cache_then_network_2");
    }

    @Override
    protected void loadMore() {
        super.loadMore();
        loadData(null);
    }

    @Override
    protected void updateLoad() {
        super.updateLoad();
        loadData("network_else_cache");
    }

    private void loadData(String cachePolicy) {
        // page and pos come from the base class and serve as paging arguments; the empty-list text
        // and icon are looked up by resource name.
        TrusteeshipApiClient.getTrusteeshipListByNotice(this, noticeId, cachePolicy, page, pos, new CustomResponseListener<DataResponse<List<HostStockProductMeta>>>(mAdapter, getString(ResourceIdUtils.getStringId(mActivity, "trusteeship_info_list_empty")), ResourceIdUtils.getDrawableId(mActivity, "app_alert_common")) {
        });
    }
}
